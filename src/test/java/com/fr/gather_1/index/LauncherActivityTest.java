/*
 * Starts LauncherActivity under Robolectric and checks where it sends the user. With every
 * permission in AppUtils.REQUIRED_PERMISSIONS granted it goes to the splash, and otherwise it goes
 * to the permission screen.
 */
package com.fr.gather_1.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.common.dialog.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The start chain, from the manifest's application and launcher. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * Runs the launcher through setup and returns the Intent it started. The isFinishing check
     * comes first, so the test fails if the launcher stayed on screen.
     */
    private Intent launch() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withPermissionsGrantedGoesToSplash() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Shadows.shadowOf(app).grantPermissions(AppUtils.REQUIRED_PERMISSIONS);
        assertEquals(SplashActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withAPermissionDeniedGoesToPermissionScreen() {
        // Nothing is granted in this test, so at least one required permission is missing.
        assertEquals(PermissionActivity.class.getName(), launch().getComponent().getClassName());
    }
}
