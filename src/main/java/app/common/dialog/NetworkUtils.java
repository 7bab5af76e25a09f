/*
 * Checks connectivity through the utility library's network helper and condenses the result to -1,
 * 0 or 1. It then routes a caller's callback from that result. A result of 1 runs onProceed at
 * once. A result of 0 means connected but not on Wi-Fi while Wi-Fi was required, and asks the user
 * before running onProceed. A result of -1 calls onUnavailable. runIfNetworkOk is the variant that
 * always shows the not-connected toast.
 */
package app.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.common.util.UiMessenger;

import com.fr.gather_1.vw.R;

/**
 * ネットワーク確認用のユーティリティクラスです。
 */
public class NetworkUtils {

    /**
     * ネットワーク状態をチェックします。
     * @param context コンテキスト
     * @return チェック結果
     */
    public static int checkNetwork(Context context) {
        // With no Wi-Fi requirement and no toast, this overload can only return -1 or 1.
        return checkNetwork(context, false, false);
    }

    /**
     * ネットワーク状態をチェックします。
     * @param context コンテキスト
     * @param isWifi Wi-Fi判定
     * @param displayMessage メッセージ表示フラグ
     * @return チェック結果（-1：未接続、0：Wi-Fi未接続、1：接続OK）
     */
    public static int checkNetwork(Context context, boolean isWifi, boolean displayMessage) {
        boolean isConn = com.blankj.utilcode.util.NetworkUtils.isConnected();

        if (!isConn) {// 未接続
            if (displayMessage) {
                // ネットワーク接続が接続しておりません。
                UiMessenger.showToastById(context, R.string.comm_msg_network_unconnected,
                        Toast.LENGTH_LONG);
            }
            return -1;
        } else {// 接続済み
            // Wi-Fi is tested only when required and a connection exists. No toast is ever shown
            // for the 0 result; the confirm dialog handles that case.
            if (isWifi && !com.blankj.utilcode.util.NetworkUtils.isWifiConnected()) {
                // Wi-Fi未接続
                return 0;
            }
        }

        return 1;
    }

    /**
     * ネットワークが有効なときに、指定の処理を実行します。<br>
     * @param activity 呼び出し元のアクティビティ
     * @param isWifi Wi-Fi判定
     * @param callback 実行する処理のコード
     */
    public static void runIfNetworkOk(final Activity activity, boolean isWifi,
        final NetworkCallback callback) {
        runWithNetworkCheck(activity, isWifi, callback, true);
    }

    /**
     * 指定の処理を、ネットワークチェック付きで実行します。
     * @param activity 呼び出し元のアクティビティ
     * @param isWifi Wi-Fi判定
     * @param callback 実行する処理のコード
     * @param displayMessage メッセージ表示フラグ
     */
    public static void runWithNetworkCheck(final Activity activity, boolean isWifi,
        final NetworkCallback callback, boolean displayMessage) {
        final int result = checkNetwork(activity, isWifi, displayMessage);

        if (result == 1) {
            callback.onProceed();
        } else if (result == 0) {

            // ネットワーク接続中
            DialogInterface.OnClickListener proceedCallback = (dialog, which) -> callback.onProceed();
            // onProceed runs only if the user presses the positive button. The other listeners are
            // null, so declining calls neither callback.
            UiMessenger.createConfirmDialogDefault(
                    activity,
                    null,
                    activity.getString(R.string.comm_msg_alert_not_wifi),
                    null,
                    proceedCallback,
                    null,
                    null
            );
        } else {
            // The toast, if requested, was already shown inside checkNetwork before this callback
            // runs.
            callback.onUnavailable();
        }

    }

    /**
     * ネットワークチェックの処理結果を受け取るコールバックデリゲートを定義します。
     */
    public interface NetworkCallback {

        /**
         * ネットワークが接続されていて処理を実行する時に呼び出します。
         */
        void onProceed();

        /**
         * ネットワークが接続されていないときに呼び出します。
         */
        void onUnavailable();
    }

}
