/*
 * Runs the login screen against a freshly reset app and server. It checks the refused logins, the
 * successful login that fills the local reference tables and moves on to gesture setup, the
 * remembered name on the next login screen, and the forgot-password dialog. The login and
 * forgetPassword helpers note the latest toast before acting, then wait for a new screen, a new
 * dialog or a changed toast. Callers then assert on whichever outcome appeared. The seedCount
 * helper reads the server's JSON database, so table-size checks follow whatever the seed holds.
 */
package com.fr.gather_1.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import app.settings.AppPreferences;
import app.widget.dialog.view.ConfirmDialog;
import app.widget.dialog.view.MessageDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.lib.comm.dao.ConfigDao;
import com.fr.gather_1.lib.comm.dao.DictionaryDao;
import com.fr.gather_1.lib.comm.dao.RecordDao;
import com.fr.gather_1.lib.gesture_lock.GestureLockSetActivity;
import com.fr.gather_1.vw.R;

import gather.server.GatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, forgot login password, against the gather server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with a reset app and a running server, so no remembered login name or
        // downloaded table carries over.
        AppRunner.reset();
        AppRunner.startServer();
    }

    /** Types the login name and password, taps log in; returns the screen it opens (null if none). */
    public static Intent login(LoginActivity activity, String loginId, String password) throws InterruptedException {
        // The wait ends when either a started activity is recorded or the latest toast text
        // differs from the one noted before the click. The one-element array lets the lambda hand
        // the intent back, and it stays null when only a toast appeared.
        activity.loginNameEdt.setText(loginId);
        activity.loginPwdEdt.setText(password);
        String toast = ShadowToast.getTextOfLatestToast();
        activity.loginBtn.performClick();
        Intent[] next = new Intent[1];
        AppRunner.await(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null
                || ShadowToast.getTextOfLatestToast() != toast);
        return next[0];
    }

    private static int seedCount(String table) {
        return GatherServer.service().db.getAsJsonArray(table).size();
    }

    @Test
    public void wrongPasswordShowsServerMessageAndSeedUserGoesOnToSetGesture() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty login id is refused with the screen's own message, formatted with the login-id
        // label.
        assertEquals(null, login(activity, "", "abc123"));
        assertEquals(activity.getString(R.string.comm_msg_input_empty, activity.getString(R.string.login_txt_loginId)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(null, login(activity, "zhangsan", "wrong"));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login downloads no configs into the local database.
        assertEquals(0, new ConfigDao().queryAll().size());

        Intent next = login(activity, "zhangsan", "abc123");
        assertNotNull(next);
        assertEquals(GestureLockSetActivity.class.getName(), next.getComponent().getClassName());
        // A successful first login opens gesture setup and finishes the login screen.
        assertTrue(activity.isFinishing());
        AppPreferences prefs = AppPreferences.getInstance();
        assertEquals("zhangsan", prefs.getLoginUser().getLoginId());
        assertFalse(prefs.isForceLogin());
        // After a successful login, each of the three local tables holds exactly as many rows as
        // the server's seed table of the same kind.
        assertEquals(seedCount("configs"), new ConfigDao().queryAll().size());
        assertEquals(seedCount("dictionarys"), new DictionaryDao().queryAll().size());
        assertEquals(seedCount("records"), new RecordDao().queryAll().size());

        // the next login screen offers the name that logged in
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("zhangsan", again.loginNameEdt.getText().toString());
        assertTrue(again.loginPwdEdt.hasFocus());
    }

    /** Opens the forgot-password dialog, enters the login name and sends it. */
    private static void forgetPassword(LoginActivity activity, String loginId) throws InterruptedException {
        activity.forgetPwdText.performClick();
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtLoginId)).setText(loginId);
        String toast = ShadowToast.getTextOfLatestToast();
        dialog.positiveButton.performClick();
        // Because && binds tighter than ||, the wait ends on either of two outcomes. One is a
        // newly shown MessageDialog that is not a ConfirmDialog, which excludes the still-open
        // forgot-password dialog. The other is any change in the latest toast.
        AppRunner.await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() instanceof MessageDialog
                && !(ShadowDialog.getLatestDialog() instanceof ConfirmDialog) || ShadowToast.getTextOfLatestToast() != toast);
    }

    @Test
    public void forgotPasswordShowsServerRemark() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.loginNameEdt.setText("zhangsan");
        activity.forgetPwdText.performClick();
        // Opening the dialog copies the login name already typed on the screen.
        assertEquals("zhangsan", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edtLoginId)).getText().toString());

        // A login name of only spaces counts as empty.
        forgetPassword(activity, "  ");
        assertEquals(activity.getString(R.string.login_msg_forget_pwd_loginId_empty), ShadowToast.getTextOfLatestToast());
        forgetPassword(activity, "nobody");
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

        forgetPassword(activity, "zhangsan");
        MessageDialog alert = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert's title and message together form the full sentence asserted here.
        assertEquals("新密码已通过短信发送至尾号8000的手机", alert.titleText.getText().toString() + alert.messageText.getText());
        // The server replaced the seeded password, so the old one no longer matches.
        assertFalse("abc123".equals(GatherServer.service().findUser("zhangsan").get("password").getAsString()));
    }
}
