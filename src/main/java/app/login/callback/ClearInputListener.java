/*
 * When a login entry is picked from the DropEditText list, clears the password field and gives it
 * focus; onItemPrepared does nothing.
 */
package app.login.callback;

import com.fr.gather_1.global.weight.DropEditText;
import com.fr.gather_1.user.LoginActivity;

public class ClearInputListener implements DropEditText.ItemClickListener{
	public final LoginActivity activity;
	public ClearInputListener(LoginActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onItemSelected(String text) {
		LoginActivity.getLoginPwdEdt(activity).setText("");
		LoginActivity.getLoginPwdEdt(activity).requestFocus();		
	}

	@Override
	public void onItemPrepared(String text) {}
}
