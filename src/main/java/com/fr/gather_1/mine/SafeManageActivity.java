/*
 * Safety settings screen with two rows. One row opens the login password change screen. The other
 * opens gesture lock verification with the extra verifyIntent set to 2. The password row and its
 * divider are hidden when AppContext has no user info.
 */
package com.fr.gather_1.mine;

import app.gather.cache.AppContext;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.lib.gesture_lock.GestureLockVerifyActivity;
import com.fr.gather_1.vw.R;

public class SafeManageActivity extends ABaseActivity {

    public ViewGroup changePwdLayout;
    public ViewGroup gestureLockLayout;

    /**
     * Must run after setContentView and before setListeners, which dereferences both fields.
     */
    public final void initViews() {
        changePwdLayout = findViewById(R.id.layout_change_login_pwd);
        gestureLockLayout = findViewById(R.id.layout_change_gesture_lock);
    }

    public final void setListeners() {
        changePwdLayout.setOnClickListener(v -> startActivity(new Intent(SafeManageActivity.this, ModifyLoginPwdActivity.class)));
        gestureLockLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, GestureLockVerifyActivity.class);
            intent.putExtra("verifyIntent", 2);
            startActivity(intent);
        });
        // The click handlers are already attached at this point, so hiding the row only makes it
        // unreachable; the handler stays.
        if (AppContext.getInstance().getUserInfo() == null) {
            changePwdLayout.setVisibility(View.GONE);
            findViewById(R.id.dividerUnderChangeLoginPwd).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_manage);
        initViews();
        setListeners();
    }

}
