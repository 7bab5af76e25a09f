/*
 * Walks from the Mine tab into the safe-manage screen, then into the password-change form. It
 * submits three forms in turn and checks the toast each one gives, then the password stored on the
 * server and in the cached user. The private submit helper fills the three fields, taps modify and
 * waits for one expected toast. A final step logs out and reopens safe-manage to check that the
 * password entry hides without a session.
 */
package com.fr.gather_1.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.common.dialog.AppUtils;
import app.gather.cache.AppContext;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.gesture_lock.GestureLockVerifyActivity;
import com.fr.gather_1.vw.R;

import gather.server.GatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Change the login password and the gesture entry, from Mine's safe-manage screen. */
@RunWith(RobolectricTestRunner.class)
public class ModifyLoginPwdActivityTest {

    /** Submits the form; true when the given message is shown. */
    private boolean submit(ModifyLoginPwdActivity screen, String old, String now, String confirm, String message) throws Exception {
        // Clearing the toast record first means an identical toast from an earlier submission
        // cannot satisfy the wait below.
        ShadowToast.reset();
        screen.oldPwdText.setText(old);
        screen.newPwdText.setText(now);
        screen.newPwdConfirmText.setText(confirm);
        screen.modifyButton.performClick();
        // Returns the await result, so false means the expected message never appeared within
        // AppRunner's wait.
        return AppRunner.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changesThePasswordOnTheServer() throws Exception {
        MainActivity main = FragmentMineTest.mainAs("zhangsan", "abc123", MainActivity.mineTabId);
        ((FragmentMine) main.getFragmentAt(MainActivity.mineTabId)).safeManageLayout.performClick();
        SafeManageActivity safe = (SafeManageActivity) AppRunner.start(Shadows.shadowOf(main).getNextStartedActivity());
        safe.gestureLockLayout.performClick();
        Intent gesture = Shadows.shadowOf(safe).getNextStartedActivity();
        assertEquals(GestureLockVerifyActivity.class.getName(), gesture.getComponent().getClassName());
        // The verify screen is told its purpose through the verifyIntent extra. The default of 0
        // makes a missing extra fail the assertion.
        assertEquals(2, gesture.getIntExtra("verifyIntent", 0));
        safe.changePwdLayout.performClick();
        ModifyLoginPwdActivity screen = (ModifyLoginPwdActivity) AppRunner.start(Shadows.shadowOf(safe).getNextStartedActivity());
        assertEquals("zhangsan", screen.loginIdText.getText().toString());
        // the rule tips the login answer carried
        assertEquals("密码规则：密码须为6至16位，且同时包含字母和数字", screen.pwdRuleTipsText.getText().toString());

        // A mismatched confirmation is reported with the app's own string resource, while the
        // wrong old password below comes back as the server's text.
        assertTrue(submit(screen, "abc123", "new456", "new457", screen.getString(R.string.modify_login_pwd_msg_new_pwd_confirm_error)));
        // the server's message for a wrong old password
        assertTrue(submit(screen, "wrong1", "new456", "new456", "原密码错误"));
        // A refused change leaves the form open for another try.
        assertFalse(screen.isFinishing());
        assertTrue(submit(screen, "abc123", "new456", "new456", screen.getString(R.string.modify_login_pwd_msg_modify_success)));
        assertTrue(screen.isFinishing());
        // Both the server record and the cached session user now hold the new password, so later
        // logins and in-app checks agree.
        assertEquals("new456", GatherServer.service().findUser("zhangsan").get("password").getAsString());
        assertEquals("new456", AppContext.getInstance().getUserInfo().getPassword());

        // logged out, the safe-manage screen has no password entry
        AppUtils.logout();
        // After AppUtils.logout clears the session, the screen is started directly from an Intent.
        Activity loggedOut = AppRunner.start(new Intent(main, SafeManageActivity.class));
        assertEquals(View.GONE, loggedOut.findViewById(R.id.layout_change_login_pwd).getVisibility());
    }
}
