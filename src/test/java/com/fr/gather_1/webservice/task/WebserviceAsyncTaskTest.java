/*
 * Runs WebserviceAsyncTask against the local gather server under Robolectric and checks, per
 * scenario, what its listener received and which toast or dialog appeared. Each scenario goes
 * through run(), which starts an initAppOSSClient call through the task and then polls with
 * await() until the listener got its bean or a new dialog shows. Listener events land in seen,
 * which each run clears first. Scenarios change the server's answers by editing
 * GatherServer.service().db (its appKeys and version entries) or by stopping the server before the
 * call.
 */
package com.fr.gather_1.webservice.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;

import app.gather.cache.AppContext;
import app.settings.AppPreferences;
import app.webservice.action.InitAppOSSClientAction;
import app.widget.dialog.view.ConfirmDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.global.bean.InitAppOSSClientInputBean;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;
import com.fr.gather_1.webservice.param.IWebserviceActionParam;
import com.fr.gather_1.webservice.service.AppServiceClient;

import com.google.gson.JsonObject;

import gather.server.GatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** WebserviceAsyncTask's version check before the call, and its null / failure paths. */
@RunWith(RobolectricTestRunner.class)
public class WebserviceAsyncTaskTest {

    private Activity activity;
    /** What the listener saw: "call" when getOutputBean ran, then the bean given to beforeCloseProgress. */
    private final List<Object> seen = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppRunner.startServer();
        // the calls below carry their own credentials, not a session left by another test
        AppContext.getInstance().logout();
        // setup() takes the activity through create, start and resume, so the task can show
        // dialogs and toasts on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears toasts left by earlier tests, so the latest-toast text and toast count below only
        // reflect this test.
        ShadowToast.reset();
    }

    /** Runs an org call (initAppOSSClient as zhangsan) through the task and waits for its listener. */
    private void run(WebserviceAsyncTask.VERSION_CHECK check, boolean toastWhenConnFail) throws Exception {
        // Cleared per run because tests compare the whole list, for example List.of("null") or
        // List.of("call", "null").
        seen.clear();
        WebserviceAsyncTask<AppWebServiceOutBean> task = new WebserviceAsyncTask<>(check, activity,
                new WebserviceAsyncTask.OnCallServiceListener<AppWebServiceOutBean>() {
                    @Override
                    public AppWebServiceOutBean getOutputBean() {
                        seen.add("call");
                        InitAppOSSClientInputBean input = new InitAppOSSClientInputBean();
                        input.setLoginId("zhangsan");
                        input.setPassword("abc123");
                        return new InitAppOSSClientAction().initAppOSSClient(input);
                    }

                    @Override
                    public boolean beforeCloseProgress(AppWebServiceOutBean out) {
                        // Records the string "null" rather than null, so assertions can compare
                        // against List.of("null"); the bean itself is stored otherwise.
                        seen.add(out == null ? "null" : out);
                        return false;
                    }
                }, "处理中", 30000);
        task.setToastWhenConnFail(toastWhenConnFail);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Counted after executeOnExecutor, which runs onPreExecute on this thread, so anything
        // shown there is already in the count; only a later dialog, such as a version prompt, ends
        // the wait through the condition.
        int dialogs = ShadowDialog.getShownDialogs().size();
        await(() -> ShadowDialog.getShownDialogs().size() > dialogs);
    }

    /** Waits until the listener got its bean, or the given condition holds. */
    private void await(BooleanSupplier condition) throws Exception {
        // Keeps waiting while seen is empty or its last entry is "call"; for example ["call"]
        // waits, ["call", bean] or ["null"] stops. The wait is bounded at 100 rounds of
        // settle(100), and the condition can end it earlier.
        for (int i = 0; i < 100 && !condition.getAsBoolean()
                && (seen.isEmpty() || "call".equals(seen.get(seen.size() - 1))); i++) {
            AppRunner.settle(100);
        }
    }

    /**
     * Gson hands back the stored object itself, so addProperty on it changes what the server
     * answers on later calls.
     */
    private JsonObject serverVersion() {
        return GatherServer.service().db.getAsJsonObject("version");
    }

    @Test
    public void serverDownOrSoapFaultGivesNull() throws Exception {
        // Read before the server stops.
        String connFailed = activity.getString(R.string.comm_msg_conn_server_failed);
        GatherServer.stop();
        // With the version check on and the server down, the check itself fails, so getOutputBean
        // never runs and seen holds only "null".
        run(WebserviceAsyncTask.VERSION_CHECK.ALL, true);
        assertEquals(List.of("null"), seen);
        assertEquals(connFailed, ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // NONE skips the check, so the call runs and gives null; with toastWhenConnFail false no
        // toast appears.
        run(WebserviceAsyncTask.VERSION_CHECK.NONE, false);
        assertEquals(List.of("call", "null"), seen);
        assertEquals(0, ShadowToast.shownToastCount());

        // a SOAP fault (an operation the server doesn't have) is null too
        AppRunner.startServer();
        // Points the org endpoint at the restarted server, whose port is read again after the
        // restart.
        AppServiceClient.getInstance().setOrgEndPoint("http://127.0.0.1:" + GatherServer.getPort() + "/org");
        // A known operation still answers, so the null below comes from the unknown operation name
        // alone.
        assertNotNull(new InitAppOSSClientAction().initAppOSSClient(new InitAppOSSClientInputBean()));
        assertNull(AppServiceClient.getInstance().callService(new InitAppOSSClientInputBean(), new IWebserviceActionParam() {
            public int getTimeout() {
                return 0;
            }

            public String getMethodName() {
                return "noSuchOperation";
            }

            public String getParamName() {
                return "noSuchOperationInput";
            }

            public String getSoapAction() {
                return "";
            }
        }, AppWebServiceOutBean.class));
    }

    @Test
    public void failedVersionCheckShowsServerMessageAndSkipsCall() throws Exception {
        // Removing the first appKeys entry makes the app-version check fail, which the assertions
        // below rely on.
        GatherServer.service().db.getAsJsonArray("appKeys").remove(0);
        run(WebserviceAsyncTask.VERSION_CHECK.APP_VERSION_ONLY, true);
        assertEquals(List.of("null"), seen);
        // The toast carries the server's failure message rather than a fixed app string.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用未登记"));
    }

    @Test
    public void newerVersionOrConfigBlocksTheCall() throws Exception {
        // optional update: the prompt comes first, "later" goes on with the call
        serverVersion().addProperty("appVersionNo", "1.9.7.0");
        // The optional-update prompt shows before the call, so await returns on the new dialog
        // while seen is still empty.
        run(WebserviceAsyncTask.VERSION_CHECK.ALL, true);
        assertTrue(seen.isEmpty());
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        // Choosing "later" on the prompt lets the task go on with the call.
        prompt.negativeButton.performClick();
        // A condition that never holds, so only the listener's bean (or the 100-round limit) ends
        // the wait.
        await(() -> false);
        assertEquals("call", seen.get(0));
        assertTrue(((AppWebServiceOutBean) seen.get(1)).isResult());

        // mandatory update: the call never runs
        serverVersion().addProperty("versionNoticeFlag", "0");
        run(WebserviceAsyncTask.VERSION_CHECK.APP_VERSION_ONLY, true);
        assertTrue(seen.isEmpty());
        // For a mandatory update, the prompt's negative button offers to exit the app rather than
        // to continue.
        assertEquals(activity.getString(R.string.comm_btn_exit_app),
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).negativeButton.getText().toString());

        // new config version: ALL asks to log in again and gives null; APP_VERSION_ONLY goes on
        serverVersion().addProperty("appVersionNo", "1.9.6.36406");
        serverVersion().addProperty("configVersionNo", "C2");
        // The device's stored config version differs from the server's "C2", which makes the
        // config check fail.
        AppPreferences.getInstance().setConfigVersion("C1");
        run(WebserviceAsyncTask.VERSION_CHECK.ALL, true);
        // ALL also compares the config version: the call is skipped, null is given and a
        // log-in-now prompt shows.
        assertEquals(List.of("null"), seen);
        assertEquals(activity.getString(R.string.comm_btn_login_now),
                ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.getText().toString());
        // APP_VERSION_ONLY ignores the config mismatch, so the call runs.
        run(WebserviceAsyncTask.VERSION_CHECK.APP_VERSION_ONLY, true);
        assertEquals("call", seen.get(0));
        // The second entry is the returned bean, not the "null" that a failed call would record.
        assertFalse(seen.contains("null"));
    }
}
