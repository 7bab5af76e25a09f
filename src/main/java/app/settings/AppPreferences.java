/*
 * Keeps app settings and the signed-in user's data in one private SharedPreferences file named
 * MyPreferences, reached through a single instance built when the class loads. init must run with
 * a Context before any getter or setter, because every method reads or writes the preferences
 * field that init fills. Each setter writes through an editor and apply(), so later reads see the
 * new value at once while the disk write finishes in the background. Paired methods share literal
 * keys, so a renamed key must be changed in its getter, its setter and any clear method together.
 */
package app.settings;

import app.common.dialog.StringUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fr.gather_1.global.model.PasswordInfoDto;
import com.fr.gather_1.user.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * 操作SharePerference类
 */
public class AppPreferences {

    /**
     * Created when the class loads; the field is public and not final, so other code can replace
     * it, and getInstance returns whatever it currently holds.
     */
    public static AppPreferences instance = new AppPreferences();

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * Null until init runs, so any getter or setter called earlier throws NullPointerException.
     */
    public SharedPreferences preferences;

    public void init(Context context) {
        // MODE_PRIVATE limits the file to this app.
        preferences = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    public void setFirstLogined(boolean b) {
        preferences.edit().putBoolean("firstlogined", b).apply();
    }

    public void setPassword(String password) {
        // Writes only the password key; getLoginUser reads it back together with the other u_
        // fields.
        preferences.edit().putString("u_password", password).apply();
    }

    /**
     * 配置版本
     */
    public String getConfigVersion() {
        // Returns an empty string until setConfigVersion has saved a value.
        return preferences.getString("configVersion", "");
    }

    /**
     * 密码复杂度
     */
    @Nullable
    public PasswordInfoDto getPasswordInfo() {
        String passwordRuleTips = preferences.getString("pwd_ruleTips", "");
        // With no saved tips the caller gets null rather than an empty object.
        if (TextUtils.isEmpty(passwordRuleTips)) {
            return null;
        }
        PasswordInfoDto passwordInfoDto = new PasswordInfoDto();
        passwordInfoDto.setPasswordRuleTips(passwordRuleTips);
        return passwordInfoDto;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * 登录成功过的用户ID
     */
    public List<String> getSuccessLoginIds() {
        String ids = preferences.getString("successLoginIds", "");
        // Returns null, not an empty list, when nothing is recorded; recordLoginId relies on that
        // null to start a new list.
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that recordLoginId can
        // remove from and insert into; "a,b,c" yields [a, b, c].
        return new ArrayList<>(Arrays.asList(ids.split(",")));
    }

    /**
     * 登录用户信息
     */
    @Nullable
    public UserInfo getLoginUser() {
        String loginId = preferences.getString("u_loginId", "");
        // The login id marks whether a user is saved: without it the user counts as logged out and
        // no other u_ key is read.
        if (TextUtils.isEmpty(loginId)) {
            return null;
        }
        UserInfo user = new UserInfo();
        user.setLoginId(loginId);
        // Missing fields come back as empty strings, not null; these keys must match the ones in
        // setLoginUser and clearLoginUser.
        user.setPassword(preferences.getString("u_password", ""));
        user.setName(preferences.getString("u_name", ""));
        user.setUserType(preferences.getString("u_userType", ""));
        user.setOrganId(preferences.getString("u_organId", ""));
        user.setOrganName(preferences.getString("u_organName", ""));
        user.setOrganType(preferences.getString("u_organType", ""));
        user.setDataSource(preferences.getString("u_dataSource", ""));
        user.setBranchId(preferences.getString("u_branchId", ""));
        user.setBranchName(preferences.getString("u_branchName", ""));
        user.setSiebelNo(preferences.getString("u_siebelNo", ""));
        user.setDealerGroupId(preferences.getString("u_dealerGroupId", ""));
        user.setDealerGroupName(preferences.getString("u_dealerGroupName", ""));
        user.setTerminalGroupId(preferences.getString("u_terminalGroupId", ""));
        user.setTerminalGroupName(preferences.getString("u_terminalGroupName", ""));
        return user;
    }

    /**
     * 是否强制删除文本转语音模型
     */
    public boolean isDeleteTtsModel() {
        return preferences.getBoolean("deleteTtsModel", false);
    }

    /**
     * 是否第一次初始化文本转语音
     */
    public boolean isFirstInitTts() {
        // Defaults to true, so a fresh install reports a first TTS initialization until
        // setFirstInitTts(false) is saved.
        return preferences.getBoolean("firstInitTts", true);
    }

    /**
     * 用户是否登录过
     */
    public boolean isFirstLogined() {
        return preferences.getBoolean("firstlogined", false);
    }

    /**
     * 是否强制登入
     */
    public boolean isForceLogin() {
        return preferences.getBoolean("forceLogin", false);
    }

    /**
     * 图片是否开启语音合成
     */
    public boolean isPhotoTtsEnabled() {
        // Photo and video TTS both default to enabled while never set.
        return preferences.getBoolean("photoTtsEnabled", true);
    }

    /**
     * 欢迎页显示状态
     */
    public boolean isShowWelcome() {
        // Defaults to true, so the welcome page stays on until setShowWelcome(false) is saved.
        return preferences.getBoolean("showwelcome", true);
    }

    /**
     * 视频是否开启语音合成
     */
    public boolean isVideoTtsEnabled() {
        return preferences.getBoolean("videoTtsEnabled", true);
    }

    /**
     * 清除变更日志
     */
    public void clearChangeLog() {
        preferences.edit().remove("changeLog").apply();
    }

    /**
     * 清除密码复杂度信息
     */
    public void clearPasswordInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("pwd_ruleTips");
        editor.apply();
    }

    /**
     * 清除登录用户信息
     */
    public void clearLoginUser() {
        SharedPreferences.Editor editor = preferences.edit();
        // Removes the same fifteen keys setLoginUser writes; once u_loginId is gone, getLoginUser
        // returns null.
        editor.remove("u_loginId")
                .remove("u_password")
                .remove("u_name")
                .remove("u_userType")
                .remove("u_organId")
                .remove("u_organName")
                .remove("u_organType")
                .remove("u_dataSource")
                .remove("u_branchId")
                .remove("u_branchName")
                .remove("u_siebelNo")
                .remove("u_dealerGroupId")
                .remove("u_dealerGroupName")
                .remove("u_terminalGroupId")
                .remove("u_terminalGroupName");
        editor.apply();
    }

    /**
     * 保存登录用户信息
     */
    public void setLoginUser(@Nullable UserInfo user) {
        // A null user is ignored and leaves the stored user in place; clearLoginUser is what drops
        // it.
        if (user == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        // All fields go into one editor and one apply(), so the whole user is committed to memory
        // in a single step.
        editor.putString("u_loginId", user.getLoginId())
                .putString("u_password", user.getPassword())
                .putString("u_name", user.getName())
                .putString("u_userType", user.getUserType())
                .putString("u_organId", user.getOrganId())
                .putString("u_organName", user.getOrganName())
                .putString("u_organType", user.getOrganType())
                .putString("u_dataSource", user.getDataSource())
                .putString("u_branchId", user.getBranchId())
                .putString("u_branchName", user.getBranchName())
                .putString("u_siebelNo", user.getSiebelNo())
                .putString("u_dealerGroupId", user.getDealerGroupId())
                .putString("u_dealerGroupName", user.getDealerGroupName())
                .putString("u_terminalGroupId", user.getTerminalGroupId())
                .putString("u_terminalGroupName", user.getTerminalGroupName());
        editor.apply();
    }

    public void setFirstInitTts(boolean b) {
        preferences.edit().putBoolean("firstInitTts", b).apply();
    }

    public String getGestureLockPwd() {
        return preferences.getString("gestureLockPwd", "");
    }

    public void setForceLogin(boolean b) {
        preferences.edit().putBoolean("forceLogin", b).apply();
    }

    public String getLastSuccessLoginId() {
        return preferences.getString("lastSuccessLoginId", "");
    }

    public void setVideoTtsEnabled(boolean b) {
        preferences.edit().putBoolean("videoTtsEnabled", b).apply();
    }

    /**
     * Volume is kept per user under "volume_" plus the login id, the same key setVolume writes; a
     * null id gives the key "volume_null".
     */
    public int getVolume(String loginId) {
        // 未保存时返回-1
        return preferences.getInt("volume_" + loginId, -1);
    }

    public void setConfigVersion(String value) {
        preferences.edit().putString("configVersion", value).apply();
    }


    public void setGestureLockPwd(String lockPwd) {
        preferences.edit().putString("gestureLockPwd", lockPwd).apply();
    }

    public void setPhotoTtsEnabled(boolean b) {
        preferences.edit().putBoolean("photoTtsEnabled", b).apply();
    }

    public void setShowWelcome(boolean b) {
        preferences.edit().putBoolean("showwelcome", b).apply();
    }

    /**
     * 保存密码复杂度
     */
    public void setPasswordInfo(@Nullable PasswordInfoDto newInfo) {
        // A null argument is ignored and leaves any saved tips untouched.
        if (newInfo == null) {
            return;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pwd_ruleTips", newInfo.getPasswordRuleTips());
        editor.apply();
    }

    /**
     * 登录成功工号列表保存
     */
    public void recordLoginId(String loginId) {
        // Keeps a most-recent-first list of at most five ids. From [a,b,c,d,e], recording c
        // removes it and reinserts it in front, giving [c,a,b,d,e]; recording f gives six entries
        // and the last is dropped, giving [f,a,b,c,d].
        List<String> ids = getSuccessLoginIds();

        if (ids != null) {
            boolean exist = false;
            for (Iterator<String> iterator = ids.iterator(); iterator.hasNext(); ) {
                String id = iterator.next();
                // Only the first matching entry is removed before the loop stops.
                if (StringUtils.asString(id).equals(loginId)) {
                    // 移除之前相同id，之后插入到开头
                    iterator.remove();

                    exist = true;
                    break;
                }
            }

            // 放入最新登录id，limit 5个
            ids.add(0, loginId);
            // Reinserting an existing id leaves the size unchanged, so only a new id can push the
            // list past five; one removal is enough because a list written here holds at most
            // five.
            if (!exist && ids.size() > 5) {
                ids.remove(ids.size() - 1);
            }

            // Joins with commas to match the split in getSuccessLoginIds.
            StringBuilder builderIds = new StringBuilder();
            for (String id : ids) {
                if (builderIds.length() > 0) {
                    builderIds.append(",");
                }
                builderIds.append(id);
            }
            preferences.edit().putString("successLoginIds", builderIds.toString()).apply();
        } else {
            // First recorded login: the single id is stored without a separator.
            preferences.edit().putString("successLoginIds", loginId).apply();
        }

    }

    @Nullable
    public List<String> getChangeLog() {
        String behaviors = preferences.getString("changeLog", "");
        if (behaviors == null || behaviors.isEmpty()) {
            return null;
        }
        // Entries are stored joined by '#', so "x#y" reads back as [x, y].
        return new ArrayList<>(Arrays.asList(behaviors.split("#")));
    }

    public void addChangeLog(@NonNull List<String> logs) {
        // An empty list returns early, so no empty entry or stray '#' is written.
        if (logs.size() == 0) {
            return;
        }
        String changeLog = preferences.getString("changeLog", "");
        // New entries are appended to what is stored: with "a#b" saved and logs [c, d], the saved
        // value becomes "a#b#c#d".
        String logToSave = TextUtils.join("#", logs);
        if (!TextUtils.isEmpty(changeLog)) {
            logToSave = changeLog + "#" + logToSave;
        }
        preferences.edit().putString("changeLog", logToSave).apply();
    }

    public void setDownloadId(long downloadId) {
        preferences.edit().putLong("downloadId", downloadId).apply();
    }

    public void setDeleteTtsModel(boolean b) {
        preferences.edit().putBoolean("deleteTtsModel", b).apply();
    }

    public void setVolume(String loginId, int volume) {
        preferences.edit().putInt("volume_" + loginId, volume).apply();
    }

    /**
     * 是否自动登录
     */
    public boolean isAutoLogin() {
        return preferences.getBoolean("autoLogin", false);
    }

    public String getToken() {
        // Returns an empty string until setToken has saved a value.
        return preferences.getString("token", "");
    }

    public void setToken(String token) {
        preferences.edit().putString("token", token).apply();
    }

    /**
     * 密码是否过期
     */
    public void setExpired(boolean b) {
        preferences.edit().putBoolean("expired", b).apply();
    }
}
