/*
 * Shows the about screen: it fills the version line from the app's version name and lets the user
 * open the phone dialer with the hotline number already entered.
 */
package com.fr.gather_1.mine;

import app.common.dialog.AppUtils;
import app.gesture.lock.GestureLockGuard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.vw.R;

public class AboutUsActivity extends ABaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        TextView version = (TextView) this.findViewById(R.id.about_us_version);
        Button callPhone = (Button) this.findViewById(R.id.about_us_call_phone);

        // The version name is the single argument of the format string in the resources.
        version.setText(String.format(this.getString(R.string.about_us_txt_app_version), AppUtils.getVersionName()));
        callPhone.setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.comm_txt_hotline_value)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The flag is raised just before the external dialer starts, in the same way as the
            // hotline row in FragmentMine.
            GestureLockGuard.skipNextLock = true;
            AboutUsActivity.this.startActivity(intent);
        });
    }
}
