/*
 * Calls the app's service client directly against the local gather server. It covers the splash
 * version check that sets the org endpoint, login and the reference tables it fills, and the
 * server refusing stale user or cmn credentials. The private login helper runs a
 * WebserviceAsyncTask with the app-version check, then polls until the callback stores an answer.
 * On success the answer is stored through AppContext; on failure the server's message is shown as
 * a toast. setUp clears the client's org endpoint and namespace before each test, and tearDown
 * logs out, because AppServiceClient and AppContext are shared singletons.
 */
package com.fr.gather_1.webservice.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import app.common.dialog.AppProperties;
import app.common.util.UiMessenger;
import app.gather.action.api.BankNoAnalyzeAction;
import app.gather.cache.AppContext;
import app.login.callback.action.LoginVerifyAction;
import app.mine.service.ModifyLoginPwdAction;
import app.settings.AppPreferences;
import app.webservice.action.InitAppOSSClientAction;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.gather.bean.BankNoAnalyzeInputBean;
import com.fr.gather_1.gather.bean.BankNoAnalyzeOutputBean;
import com.fr.gather_1.gather.model.BankCardInfoPush;
import com.fr.gather_1.global.bean.InitAppOSSClientInputBean;
import com.fr.gather_1.global.bean.InitAppOSSClientOutputBean;
import com.fr.gather_1.index.SplashActivity;
import com.fr.gather_1.lib.comm.dao.AuthorityDao;
import com.fr.gather_1.lib.comm.dao.BizFlowConfigDao;
import com.fr.gather_1.lib.comm.dao.ConfigDao;
import com.fr.gather_1.lib.comm.dao.DictionaryDao;
import com.fr.gather_1.lib.comm.dao.RecordConfigDao;
import com.fr.gather_1.lib.comm.dao.RecordDao;
import com.fr.gather_1.lib.comm.dao.RecordTtsDao;
import com.fr.gather_1.lib.comm.dao.TableConfigDao;
import com.fr.gather_1.mine.bean.ModifyLoginPwdInputBean;
import com.fr.gather_1.mine.bean.ModifyLoginPwdOutputBean;
import com.fr.gather_1.user.bean.LoginVerifyInputBean;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.user.bean.LoginVerifyOutputBean;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import gather.server.GatherServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/** The version check, login and credential checks, through the app's client against the gather server. */
@RunWith(RobolectricTestRunner.class)
public class AppServiceClientTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
        // Clearing the org fields lets the splash test see them being set by its own version
        // check.
        AppServiceClient.getInstance().orgNameSpace = null;
        AppServiceClient.getInstance().orgEndPoint = null;
        // A bare activity is enough as the UI host for the tasks and their toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // the session is static: later tests start logged out
        AppContext.getInstance().logout();
    }

    /** Logs in the way LoginTaskRunner does (version check first), storing the answer through AppContext. */
    private LoginVerifyOutputBean login(String loginId, String password) throws Exception {
        // The callback stores the answer into this holder, and the polling loop reads it after
        // settling.
        AtomicReference<LoginVerifyOutputBean> answer = new AtomicReference<>();
        new WebserviceAsyncTask<>(WebserviceAsyncTask.VERSION_CHECK.APP_VERSION_ONLY, activity,
                new WebserviceAsyncTask.OnCallServiceListener<LoginVerifyOutputBean>() {
                    @Override
                    public LoginVerifyOutputBean getOutputBean() {
                        LoginVerifyInputBean input = new LoginVerifyInputBean();
                        input.setLoginId(loginId);
                        input.setPassword(password);
                        input.setAppKey(AppProperties.getAppKey());
                        return new LoginVerifyAction().callLoginVerify(input);
                    }

                    @Override
                    public boolean beforeCloseProgress(LoginVerifyOutputBean out) {
                        answer.set(out);
                        // On success the result is stored and onLogin runs. The test below expects
                        // this to fill the local reference tables. A failure shows the server's
                        // message as a toast, and a null answer leaves the holder empty, so the
                        // assertNotNull fails.
                        if (out != null && out.isResult()) {
                            AppContext.getInstance().setLoginResult(out);
                            AppContext.getInstance().onLogin();
                        } else if (out != null) {
                            UiMessenger.getInstance().showServiceMessage(activity, out);
                        }
                        return false;
                    }
                }, "登录中", WebserviceConstants.SOAP_TIMEOUT.COMMON).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
        // The wait lasts at most 25 rounds of 200 ms each, about 5 s, and stops early once an
        // answer arrives.
        for (int i = 0; i < 25 && answer.get() == null; i++) {
            AppRunner.settle(200);
        }
        assertNotNull("login answered", answer.get());
        return answer.get();
    }

    private int seedCount(String table) {
        return GatherServer.service().db.getAsJsonArray(table).size();
    }

    @Test
    public void splashVersionCheckSetsOrgEndpoint() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's version check fills in orgEndPoint. Both loops are bounded, and the
        // assertions below catch a value that never arrived.
        for (int i = 0; i < 25 && AppServiceClient.getInstance().orgEndPoint == null; i++) {
            AppRunner.settle(200);
        }
        // let the splash's 1 s jump timer end here (first run: the welcome pages show)
        for (int i = 0; i < 25 && splash.findViewById(R.id.layoutWelcome).getVisibility() != View.VISIBLE; i++) {
            AppRunner.settle(200);
        }
        // The org endpoint is the local server's address and port followed by /org, and the
        // namespace is taken from the server's database.
        assertEquals("http://127.0.0.1:" + GatherServer.getPort() + "/org", AppServiceClient.getInstance().orgEndPoint);
        assertEquals(GatherServer.service().db.get("orgNamespace").getAsString(), AppServiceClient.getInstance().orgNameSpace);
    }

    @Test
    public void loginFillsReferenceTablesAndWrongPasswordShowsServerMessage() throws Exception {
        LoginVerifyOutputBean wrong = login("zhangsan", "wrong");
        assertFalse(wrong.isResult());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());

        assertTrue(login("zhangsan", "abc123").isResult());
        // The organ id in the saved login user comes from the seeded user record.
        assertEquals("ORG001", AppPreferences.getInstance().getLoginUser().getOrganId());
        assertEquals(seedCount("configs"), new ConfigDao().queryAll().size());
        assertEquals(seedCount("dictionarys"), new DictionaryDao().queryAll().size());
        assertEquals(seedCount("records"), new RecordDao().queryAll().size());
        assertEquals(seedCount("recordConfigs"), new RecordConfigDao().queryAll().size());
        assertEquals(seedCount("recordTts"), new RecordTtsDao().queryAll().size());
        assertEquals(seedCount("bizFlowConfigs"), new BizFlowConfigDao().queryAll().size());
        assertEquals(GatherServer.service().findUser("zhangsan").getAsJsonArray("authoritys").size(),
                new AuthorityDao().queryAll().size());
        assertFalse(new TableConfigDao().queryAll().isEmpty());
        AppContext context = AppContext.getInstance();
        // Both caches answer lookups right after login: config 00025 gives the apply-number rule
        // text, and dictionary OrgCusTp code "0" gives its label.
        assertEquals("申请号须为6至20位字母或数字", context.getConfigCache().getValue("00025"));
        assertEquals("主借款人", context.getDictionaryCache().getLabel("OrgCusTp", "0"));
    }

    @Test
    public void serverRefusesWrongCredentials() throws Exception {
        assertTrue(login("zhangsan", "abc123").isResult());
        // org operations carry the logged-in user's credentials
        assertTrue(new InitAppOSSClientAction().initAppOSSClient(new InitAppOSSClientInputBean()).isResult());
        // Changing the password only on the server leaves the client's copy outdated, and the
        // server answers result code "202".
        GatherServer.service().findUser("zhangsan").addProperty("password", "changed1");
        InitAppOSSClientOutputBean stale = new InitAppOSSClientAction().initAppOSSClient(new InitAppOSSClientInputBean());
        assertFalse(stale.isResult());
        assertEquals("202", stale.getResultCode());

        // modifyPassword keeps the old password the caller gives
        ModifyLoginPwdInputBean modify = new ModifyLoginPwdInputBean();
        modify.setLoginId("zhangsan");
        modify.setPassword("abc123");
        modify.setNewPassword("xyz789");
        // abc123 no longer matches the server, so the change is refused. With the server's current
        // password, changed1, it succeeds and echoes the new password.
        assertFalse(new ModifyLoginPwdAction().execute(modify).isResult());
        modify.setPassword("changed1");
        ModifyLoginPwdOutputBean changed = new ModifyLoginPwdAction().execute(modify);
        assertTrue(changed.isResult());
        assertEquals("xyz789", changed.getNewPassword());
        assertTrue(login("zhangsan", "xyz789").isResult());

        // cmn operations carry the fixed cmn credentials
        BankNoAnalyzeInputBean bank = new BankNoAnalyzeInputBean();
        bank.setPushContent(new BankCardInfoPush());
        bank.getPushContent().setBankNo("6222021234567890123");
        // The bank-number lookup goes through the cmn credentials, so it still succeeds after the
        // user's password changed.
        assertEquals("中国工商银行", new BankNoAnalyzeAction().execute(bank).getBankCardInfo().getBankName());
        String cmnPassword = AppServiceClient.getInstance().cmnPassword;
        AppServiceClient.getInstance().cmnPassword = "wrong";
        try {
            BankNoAnalyzeOutputBean refused = new BankNoAnalyzeAction().execute(bank);
            assertFalse(refused.isResult());
            assertEquals("202", refused.getResultCode());
        } finally {
            // The finally block restores the cmn password, because the client is a singleton
            // shared by later tests.
            AppServiceClient.getInstance().cmnPassword = cmnPassword;
        }
    }
}
