/*
 * Drives the "mine" tab. It shows either the signed-in user or a login prompt, and it wires rows
 * for login, logout, function intro, security settings, update check, about, hotline, local-data
 * upload and app exit. initViews looks up every view field and initContent then attaches the
 * listeners, so initViews has to run first. The local-data upload runs on its own thread with a
 * Looper. It sends the gather.db database file first and then each record file, and it reports
 * completion through handler with a message whose what is 1. The activity field is set in onCreate
 * and is used by every listener and by the upload.
 */
package com.fr.gather_1.mine;

import com.blankj.utilcode.util.DeviceUtils;
import app.common.util.Logger;
import app.oss.client.OssClientHolder;
import app.settings.AppPreferences;
import app.common.util.UiMessenger;
import app.common.dialog.AppUpdater;
import app.common.dialog.AppUtils;
import app.common.dialog.DateUtils;
import app.common.dialog.NetworkUtils;
import app.gather.cache.AppContext;
import app.data.entity.Gather;
import app.gesture.lock.GestureLockGuard;
import app.mine.MineHandler;
import app.mine.MineLogoutCallback;
import app.mine.MineUpdateCallback;
import app.mine.MineUploadCallback;
import app.upload.customer.UploadBeanBuilder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.fr.gather_1.base.ABaseFragment;
import com.fr.gather_1.global.bean.AppVersionOutputBean;
import com.fr.gather_1.global.bean.FileUploadTask;
import com.fr.gather_1.global.bean.UploadLocalFileBean;
import com.fr.gather_1.global.model.CustomerRecordInfoDto;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.index.MyApplication;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.user.model.UserInfo;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class FragmentMine extends ABaseFragment {

    /**
     * This is the host activity, cast in onCreate. A host that is not a MainActivity fails there
     * with a ClassCastException.
     */
    public MainActivity activity;

    /**
     * The handler is built around this fragment. The upload code below posts a message with what =
     * 1 to it to report that the local upload is done.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new MineHandler(this);

    public ViewGroup notLoggedInLayout;
    public ViewGroup loggedInLayout;
    public TextView branchText;
    public TextView userText;
    public Button logoutButton;

    public ViewGroup functionIntroLayout;
    public ViewGroup safeManageLayout;
    public ViewGroup checkUpdateLayout;
    public TextView versionText;
    public ViewGroup aboutUsLayout;
    public ViewGroup hotlineLayout;
    public View dividerView;
    public ViewGroup pushTimeLayout;
    public ViewGroup localDbLayout;

    public Button exitButton;

    /**
     * If this field is set, onDestroy cancels it with interruption.
     */
    public WebserviceAsyncTask<AppVersionOutputBean> uploadTask;
    /**
     * This is the session singleton. refreshUserInfo, initContent and buildObjectKey read the user
     * info and config cache from it.
     */
    public AppContext sessionManager;

    /**
     * These static accessors give code outside this fragment the activity, the handler and the
     * upload entry point.
     */
    public static MainActivity getMainActivity(FragmentMine mine) {
        return mine.activity;
    }

    public static Handler getHandler(FragmentMine mine) {
        return mine.handler;
    }

    public static void startUploadLocalData(FragmentMine mine) {
        mine.uploadLocalData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity already returns the host here, because onCreate runs after the fragment is
        // attached.
        activity = (MainActivity) getActivity();

        sessionManager = AppContext.getInstance();
    }

    @Override
    public void onDestroy() {
        // Cancelling here keeps a running web-service task from outliving the fragment.
        if (uploadTask != null) {
            uploadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment, container, false);
    }


    /**
     * initViews has to fill the view fields before any listener below is set. If the view is
     * missing those fields stay null and the calls below fail.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
        initViews();

        refreshUserInfo();

        versionText.setText(getString(R.string.mine_txt_current_version, AppUtils.getVersionName()));
        // The push-time row and its divider are hidden only when config key 00057 holds "0". A
        // null value leaves them visible, since "0".equals handles null.
        if ("0".equals(sessionManager.getConfigCache().getValue("00057"))) {
            dividerView.setVisibility(View.GONE);
            pushTimeLayout.setVisibility(View.GONE);
        }
        // 登录
        notLoggedInLayout.setOnClickListener(v -> {
            // The force-login flag is stored in preferences before LoginActivity opens.
            AppPreferences.getInstance().setForceLogin(true);
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            startActivity(loginIntent);
        });

        // 注销
        logoutButton.setOnClickListener(v -> {
            // 退出时如有未完成的上传任务，提示将一并取消
            int signCount = OssClientHolder.getSignCount();
            // The dialog lambda captures signCount. The count at click time therefore decides both
            // the warning text and whether refreshSignFragments runs on confirm.
            CharSequence msg = getString(signCount > 0 ? R.string.mine_confirm_logout_and_cancel_upload : R.string.mine_confirm_logout);

            UiMessenger.createConfirmDialogDefault(activity, null, msg, null,
                    (dialog, which) -> {
                        // do logout
                        if (signCount > 0) {
                            OssClientHolder.refreshSignFragments();
                        }
                        // clearAll runs on every confirmed logout, after refreshSignFragments when
                        // uploads were pending. Logout and the tab refresh then follow in that
                        // order.
                        OssClientHolder.clearAll();
                        AppUtils.logout();

                        // 刷新Tabs
                        activity.refreshTabs();
                    }, null, null);
        });


        // 功能介绍
        functionIntroLayout.setOnClickListener(v -> {
            Intent intent;
            // In beta mode this row opens QrCodeActivity instead of the intro overview list.
            if (AppUtils.isBetaMode()) {
                intent = new Intent(activity, QrCodeActivity.class);
            } else {
                intent = new Intent(activity, FunctionIntroOverviewActivity.class);
            }
            startActivity(intent);
        });


        // 本地数据
        localDbLayout.setOnClickListener(v -> {
            // The upload goes through a login check, a confirm dialog and a network check before
            // anything is sent.
            confirmUpload();
        });

        // 安全管理
        safeManageLayout.setOnClickListener(v -> {
            Intent intent = new Intent(activity, SafeManageActivity.class);
            startActivity(intent);
        });

        // 检查更新
        checkUpdateLayout.setOnClickListener(v -> {
            // The callback is given this fragment and the same AppUpdater instance that runs the
            // check.
            AppUpdater appUpdater = new AppUpdater(activity);
            appUpdater.checkVersion(activity.getString(R.string.comm_msg_checking_version), true,
                    new MineUpdateCallback(this,appUpdater));
        });

        // 关于我们
        aboutUsLayout.setOnClickListener(v -> {
            Intent intent = new Intent(activity, AboutUsActivity.class);
            startActivity(intent);
        });

        // 服务热线
        hotlineLayout.setOnClickListener(v -> {
            // This is the same dialer intent as in AboutUsActivity, with skipNextLock raised just
            // before the dialer starts.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.comm_txt_hotline_value)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            GestureLockGuard.skipNextLock = true;
            startActivity(intent);
        });

        exitButton.setOnClickListener(view -> {
            UiMessenger.createConfirmDialogDefault(activity, null,
                    getString(R.string.mine_confirm_exit_app, getString(R.string.app_name)),
                    null,
                    (dialog, which) -> {
                        // Confirming the exit dialog only calls MyApplication.clearCaches. The
                        // dialog text includes the app name.
                        MyApplication.clearCaches();
                    },
                    null, null);
        });
    }

    /**
     * Shows a loading dialog and obtains the OSS service and bucket through ensureOssClient. It
     * then starts a new thread that builds one UploadLocalFileBean per gather from the records
     * UploadBeanBuilder collects, and uploads the database file followed by every record file.
     * Looper.prepare gives that thread a message queue. The thread enters Looper.loop only after
     * every upload has started, and returns early without looping when no record file exists.
     */
    public final void uploadLocalData() {
        UploadBeanBuilder uploadBeanBuilder = new UploadBeanBuilder();

        UiMessenger uiMessenger = UiMessenger.getInstance();
        uiMessenger.showLoadingById(this.activity, R.string.sign_common_text_uploading);

        OssClientHolder.ensureOssClient(this.activity, (service, bucket) -> new Thread(() -> {
            Looper.prepare();

            GatherDao gatherDao = new GatherDao();
            List<Gather> gathers = gatherDao.getGatherList();
            List<UploadLocalFileBean> uploadLocalFileBeans = new ArrayList<>();
            for (Gather gather : gathers) {
                List<CustomerRecordInfoDto> customerRecordInfoDtos =
                        uploadBeanBuilder.collectUploadRecords(uploadBeanBuilder.buildUploadBean(gather));
                UploadLocalFileBean bean = new UploadLocalFileBean();
                bean.setGatherId(gather.getId());
                bean.setCustomerRecordInfoDtos(customerRecordInfoDtos);
                uploadLocalFileBeans.add(bean);
            }
            // Keys are customer record ids, and an entry is added only for a file that exists on
            // disk. The map's size decides whether any record file is present. A repeated record
            // id replaces the earlier entry.
            SparseArray<FileUploadTask> fileUploadTasks = new SparseArray<>();
            for (UploadLocalFileBean bean : uploadLocalFileBeans) {
                List<CustomerRecordInfoDto> customerRecordInfoDtos = bean.getCustomerRecordInfoDtos();
                for (CustomerRecordInfoDto customerRecordInfoDto : customerRecordInfoDtos) {
                    String fileSavePath = customerRecordInfoDto.getFileSavePath();
                    File local = new File(fileSavePath);
                    if (local.exists()) {
                        long content_length = local.length();
                        FileUploadTask task = new FileUploadTask();
                        task.setTotalByte(content_length);
                        fileUploadTasks.put(customerRecordInfoDto.getCustomerRecordId(), task);
                    }
                }
            }

            // 先上传数据库文件
            String timestamp = DateUtils.getTimestamp();
            File databasePath = activity.getDatabasePath("gather.db");
            String dbObjectKey = buildObjectKey(databasePath.getAbsolutePath(), timestamp, false, null, null);
            uploadFile(databasePath.getAbsolutePath(), dbObjectKey, service, bucket, false);

            // When no record file exists, completion is reported at once with what = 1 and the
            // thread ends here.
            if (fileUploadTasks.size() == 0) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
                return;
            }

            // Every record is passed to uploadFile, including records whose file is missing.
            // uploadFile logs a missing file and skips it.
            for (int i = 0; i < uploadLocalFileBeans.size(); i++) {
                UploadLocalFileBean bean = uploadLocalFileBeans.get(i);
                List<CustomerRecordInfoDto> customerRecordInfoDtos = bean.getCustomerRecordInfoDtos();
                for (int j = 0; j < customerRecordInfoDtos.size(); j++) {
                    CustomerRecordInfoDto customerRecordInfoDto = customerRecordInfoDtos.get(j);
                    String objectKey = buildObjectKey(
                            customerRecordInfoDto.getFileSavePath(),
                            timestamp, true, bean.getGatherId() + "",
                            uploadBeanBuilder.getCustomerIdById(customerRecordInfoDto.getCustomerRecordId()));
                    // Only the last record of the last gather gets isChecked true. For example,
                    // with two gathers holding 3 and 2 records, only i=1, j=1 is marked.
                    if (i == uploadLocalFileBeans.size() - 1 && j == customerRecordInfoDtos.size() - 1) {//最后一个文件上传完毕才提示
                        uploadFile(customerRecordInfoDto.getFileSavePath(), objectKey, service, bucket, true);
                    } else {
                        uploadFile(customerRecordInfoDto.getFileSavePath(), objectKey, service, bucket, false);
                    }
                }
            }

            // Keeps the worker thread processing messages after the background uploads have
            // started.
            Looper.loop();
        }).start());
    }


    /**
     * A non-null user shows the branch and name in the logged-in layout. A null user swaps the
     * layouts and blanks both texts so no earlier name stays on screen.
     */
    public void refreshUserInfo() {
        UserInfo userInfo = sessionManager.getUserInfo();
        if (userInfo != null) {
            branchText.setText(userInfo.getBranchName());
            userText.setText(userInfo.getName());

            notLoggedInLayout.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
        } else {
            loggedInLayout.setVisibility(View.GONE);
            notLoggedInLayout.setVisibility(View.VISIBLE);

            branchText.setText("");
            userText.setText("");
        }
    }

    public final void initViews() {
        View layout = getView();
        if (layout == null) {
            // With no view yet, nothing is assigned and every view field keeps its previous value,
            // which is null on first use.
            return;
        }
        //登录布局
        notLoggedInLayout = layout.findViewById(R.id.layout_not_logined);
        loggedInLayout = layout.findViewById(R.id.layout_logined);
        branchText = layout.findViewById(R.id.mine_branch_txt);
        userText = layout.findViewById(R.id.mine_user_txt);
        logoutButton = layout.findViewById(R.id.mine_logout_btn);
        // 功能介绍
        functionIntroLayout = layout.findViewById(R.id.layout_function_intro);
        // 安全管理
        safeManageLayout = layout.findViewById(R.id.layout_safe_manage);
        // 检查更新
        checkUpdateLayout = layout.findViewById(R.id.layout_check_update);
        versionText = layout.findViewById(R.id.mine_checknew_txt);
        // 关于我们
        aboutUsLayout = layout.findViewById(R.id.layout_about_us);
        // 服务热线
        hotlineLayout = layout.findViewById(R.id.layout_hotline);
        // 分割线
        dividerView = layout.findViewById(R.id.dividerPushTime);
        // 推送选择时间
        pushTimeLayout = layout.findViewById(R.id.layoutPushTime);

        // 本地数据
        localDbLayout = layout.findViewById(R.id.layout_local_db);

        exitButton = layout.findViewById(R.id.btn_exit_app);
    }


    /**
     * 确认是否上传,如果要上传,先检查是否重新登录了
     */
    public final void confirmUpload() {
        // 先检查是否有登录
        if (AppUtils.requireLogin(activity)) {
            // 提示是否确认,确认的话去上传
            UiMessenger.createConfirmDialogDefault(activity,
                    null, "你确定要上传本地业务吗?",
                    null,
                    (dialog, which) -> {
                        NetworkUtils.runIfNetworkOk(activity, true,
                                new MineLogoutCallback(this));
                    },
                    null, null);
        }
    }

    /**
     * 上传文件
     *
     * @param isChecked 是否是最后一个文件
     */
    public final void uploadFile(final String uploadFile, String objectKey, OSSService service, OSSBucket bucket,
                                 boolean isChecked) {
        OSSFile ossFile = service.getOssFile(bucket, objectKey);
        // MD5 checking is turned on before the upload path is set.
        ossFile.enableUploadCheckMd5sum();
        try {
            // The metadata result is discarded, and an OSSException is caught and ignored so the
            // upload still proceeds.
            service.getOssMeta(bucket, objectKey).getMeta();
        } catch (OSSException e1) {
            // 查询元信息失败时忽略，继续上传
        }
        try {
            ossFile.setUploadFilePath(uploadFile, null);
        } catch (FileNotFoundException e) {
            // A missing local file is logged. If it is the last file, completion is still reported
            // with what = 1 before returning.
            Logger.error(e);
            if (isChecked) {
                Message message = handler.obtainMessage();
                message.what = 1;
                handler.sendMessage(message);
            }
            return;
        }

        // 断点续传，在后台上传
        MineUploadCallback ossCallback = new MineUploadCallback(this, isChecked);
        // MineUploadCallback receives isChecked, so only the upload flagged as last carries that
        // flag into its callback.
        ossFile.ResumableUploadInBackground(ossCallback);
    }

    /**
     * 生成objectKey
     */
    @NonNull
    public final String buildObjectKey(String path, String timestamp, boolean isCustomer,
                                       String gatherId, String customerId) {
        // Hyphens are removed from brand plus model, and colons from the MAC address. A null MAC
        // address or a null loginId (no user) is concatenated as the text "null".
        String brand = (Build.BRAND + DeviceUtils.getModel()).replaceAll("-", "");
        String mac = DeviceUtils.getMacAddress();
        if (mac != null) {
            mac = mac.replaceAll(":", "");
        }
        String loginId = null;
        if (sessionManager.getUserInfo() != null) {
            loginId = sessionManager.getUserInfo().getLoginId();
        }
        String objectKey = "";
        //mobile/Android/<loginId>/<品牌型号>/<mac>/<时间戳>/[<gatherId>/<customerId>/]<文件名>
        String[] split = TextUtils.split(path, "/");
        if (isCustomer) {
            objectKey = "mobile/Android/" + loginId + "/" + brand + "/" + mac + "/" +
                    timestamp + "/" + gatherId + "/" + customerId + "/" + split[split.length - 1];
        } else {
            objectKey = "mobile/Android/" + loginId + "/" + brand + "/" + mac + "/" +
                    timestamp + "/" + split[split.length - 1];
        }
        // "&" and spaces are percent-encoded after the key is assembled, so they are encoded in
        // every segment, including the brand and the file name.
        objectKey = objectKey.replaceAll("&", "%26");
        objectKey = objectKey.replaceAll(" ", "%20");
        return objectKey;
    }
}
