/*
 * Lets the signed-in user change the login password. It shows the login id and optional
 * password-rule tips and validates the old, new and confirmation inputs on tap. When the network
 * check passes, work moves to ModifyLoginPwdCallback. The static accessors expose user, oldPwd,
 * newPwd and the inherited preferences to code outside the activity. validateInput writes the
 * typed passwords into the fields, so they always hold the latest input.
 */
package com.fr.gather_1.mine;

import app.settings.AppPreferences;
import app.common.util.UiMessenger;
import app.common.dialog.NetworkUtils;
import app.common.dialog.StringUtils;
import app.gather.cache.AppContext;
import app.mine.ModifyLoginPwdCallback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.global.model.PasswordInfoDto;
import com.fr.gather_1.user.model.UserInfo;
import com.fr.gather_1.vw.R;

public class ModifyLoginPwdActivity extends ABaseActivity {

    public TextView loginIdText;
    public TextView oldPwdText;
    public TextView newPwdText;
    public TextView newPwdConfirmText;
    public Button modifyButton;
    public TextView pwdRuleTipsText;

    public String oldPwd;
    public String newPwd;
    public UserInfo user;

    public ModifyLoginPwdActivity() {
        super();

        // The user is read once at construction. initData dereferences it, so this screen needs a
        // signed-in session. A null user fails when the login id is filled in.
        user = AppContext.getInstance().getUserInfo();
    }

    public static UserInfo getUser(ModifyLoginPwdActivity activity) {
        return activity.user;
    }

    public static String getOldPwd(ModifyLoginPwdActivity activity) {
        return activity.oldPwd;
    }

    public static String getNewPwd(ModifyLoginPwdActivity activity) {
        return activity.newPwd;
    }

    /**
     * preferences is not declared here, so it comes from ABaseActivity.
     */
    public static AppPreferences getPreferences(ModifyLoginPwdActivity activity) {
        return activity.preferences;
    }

    public final void initViews() {
        loginIdText = (TextView) this.findViewById(R.id.txtLoginId);
        oldPwdText = (TextView) this.findViewById(R.id.edtOldPwd);
        newPwdText = (TextView) this.findViewById(R.id.edtNewPwd);
        newPwdConfirmText = (TextView) this.findViewById(R.id.edtNewPwdConfirm);
        modifyButton = (Button) this.findViewById(R.id.btnModify);
        pwdRuleTipsText = (TextView) this.findViewById(R.id.txtPwdRuleTips);
    }

    public final void submitModify() {
        boolean isValid = validateInput();
        if (!isValid) {
            return;
        }

        // runIfNetworkOk gets false as its second argument here, where FragmentMine passes true.
        NetworkUtils.runIfNetworkOk(this, false, new ModifyLoginPwdCallback(this));
    }

    @SuppressLint("SetTextI18n")
    public final void initData() {
        loginIdText.setText(user.getLoginId());

        modifyButton.setOnClickListener(v -> {
            submitModify();
        });

        // The tips are appended after the text already in the layout. The row is hidden when the
        // password info is null or its tips are empty.
        PasswordInfoDto passwordInfo = preferences.getPasswordInfo();
        if (passwordInfo != null && !TextUtils.isEmpty(passwordInfo.getPasswordRuleTips())) {
            pwdRuleTipsText.setText(pwdRuleTipsText.getText().toString() + passwordInfo.getPasswordRuleTips());
        } else {
            pwdRuleTipsText.setVisibility(View.GONE);
        }
    }

    public final boolean validateInput() {
        // Both values are stored before any check, so the fields keep what was typed even when
        // validation fails.
        oldPwd = oldPwdText.getText().toString();
        newPwd = newPwdText.getText().toString();

        // Checks stop at the first failure: a blank old password, then a blank new password, each
        // with a short toast.
        if (StringUtils.isBlank(oldPwd)) {
            UiMessenger.showToast(this, getString(R.string.comm_msg_input_empty, getString(R.string.modify_login_pwd_txt_old_pwd)), Toast.LENGTH_SHORT);
            return false;
        }

        if (StringUtils.isBlank(newPwd)) {
            UiMessenger.showToast(this, getString(R.string.comm_msg_input_empty, getString(R.string.modify_login_pwd_txt_new_pwd)), Toast.LENGTH_SHORT);
            return false;
        }

        String newPwdConfirm = newPwdConfirmText.getText().toString();
        // The confirmation must match exactly without trimming. For example, "abc" against "abc "
        // fails with a long toast. A blank confirmation cannot pass, because the new password is
        // already known not to be blank.
        if (!TextUtils.equals(newPwd, newPwdConfirm)) {
            UiMessenger.showToastById(this, R.string.modify_login_pwd_msg_new_pwd_confirm_error, Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_login_pwd);

        // initViews has to run before initData, which uses the view fields and attaches the button
        // listener.
        initViews();
        initData();
    }
}
