/*
 * Walks PermissionActivity through a partial grant and then a full one, after AppRunner.reset. The
 * grant button must request only the permissions still missing. The finish button must keep the
 * page open with an alert while any permission is denied. Once every required permission is
 * granted, the finish button must start the splash and finish the activity.
 */
package com.fr.gather_1.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;

import app.common.dialog.AppUtils;
import app.widget.dialog.view.MessageDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.vw.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Grant the runtime permissions, then go on to the splash. */
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Before
    public void setUp() {
        AppRunner.reset();
    }

    @Test
    public void finishedGoesOnOnlyWithEveryPermission() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Camera is granted up front, so the request can be checked to leave it out: it holds one
        // fewer permission than REQUIRED_PERMISSIONS.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // the grant button asks for the permissions still missing
        activity.findViewById(R.id.btnGrantPermissions).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(AppUtils.REQUIRED_PERMISSIONS.length - 1, request.requestedPermissions.length);
        assertFalse(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Taking this activity off the queue here means the later null check proves that the
        // finish button started nothing new.
        shadow.getNextStartedActivity(); // the system's permission dialog

        // finished with one still denied: the alert, and the page stays
        activity.findViewById(R.id.btnGrantFinished).performClick();
        MessageDialog alert = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The alert's title and message joined together must equal the denied-permission string.
        assertEquals(activity.getString(R.string.permission_msg_denied_permission_exists),
                alert.titleText.getText().toString() + alert.messageText.getText());
        assertFalse(activity.isFinishing());
        assertEquals(null, shadow.getNextStartedActivity());

        // all granted: on to the splash
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppUtils.REQUIRED_PERMISSIONS);
        // Now that everything is granted, the same button leads on instead of alerting.
        activity.findViewById(R.id.btnGrantFinished).performClick();
        Intent next = shadow.getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
