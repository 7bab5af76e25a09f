/*
 * Runs SplashActivity against a local GatherServer, which is started fresh after AppRunner.reset
 * for each test. It checks where the splash sends the user: welcome pages on a first run, login or
 * gesture unlock depending on the stored preferences and the server's config version, and an
 * offered app update. The update is downloaded through DownloadManager and handed to the package
 * installer. devicePublicDownloads adjusts Robolectric's storage and FileProvider so that the
 * downloaded file can be shared as it would be on a device.
 */
package com.fr.gather_1.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.settings.AppPreferences;
import app.widget.dialog.view.ConfirmDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.adapter.WelcomePagerAdapter;
import com.fr.gather_1.lib.gesture_lock.GestureLockVerifyActivity;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.vw.R;
import com.google.gson.JsonObject;

import gather.server.GatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** Splash routing, welcome pages, an update offered by the server, all against the gather server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * The preferences singleton: tests set flags here before building the splash, which reads them
     * when it starts.
     */
    private final AppPreferences prefs = AppPreferences.getInstance();

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        AppRunner.startServer();
    }

    /** Starts the splash and returns the screen it moves on to. */
    private static Intent route() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // The splash moves on asynchronously, so the next started activity is polled into a
        // one-element array, because the lambda cannot assign a local variable.
        AppRunner.await(() -> (next[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null);
        assertNotNull("splash moved on", next[0]);
        assertTrue(splash.isFinishing());
        return next[0];
    }

    /** The texts a dialog or screen shows. */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only visible TextViews count, so hidden labels never match a search. ViewGroups are
        // walked depth-first, and each text is followed by '|'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    @Test
    public void firstRunShowsWelcomePagesAndTheLastOneEntersLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View welcome = splash.findViewById(R.id.layoutWelcome);
        // The welcome layout appears only after the splash's start-up work, so the test waits for
        // it; by then the show-welcome flag has been cleared.
        AppRunner.await(() -> welcome.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertEquals(View.GONE, splash.splashImage.getVisibility());
        assertEquals(false, prefs.isShowWelcome());

        ViewPager pager = splash.findViewById(R.id.welcomePager);
        WelcomePagerAdapter adapter = (WelcomePagerAdapter) pager.getAdapter();
        int last = adapter.getCount() - 1;
        // At least two pages are needed to show that the enter button is hidden on the first page
        // and shown on the last.
        assertTrue(last > 0);
        assertEquals(View.GONE, adapter.views.get(0).findViewById(R.id.btnEnter).getVisibility());
        pager.setCurrentItem(last, false);
        AppRunner.settle(200);
        View enter = adapter.views.get(last).findViewById(R.id.btnEnter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Reaching the last page starts nothing by itself; only the enter button moves on.
        assertEquals(null, Shadows.shadowOf(splash).getNextStartedActivity());

        enter.performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedGestureUnlocksUnlessTheServerHasNewConfig() throws Exception {
        prefs.setShowWelcome(false);
        // With the welcome already seen and no gesture password stored, the splash goes to login.
        assertEquals(LoginActivity.class.getName(), route().getComponent().getClassName());

        prefs.setGestureLockPwd("1235");
        Intent unlock = route();
        assertEquals(GestureLockVerifyActivity.class.getName(), unlock.getComponent().getClassName());
        // The gesture screen must receive verifyIntent 1; the default of 0 here would show the
        // extra was missing.
        assertEquals(1, unlock.getIntExtra("verifyIntent", 0));

        // a new config version on the server forces a login first
        prefs.setConfigVersion("C1");
        // The local config version C1 now differs from the server's C2, so the stored gesture is
        // passed over and force-login is set.
        GatherServer.service().db.getAsJsonObject("version").addProperty("configVersionNo", "C2");
        assertEquals(LoginActivity.class.getName(), route().getComponent().getClassName());
        assertTrue(prefs.isForceLogin());
    }

    /**
     * As on a device, the public Downloads folder lies inside external storage (Robolectric puts them apart),
     * and the file provider reads its roots afresh (its static cache holds an earlier test's folders).
     */
    private static void devicePublicDownloads() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is private, so it can only be reached through reflection.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void updateOfferedByTheServerIsDownloadedAndInstalled() throws Exception {
        devicePublicDownloads();
        prefs.setShowWelcome(false);
        JsonObject version = GatherServer.service().db.getAsJsonObject("version");
        // Setting the server's app version number is what makes the splash show the update prompt
        // that the test waits for.
        version.addProperty("appVersionNo", "1.9.7.0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppRunner.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        ConfirmDialog prompt = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains(splash.getString(R.string.comm_confirm_update_app1)));
        // Waiting 1.5 s shows that the open prompt keeps the splash from moving on.
        AppRunner.settle(1500);
        assertEquals("the prompt holds the splash", null, Shadows.shadowOf(splash).getNextStartedActivity());

        // update now: the server's package is queued with the download manager, a loading dialog waits
        prompt.positiveButton.performClick();
        DownloadManager manager = (DownloadManager) splash.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager downloads = Shadows.shadowOf(manager);
        assertEquals(1, downloads.getRequestCount());
        // The download id is read back from the preferences under downloadId; -1 is returned only
        // if nothing was saved.
        long id = prefs.getPreferences().getLong("downloadId", -1);
        ShadowDownloadManager.ShadowRequest request = Shadows.shadowOf(downloads.getRequest(id));
        // The request URL is built from the local server's port and the package file name.
        assertEquals("http://127.0.0.1:" + GatherServer.getPort() + "/download/YCGather_vw.apk", request.getUri().toString());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading != prompt && loading.isShowing());

        // download complete: the installer opens for the file and the loading dialog closes
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1});
        splash.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The install intent is looked for on the application's shadow, and it is polled because
        // it appears only after the broadcast has been handled.
        AppRunner.await(() -> Shadows.shadowOf(splash.getApplication()).peekNextStartedActivity() != null);
        Intent install = Shadows.shadowOf(splash.getApplication()).getNextStartedActivity();
        assertNotNull("installer started", install);
        // The intent carries the APK MIME type that the package installer opens.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(loading.isShowing());
    }
}
