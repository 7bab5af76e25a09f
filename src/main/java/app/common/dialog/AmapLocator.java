/*
 * Wraps one AMap location client in a process-wide instance that takes single position fixes and
 * hands each result to a caller as a JSON string. initClient must run before initListener, and
 * both must run before locate, because those later steps use the client it creates. locate checks
 * the configured mode and the Wi-Fi state. startLocating shows a cancellable loading dialog and
 * restarts the client, and the listener turns each fix into LocationBean JSON or an error. Only
 * one callback waits at a time: a newer request replaces it, and the listener clears it after
 * every result.
 */
package app.common.dialog;

import app.common.util.Logger;
import app.common.dialog.StringUtils;
import app.common.util.UiMessenger;
import app.gather.cache.AppContext;
import app.gesture.lock.GestureLockGuard;
import app.json.convert.BeanConverter;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fr.gather_1.gather.model.LocationBean;
import com.fr.gather_1.vw.R;

import java.lang.ref.WeakReference;

public class AmapLocator {

    public static AmapLocator sInstance = new AmapLocator();
    /**
     * Read once, when the shared instance is created, so a later change to this config value is
     * not seen. Only "0" and "1" lead to a fix. "1" also shows errors as dialogs, while other
     * modes report errors as a null position.
     */
    public String locationMode = AppContext.getInstance().getConfigCache().getValue("00060");
    public AMapLocationClient locationClient;
    public AMapLocationListener locationListener;
    /**
     * Held weakly so the locator does not keep an activity alive; showError reads the context back
     * from it.
     */
    public WeakReference<Context> contextRef;
    /**
     * The request waiting for the next fix. While it is null, a fix that arrives only stops the
     * client and hides the dialog.
     */
    public LocationCallback callback;

    public static AmapLocator getInstance() {
        return sInstance;
    }

    /**
     * Cancelling the loading dialog clears the callback and stops the client, so a late fix is
     * ignored. Stopping before starting restarts a one-shot request even when one is already
     * running.
     */
    public void startLocating(Context context, LocationCallback callback) {
        this.contextRef = new WeakReference<>(context);
        UiMessenger.getInstance().showLoadingDialogById(context, R.string.location_fetching, () -> {
            this.callback = null;
            locationClient.stopLocation();
        });

        this.callback = callback;
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    public void initListener() {
        // The client is stopped on each delivery, and the callback is cleared at the end of every
        // path, so each request gets at most one answer.
        locationListener = location -> {
            locationClient.stopLocation();
            UiMessenger.getInstance().hideLoading();
            if (null == callback) {
                return;
            }
            if (null != location) {
                // Code 0 means a fix. Each other listed code maps to its own message resource, and
                // any unlisted code shows the code, the error info and the detail together.
                switch (location.getErrorCode()) {
                    case 0:
                        LocationBean locationBean = new LocationBean();
                        locationBean.setLng(location.getLongitude());
                        locationBean.setLat(location.getLatitude());
                        // The coordinate type is fixed at gcj02 for every fix.
                        locationBean.setCoordtype("gcj02");
                        String posJson = new BeanConverter().toJson(locationBean);
                        // If the converter yields an empty string, this is reported as a data
                        // failure and nothing is passed to the callback.
                        if (StringUtils.isEmpty(posJson)) {
                            showError(R.string.amap_location_data_failure);
                        } else {
                            Logger.debug("eee", "高德定位JSON：" + posJson);
                            callback.onLocated(posJson);
                        }
                        break;
                    case 2:
                        showError(R.string.amap_location_failure_wifi_info);
                        break;
                    case 4:
                        showError(R.string.amap_location_failure_connection);
                        break;
                    case 5:
                        showError(R.string.amap_location_failure_parser);
                        break;
                    case 6:
                        showError(R.string.amap_location_failure_location, location.getLocationDetail());
                        break;
                    case 8:
                        showError(R.string.amap_location_unknown, location.getLocationDetail());
                        break;
                    case 11:
                        showError(R.string.amap_location_failure_cell);
                        break;
                    case 12:
                        showError(R.string.amap_location_failure_location_permission);
                        break;
                    default:
                        showError(R.string.amap_location_failure_other, location.getErrorCode(), location.getErrorInfo(), location.getLocationDetail());
                        break;
                }
            } else {
                showError(R.string.amap_location_failure_loc_null);
            }
            this.callback = null;
        };
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Unregisters the listener and drops the context, but leaves the client and any pending
     * callback in place.
     */
    public void release() {
        if (null != locationListener) {
            locationClient.unRegisterLocationListener(locationListener);
        }
        if (null != contextRef) {
            contextRef.clear();
        }
        contextRef = null;
    }

    /**
     * Configures a single, most recent fix in battery-saving mode, with no address lookup and no
     * cached positions, with Wi-Fi scanning on and a 15000 ms network timeout.
     */
    public void initClient(Context context) {
        locationClient = new AMapLocationClient(context);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        locationOption.setNeedAddress(false);
        locationOption.setWifiScan(true);
        locationOption.setHttpTimeOut(15000);
        locationOption.setLocationCacheEnable(false);
        locationClient.setLocationOption(locationOption);
    }

    public void locate(Context context, LocationCallback callback) {
        // Modes "0" and "1" need Wi-Fi switched on and NetworkUtils.checkNetwork returning 1.
        // Otherwise the user may open Wi-Fi settings, or skip and locate anyway. Any other mode
        // answers null at once, without locating.
        switch (StringUtils.asString(locationMode)) {
            case "0":
            case "1":
                // Wifi已开启且已连接时启动定位，否则提示去设置中打开Wifi
                WifiManager systemService = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (null == systemService
                        || !systemService.isWifiEnabled()
                        || NetworkUtils.checkNetwork(context) != 1) {
                    UiMessenger.createConfirmDialogDefault(context, null, context.getString(R.string.location_open_wifi),
                        context.getString(R.string.comm_btn_go_to_settings), (dialog, which) -> {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GestureLockGuard.skipNextLock = true;
                            context.startActivity(intent);
                        }, context.getString(R.string.comm_btn_skip), (dialog, which) -> {
                            startLocating(context, callback);
                        });
                    return;
                }
                startLocating(context, callback);
                break;
            default:
                callback.onLocated(null);
                break;
        }
    }

    /**
     * The message args are formatted into the resource string. In mode "1" the message is shown in
     * an alert and the callback is not called, so the caller gets no result. In every other mode
     * the caller gets a null position and sees no message.
     */
    public final void showError(int errMsgId, Object... args) {
        Context context = contextRef.get();
        if ("1".equals(locationMode)) {
            UiMessenger.createAlertDialog(context, null, context.getString(errMsgId, args));
        } else {
            callback.onLocated(null);
        }
    }

    /**
     * Receives the position JSON, or null when locating is off or has failed outside mode "1".
     */
    public interface LocationCallback {
        void onLocated(String position);
    }
}
