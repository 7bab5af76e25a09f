package com.fr.gather_1;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README's start command: launches the app under Robolectric from the manifest's launcher intent
 * (or at -Dactivity=CLASS), follows the screens it starts and prints each one with the texts it shows.
 * Not a test of its own: its name keeps it out of surefire's default patterns.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppRunner.startServer();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // As a user who has granted the permissions the app asks for (-Dpermissions=denied to see that screen).
        if (!"denied".equals(System.getProperty("permissions"))) {
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.common.dialog.AppUtils.REQUIRED_PERMISSIONS);
        }
        String named = System.getProperty("activity");
        Intent intent = named == null || named.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, named);
        Activity activity = AppRunner.follow(intent, 20);
        System.out.println("Reached " + activity.getClass().getName());
    }
}
