/*
 * Robolectric tests of AppUpdater's update decisions, fed by writing its latestVersion directly
 * instead of fetching. answer builds a version response from an app version, a notice flag and a
 * config version. prompt runs promptUpdate and compares the count of shown dialogs before and
 * after to return the new ConfirmDialog or null, while an AtomicInteger counts how often the
 * continue callback runs.
 */
package app.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.settings.AppPreferences;
import app.widget.dialog.view.ConfirmDialog;

import com.fr.gather_1.global.bean.AppVersionOutputBean;
import com.fr.gather_1.global.model.AppVersionDto;
import com.fr.gather_1.vw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** When AppUpdater asks for an app or config update (the app is version 1.9.6.36406). */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {

    private Activity activity;
    private AppUpdater updater;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        updater = new AppUpdater(activity);
    }

    /**
     * Reuses the single updater from setUp and overwrites its answer on each call, so each
     * assertion sees only the latest answer.
     */
    private AppUpdater answer(String appVersionNo, String noticeFlag, String configVersionNo) {
        AppVersionDto info = new AppVersionDto();
        info.setAppVersionNo(appVersionNo);
        info.setVersionNoticeFlag(noticeFlag);
        info.setConfigVersionNo(configVersionNo);
        updater.latestVersion = new AppVersionOutputBean();
        updater.latestVersion.setVersionInfo(info);
        return updater;
    }

    @Test
    public void comparesVersionsPerNumericSegment() {
        assertFalse(answer("1.9.6.36406", "1", "").isUpdateRequired());
        assertTrue(answer("1.9.6.36407", "1", "").isUpdateRequired());
        assertTrue(answer("1.10.0.0", "1", "").isUpdateRequired());
        assertTrue(answer("1.9.10", "1", "").isUpdateRequired());
        assertTrue(answer("2", "1", "").isUpdateRequired());
        // 9999 < 36406 in the last segment, so a value with fewer digits is not newer.
        assertFalse(answer("1.9.6.9999", "1", "").isUpdateRequired());
        assertFalse(answer("1.8.99.99999", "1", "").isUpdateRequired());
        // A shorter version equal on its existing segments, and an empty version, both count as no
        // update.
        assertFalse(answer("1.9.6", "1", "").isUpdateRequired());
        assertFalse(answer("", "1", "").isUpdateRequired());

        // The stored config version is compared with the answer: an empty or equal value needs no
        // update, and a different one (C2) does.
        AppPreferences.getInstance().setConfigVersion("C1");
        assertFalse(answer("1.9.6.36406", "1", "").isConfigUpdateRequired());
        assertFalse(answer("1.9.6.36406", "1", "C1").isConfigUpdateRequired());
        assertTrue(answer("1.9.6.36406", "1", "C2").isConfigUpdateRequired());
    }

    /** Shows the prompt for the answer; returns the dialog shown (null for none), counting dismiss callbacks. */
    private ConfirmDialog prompt(String appVersionNo, String noticeFlag, boolean silent, AtomicInteger dismissed) {
        // Comparing counts, rather than only taking the latest dialog, keeps a dialog left from an
        // earlier call from being returned as new.
        int before = ShadowDialog.getShownDialogs().size();
        answer(appVersionNo, noticeFlag, "").promptUpdate(silent, dismissed::incrementAndGet);
        return ShadowDialog.getShownDialogs().size() == before ? null : (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void noticeFlagDecidesThePrompt() {
        String later = activity.getString(R.string.comm_btn_say_later);
        String exit = activity.getString(R.string.comm_btn_exit_app);
        AtomicInteger dismissed = new AtomicInteger();

        // no newer version: no prompt, go on
        assertEquals(null, prompt("1.9.6.36406", "0", false, dismissed));
        // Without a newer version the callback runs at once, even with flag "0", and no dialog
        // appears.
        assertEquals(1, dismissed.get());
        // "2" silent: no prompt, go on; on a manual check (silent) it becomes optional
        assertEquals(null, prompt("1.9.7", "2", false, dismissed));
        assertEquals(2, dismissed.get());
        // This dialog is left open without a click, so the count stays at 2.
        assertEquals(later, prompt("1.9.7", "2", true, dismissed).negativeButton.getText().toString());
        // "1" optional: "later" goes on, except on a manual check
        ConfirmDialog optional = prompt("1.9.7", "1", false, dismissed);
        assertEquals(later, optional.negativeButton.getText().toString());
        // Choosing "later" on an automatic check continues (count 3); on a manual check the same
        // click does not run the callback, so the count stays 3.
        optional.negativeButton.performClick();
        assertEquals(3, dismissed.get());
        prompt("1.9.7", "1", true, dismissed).negativeButton.performClick();
        assertEquals(3, dismissed.get());
        // any other flag: mandatory, update or exit
        assertEquals(exit, prompt("1.9.7", "0", false, dismissed).negativeButton.getText().toString());
        assertEquals(exit, prompt("1.9.7", null, false, dismissed).negativeButton.getText().toString());
        assertEquals(3, dismissed.get());
    }
}
