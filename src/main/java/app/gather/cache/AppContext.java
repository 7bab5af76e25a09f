/*
 * Holds one shared instance that owns the six caches, the login token and the current user.
 * Construction creates each cache, takes the last logged-in user from preferences, and calls
 * reload on each cache so it fills from the local database. At login, setLoginResult must come
 * before onLogin. onLogin pushes each part of the server reply into its cache and refreshes it, so
 * the cache serves the server data and also stores it. Logout only drops the user in memory and in
 * preferences; the caches and the token keep their contents.
 */
package app.gather.cache;

import app.common.util.Logger;

import app.settings.AppPreferences;

import com.fr.gather_1.user.bean.LoginVerifyOutputBean;
import com.fr.gather_1.user.model.UserInfo;

/**
 * 客户端缓存内存对象管理主类
 * 应用内的缓存对象都是从这里获取的
 */
public class AppContext {

    /**
     * Null until initialize runs; getInstance returns it as is, so callers before initialize get
     * null.
     */
    public static AppContext instance;

    public String token;

    /**
     * 字典缓存
     */
    public DictionaryCache dictionaryCache;

    /**
     * 配置项缓存
     */
    public ConfigCache configCache;

    /**
     * 表单缓存
     */
    public RecordCache recordCache;

    /**
     * 授权缓存
     */
    public AuthorityCache authorityCache;

    public BizFlowConfigCache bizFlowCache;

    public TableConfigCache tableConfigCache;

    /**
     * 用户对象
     */
    public UserInfo userInfo;

    public LoginVerifyOutputBean loginResult;

    /**
     * Each cache's lists are still null here, so every reload below takes its database branch
     * rather than the login branch.
     */
    public AppContext() {
        dictionaryCache = new DictionaryCache();
        configCache = new ConfigCache();
        recordCache = new RecordCache();
        authorityCache = new AuthorityCache();
        bizFlowCache = new BizFlowConfigCache();
        tableConfigCache = new TableConfigCache();

        userInfo = AppPreferences.getInstance().getLoginUser();

        dictionaryCache.reload();
        configCache.reload();
        recordCache.reload();
        authorityCache.reload();
        bizFlowCache.reload();
        tableConfigCache.reload();
    }

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * Repeated calls keep the first instance.
     */
    public static void initialize() {
        if (instance == null) {
            instance = new AppContext();
        }
    }

    /**
     * Must be called with a non-null reply before onLogin, which dereferences this field.
     */
    public void setLoginResult(LoginVerifyOutputBean loginResult) {
        this.loginResult = loginResult;
    }

    public AuthorityCache getAuthorityCache() {
        return authorityCache;
    }

    public BizFlowConfigCache getBizFlowCache() {
        return bizFlowCache;
    }

    public DictionaryCache getDictionaryCache() {
        return dictionaryCache;
    }

    public RecordCache getRecordCache() {
        return recordCache;
    }

    public ConfigCache getConfigCache() {
        return configCache;
    }

    public TableConfigCache getTableConfigCache() {
        return tableConfigCache;
    }

    public String getToken() {
        return token;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * 应用登录的时候确保先将数据同步到本地数据库
     */
    public void onLogin() {
        // 登录后user为自己
        userInfo = loginResult.getUserInfo();
        AppPreferences.getInstance().setLoginUser(userInfo);
        dictionaryCache.setDictionaries(loginResult.getDictionarys());
        // Each set call must come before its refresh: refresh clears the map, and reload replaces
        // the stored rows only when the list was set.
        dictionaryCache.refresh();

        configCache.setConfigs(loginResult.getConfigs());
        configCache.refresh();

        recordCache.setRecordInfos(loginResult.getRecords());
        recordCache.setRecordConfigs(loginResult.getRecordConfigs());
        recordCache.setRecordTts(loginResult.getRecordTts());
        recordCache.refresh();

        authorityCache.setAuthorities(loginResult.getAuthoritys());
        authorityCache.refresh();

        bizFlowCache.setConfigs(loginResult.getBizFlowConfigs());
        bizFlowCache.refresh();

        Logger.log("TableConfig:" + loginResult.getTableConfigs());
        tableConfigCache.setTableConfigs(loginResult.getTableConfigs());
        tableConfigCache.refresh();

        // Cleared after use, so another onLogin needs a new setLoginResult first or it fails on a
        // null reply.
        loginResult = null;
    }

    public void logout() {
        this.userInfo = null;
        // 清除持久化数据
        AppPreferences.getInstance().clearLoginUser();
    }

    public void setToken(String token) {
        this.token = token;
    }
}
