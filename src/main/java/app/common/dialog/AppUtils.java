/*
 * Static helpers used across the app: build flags with fixed answers, login checks and logout,
 * runtime permission requests for a fixed list, the download location and MD5 of the update
 * package, the device line number, and text extraction from edit fields that never returns null.
 * requestPermissions depends on hasAllPermissions and requireLogin on isLoggedIn, and the login
 * helpers read the user info held by AppContext.
 */
package app.common.dialog;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import app.common.util.UiMessenger;
import app.gather.cache.AppContext;
import app.settings.AppPreferences;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.fr.gather_1.global.weight.ClearableEditText;
import com.fr.gather_1.index.MyApplication;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.vw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppUtils {
    /**
     * hasAllPermissions and requestPermissions both check this list one entry at a time, so a
     * permission added here is checked and requested by both.
     */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,

            Manifest.permission.CAMERA,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Measured once, when the class is first loaded; a later rotation or screen change is not
     * reflected.
     */
    public static final int screenHeight = ScreenUtils.getScreenHeight();
    public static final int screenWidth = ScreenUtils.getScreenWidth();

    public static String getVersionName() {
        return "1.9.6.36406";
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static boolean isReleaseBuild() {
        return true;
    }

    public static boolean isBetaMode() {
        return false;
    }

    public static boolean isLegacyMode() {
        return false;
    }

    public static boolean isDemoMode() {
        return false;
    }

    /**
     * Because isDemoMode returns false, this always returns false, whatever the flag value.
     */
    public static boolean isFlagEnabled(String flagValue) {
        return isDemoMode() && "1".equals(flagValue);
    }

    public static boolean isLoggedIn() {
        AppContext ctx = AppContext.getInstance();
        return ctx.getUserInfo() != null;
    }

    /**
     * Returns true when a user is logged in. Otherwise it shows a confirm dialog whose positive
     * button opens LoginActivity, and it returns false at once without waiting for the user.
     */
    public static boolean requireLogin(Activity activity) {
        if (isLoggedIn()) {
            return true;
        }
        UiMessenger.createConfirmDialogDefault(activity, null, activity.getString(R.string.comm_confirm_login), null,
                (dialog, which) -> activity.startActivity(new Intent(activity, LoginActivity.class)),
                null, null);
        return false;
    }

    /**
     * Does nothing when no user is logged in. Otherwise it ends the session in AppContext, then
     * clears the saved login user from preferences.
     */
    public static void logout() {
        AppContext ctx = AppContext.getInstance();
        if (ctx.getUserInfo() == null) {
            return;
        }
        ctx.logout();
        AppPreferences.getInstance().clearLoginUser();
    }

    /**
     * The first check returns early without building a list. Otherwise only the permissions not
     * yet granted are requested, with request code 1, which the activity's permission result
     * handler receives.
     */
    public static void requestPermissions(Activity activity) {
        if (hasAllPermissions()) {
            return;
        }
        List<String> unauthorizedPermissions = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!PermissionUtils.isGranted(permission)) {
                unauthorizedPermissions.add(permission);
            }
        }
        if (unauthorizedPermissions.isEmpty()) {
            return;
        }
        ActivityCompat.requestPermissions(activity, unauthorizedPermissions.toArray(new String[0]), 1);
    }

    /**
     * Creates the public Downloads directory when it is missing and returns a fixed file name
     * inside it; the file itself is not created here.
     */
    public static File getApkFile() {
        File downloadDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS);
        if (!downloadDir.exists()) {
            downloadDir.mkdirs();
        }
        return new File(downloadDir, "YCGather_vw.apk");
    }

    public static boolean hasAllPermissions() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!PermissionUtils.isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The hex MD5 of the file is lower-cased so it matches lower-case digest strings whatever
     * letter case the library produces.
     */
    public static String getFileDigest(File apkFile) {
        return FileUtils.getFileMD5ToString(apkFile).toLowerCase();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber() {
        // A missing telephony service or any exception, such as a missing permission, yields "".
        TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                return StringUtils.asString(tm.getLine1Number());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Never returns null, and surrounding whitespace is always removed before the cleared-text
     * comparison.
     */
    @NonNull
    public static String getTrimmedText(EditText editText) {
        String str = AppUtils.editableToString(editText.getText()).trim();
        // 与清除后的文本相同时视为未输入
        return editText instanceof ClearableEditText && str.equals(((ClearableEditText) editText).getClearedText())
                ? "" : str;
    }

    /**
     * A null Editable or CharSequence gives "", so callers can trim or compare without their own
     * null checks.
     */
    @NonNull
    public static String editableToString(Editable editable) {
        return editable == null ? "" : editable.toString();
    }

    @NonNull
    public static String charSequenceToString(CharSequence charSequence) {
        return charSequence == null ? "" : charSequence.toString();
    }

}
