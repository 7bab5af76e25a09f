package com.fr.gather_1.mine;

import android.app.Activity;
import android.content.Intent;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.vw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void explore() throws Exception {
        AppRunner.startServer();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(app.common.dialog.AppUtils.REQUIRED_PERMISSIONS);
        LoginActivity login = (LoginActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.loginNameEdt.setText("zhangsan");
        login.loginPwdEdt.setText("abc123");
        login.loginBtn.performClick();
        AppRunner.settle(3000);
        System.out.println("user=" + app.gather.cache.AppContext.getInstance().getUserInfo());
        System.out.println("next=" + Shadows.shadowOf(login).getNextStartedActivity());
        MainActivity main = (MainActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        for (int i = 0; i < 5; i++) { main.bottomNavView.setSelectedItemId(i); AppRunner.settle(500); }
        AppRunner.settle(1000);
        System.out.println("tabs=" + main.tabModels.size());
    }
}
