/*
 * A screen with no UI that sends the user to PermissionActivity on Android 6.0 and later when
 * AppUtils.hasAllPermissions() is false, otherwise to SplashActivity, then finishes itself.
 */
package com.fr.gather_1.index;

import app.common.dialog.AppUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

public class LauncherActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        // Below Android 6.0, permissions are granted at install time, so the check is skipped
        // there.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (!AppUtils.hasAllPermissions())) {
            intent=new Intent(this,PermissionActivity.class);
        } else {
            intent=new Intent(this,SplashActivity.class);
        }
        startActivity(intent);
        // Finishing removes this activity from the back stack, so Back does not return to it.
        finish();
    }
}
