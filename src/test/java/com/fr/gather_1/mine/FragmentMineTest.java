/*
 * Drives the Mine tab of the main screen under Robolectric against the local gather server. The
 * tests check the shown user, logout and re-login, the intro, about-us and hotline entries, the
 * manual update check and exit. The static helpers are also called from other test classes.
 * loginAs must run before openMain so the main screen starts with a session, and confirm expects
 * the most recently shown dialog to be a ConfirmDialog. Before each test, setUp logs zhangsan in,
 * opens the Mine tab and keeps the main screen and its fragment in fields for the assertions.
 */
package com.fr.gather_1.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.gather.cache.AppContext;
import app.widget.dialog.view.ConfirmDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.vw.R;

import gather.server.GatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Mine tab: user and login state; the intro (a release build has no QR page); update check, about us, the hotline and exit. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMineTest {

    /** Logs in on a fresh gather server. */
    public static void loginAs(String loginId, String password) throws Exception {
        // The order matters: reset the app, start the server, then log in, because the login call
        // needs the running server to answer.
        AppRunner.reset();
        AppRunner.startServer();
        AppRunner.login(loginId, password);
    }

    /** Opens the main screen at the given tab. */
    public static MainActivity openMain(int tabId) throws Exception {
        MainActivity main = (MainActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Choosing the bottom-navigation item switches the tab. The settle call then gives the
        // switch time to take effect before callers read the fragment's views.
        main.bottomNavView.setSelectedItemId(tabId);
        AppRunner.settle(300);
        return main;
    }

    /**
     * Runs the two steps in their required order. The tabId is one of MainActivity's tab ids, such
     * as mineTabId or submittedTabId.
     */
    public static MainActivity mainAs(String loginId, String password, int tabId) throws Exception {
        loginAs(loginId, password);
        return openMain(tabId);
    }

    /** Clicks the positive button of the confirm dialog shown last. */
    public static void confirm() throws Exception {
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        // The settle lets the dialog's positive action, such as a logout or exit, finish before
        // the caller asserts on its effect.
        AppRunner.settle(300);
    }

    private MainActivity main;
    private FragmentMine mine;

    @Before
    public void setUp() throws Exception {
        main = mainAs("zhangsan", "abc123", MainActivity.mineTabId);
        // The fragment is looked up by the same tab id that was used to open the screen, so it is
        // the one currently shown.
        mine = (FragmentMine) main.getFragmentAt(MainActivity.mineTabId);
    }

    @Test
    public void showsTheUserLogsOutAndLogsBackIn() throws Exception {
        assertEquals("城东分公司", mine.branchText.getText().toString());
        assertEquals("张三", mine.userText.getText().toString());
        assertEquals(View.GONE, mine.notLoggedInLayout.getVisibility());

        // Logging out asks first. The session is only cleared once confirm clicks the positive
        // button, which is what the null user info then shows.
        mine.logoutButton.performClick();
        confirm();
        assertNull(AppContext.getInstance().getUserInfo());
        assertEquals(View.VISIBLE, mine.notLoggedInLayout.getVisibility());
        assertEquals(View.GONE, mine.loggedInLayout.getVisibility());

        // Robolectric records the login screen started here without running it. The test checks
        // its target class and then logs lisi in through AppRunner.
        mine.notLoggedInLayout.performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        AppRunner.login("lisi", "abc123");
        // the login screen closes back to the main screen, which shows the new user
        assertEquals("李四", mine.userText.getText().toString());
        assertEquals(View.VISIBLE, mine.loggedInLayout.getVisibility());
    }

    @Test
    public void opensTheIntroAboutUsAndHotline() throws Exception {
        // a release build: the intro entry opens the function introduction, not the QR code page
        mine.functionIntroLayout.performClick();
        Activity overview = AppRunner.start(Shadows.shadowOf(main).getNextStartedActivity());
        assertTrue(overview instanceof FunctionIntroOverviewActivity);
        // zhangsan may upload (APP30001) and download (APP30004); new businesses come by APP10006
        ListView sections = overview.findViewById(R.id.listView);
        // Position 1 is the second section, the download one, as the title checked on the opened
        // page shows.
        assertEquals(2, sections.getAdapter().getCount());
        Shadows.shadowOf(sections).performItemClick(1);
        Activity page = AppRunner.start(Shadows.shadowOf(overview).getNextStartedActivity());
        assertEquals(main.getString(R.string.function_intro_overview_download_biz_title),
                ((TextView) page.findViewById(R.id.txtTopBarTitle)).getText().toString());
        // The download section's page lists three rows.
        assertEquals(3, ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount());

        mine.aboutUsLayout.performClick();
        Activity about = AppRunner.start(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals("版本号：1.9.6.36406", ((TextView) about.findViewById(R.id.about_us_version)).getText().toString());
        about.findViewById(R.id.about_us_call_phone).performClick();
        Intent dial = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());

        // The hotline entry on the Mine tab starts the same dial intent as the call button on the
        // about-us screen.
        mine.hotlineLayout.performClick();
        dial = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void checksForUpdatesAndExits() throws Exception {
        mine.checkUpdateLayout.performClick();
        String latest = main.getString(R.string.comm_msg_lastest_version);
        // The check with an unchanged server version ends in the latest-version toast. The await
        // polls until that text is the latest toast.
        assertTrue(AppRunner.await(() -> latest.equals(ShadowToast.getTextOfLatestToast())));
        // a newer version on the server: the manual check offers it
        GatherServer.service().db.getAsJsonObject("version").addProperty("appVersionNo", "1.9.7");
        mine.checkUpdateLayout.performClick();
        assertTrue(AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog));
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.comm_btn_update_now), prompt.positiveButton.getText().toString());
        // Declining the update prompt dismisses it without updating, so the exit step below starts
        // from the plain Mine tab.
        prompt.negativeButton.performClick();

        mine.exitButton.performClick();
        confirm();
        // Confirming exit finishes the main activity, which isFinishing reports.
        assertTrue(main.isFinishing());
    }
}
