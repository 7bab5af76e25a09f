/*
 * Permission screen with two buttons: one requests the app's permissions, and the other moves on
 * to the splash screen only when all of them are granted, showing a denial alert otherwise.
 */
package com.fr.gather_1.index;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.vw.R;

import app.common.util.UiMessenger;
import app.common.dialog.AppUtils;

/**
 * 授权页
 */
public class PermissionActivity extends ABaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_permission);

		Button btnGrantPermissions = (Button) findViewById(R.id.btnGrantPermissions);

		btnGrantPermissions.setOnClickListener((v) -> {

			AppUtils.requestPermissions(this);
		});

		Button btnGrantFinished = (Button) findViewById(R.id.btnGrantFinished);
		btnGrantFinished.setOnClickListener((v) -> {
			// The check runs at tap time, so a refusal keeps the user on this screen until every
			// permission is granted.
			if (AppUtils.hasAllPermissions()) {
				Intent intent = new Intent(this, SplashActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);

				// Finished so that pressing back from the splash screen does not return here.
				finish();
			} else {

				UiMessenger.createAlertDialogWithButton(this, null, getString(R.string.permission_msg_denied_permission_exists), null,
						null);
			}
		});
	}
}
