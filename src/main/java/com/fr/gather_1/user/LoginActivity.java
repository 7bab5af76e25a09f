/*
 * Shows the login screen, checks that a login ID and password were typed, and then passes the
 * network call to a task runner only when the network check passes. On a successful result,
 * handleLoginResult saves the session into the shared app context and preferences on a background
 * thread. It then switches to the UI thread to pick the next screen: a fresh main screen on
 * auto-login, a return to an existing main screen, or the gesture-lock setup. The intent flags
 * read in onCreate steer that choice. The static helpers at the end expose the password input, the
 * task slot, the request and the result handling to code outside the class.
 */
package com.fr.gather_1.user;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.DeviceUtils;
import app.gather.activity.ActivityStack;
import app.common.dialog.AppProperties;
import app.common.dialog.AppUtils;
import app.common.dialog.StringUtils;
import app.common.dialog.NetworkUtils;
import app.common.util.UiMessenger;
import app.gather.cache.AppContext;
import app.tts.TtsEngine;
import app.login.callback.action.LoginVerifyAction;
import app.login.callback.LoginTaskRunner;
import app.login.callback.ForgetPasswordTask;
import app.login.callback.ClearInputListener;
import app.oss.client.OssClientHolder;
import app.gather.ui.TopBarHelper;
import app.widget.dialog.view.LoadingDialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.global.bean.AppVersionOutputBean;
import com.fr.gather_1.global.weight.DropEditText;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.index.MyApplication;
import com.fr.gather_1.lib.gesture_lock.GestureLockSetActivity;
import com.fr.gather_1.lib.gesture_lock.GestureLockVerifyActivity;
import com.fr.gather_1.user.bean.ForgetLoginPwdInputBean;
import com.fr.gather_1.user.bean.LoginVerifyInputBean;
import com.fr.gather_1.user.bean.LoginVerifyOutputBean;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import java.util.List;

/**
 * <p>
 * 登录页面
 * </p>
 */
public class LoginActivity extends ABaseActivity {

	/**
	 * Drop-down input filled with the login IDs that preferences recorded after earlier successful
	 * logins.
	 */
	public DropEditText loginNameEdt;
	public EditText loginPwdEdt;
	public Button loginBtn;
	public TextView forgetPwdText;

	/**
	 * Copied from the two inputs by validateInput, then read by requestLogin and by the background
	 * save in handleLoginResult, so validateInput must run first.
	 */
	public String loginId;
	public String password;

	public AppContext appContext;
	/**
	 * Set only through setLoginTask; handleLoginResult reads the latest version held by its
	 * updater, and a null task simply skips that step.
	 */
	public WebserviceAsyncTask<LoginVerifyOutputBean> loginTask;
	// 是否自动登录
	public boolean autoLoginEnabled;
	// 从忘记手势密码跳转而来
	public boolean fromForgetGestureLock;
	// 配置数据更新后退出登录
	public boolean fromUpdateConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
        
		// Shared singleton; the background save in handleLoginResult writes the login result and
		// token into it.
		appContext = AppContext.getInstance();
		
		Intent intent = getIntent();
		// Both flags default to false when the launching intent has no such extra.
		fromForgetGestureLock = intent.getBooleanExtra("fromForgetGestureLock", false);
		fromUpdateConfig = intent.getBooleanExtra("fromUpdateConfig", false);
		// Read once here; it decides both whether an existing session is ended in setupLoginView
		// and which screen follows a successful login.
		autoLoginEnabled = preferences.isAutoLogin();

		initViews();
		setupLoginView();
	}

	public final void initViews() {
		loginNameEdt = (DropEditText) findViewById(R.id.login_name_edt);
		loginPwdEdt = (EditText) findViewById(R.id.login_pwd_edt);
		loginBtn = (Button) findViewById(R.id.login_btn);
		forgetPwdText = (TextView) findViewById(R.id.txtForgetPwd);
	}

	public final void setupLoginView() {
		loginNameEdt.setPopupXOffset(SizeUtils.dp2px(-4.0F));
		List<String> loginNames = preferences.getSuccessLoginIds();
		loginNameEdt.setAdapter(new DropEditText.ItemAdapter(this, loginNames));
		// With a null or empty list the name field stays blank; otherwise the first stored ID
		// prefills it and focus moves to the password input.
		if ( loginNames != null && loginNames.size() > 0 ) {
			loginNameEdt.setText(loginNames.get(0));
			loginPwdEdt.requestFocus();
		}
		loginNameEdt.setOnItemClickListener(new ClearInputListener(this));
		loginBtn.setOnClickListener(v -> onLoginClick());
		// This notice stays visible until a login has succeeded, because handleLoginResult sets
		// the first-logined flag to true.
		if ( !preferences.isFirstLogined() ) {
			findViewById(R.id.login_must_tv).setVisibility(View.VISIBLE);
		}
		forgetPwdText.setOnClickListener(v -> showForgetPwdDialog());
		if ( ActivityStack.getInstance().size() == 1 ) {
			TopBarHelper.hideTopBar(this);
		}
		// 注销
		if ( autoLoginEnabled ) {
			// With auto-login on, a session that is still marked logged in is ended before the
			// user signs in again.
			if ( AppUtils.isLoggedIn() ) {
				AppUtils.logout();
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// The loading dialog is attached on every start and refreshed on every resume, so it
		// follows this activity across restarts.
		LoadingDialog.attach(this, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		LoadingDialog.refresh();
	}

	/**
	 * Builds the verify request from the fields that validateInput filled, plus the app key,
	 * device data and phone number. It runs the request through the verify action and returns that
	 * action's result directly.
	 */
	public final LoginVerifyOutputBean requestLogin() {
		LoginVerifyInputBean inputBean = new LoginVerifyInputBean();
		inputBean.setLoginId(loginId);
		inputBean.setPassword(password);
		inputBean.setAppKey(AppProperties.getAppKey());
		inputBean.setModel("android " + android.os.Build.VERSION.RELEASE);
		inputBean.setOs(android.os.Build.MODEL);
		inputBean.setMac(DeviceUtils.getMacAddress());
		inputBean.setTel(AppUtils.getPhoneNumber());
		return new LoginVerifyAction().callLoginVerify(inputBean);
	}

	/**
	 * Only the first validation message is shown, as a long toast; the login task starts only when
	 * the input is valid and the network check passes.
	 */
	public final void onLoginClick() {
		String errorMsg = validateInput();
		if ( errorMsg != null ) {
			UiMessenger.showToast(this, errorMsg, Toast.LENGTH_LONG);
			return;
		}
		NetworkUtils.runIfNetworkOk(this, false, new LoginTaskRunner(this));
	}

	/**
	 * Returns null when both inputs are non-blank; otherwise it returns the message for the first
	 * blank field, checking the ID before the password. For example, ID "a" with password "" gives
	 * the password-empty message. Both texts are stored untrimmed before the checks run.
	 */
	public final String validateInput() {
		loginId = loginNameEdt.getText().toString();
		password = loginPwdEdt.getText().toString();
		// 工号
		if ( StringUtils.isBlank(loginId) ) {
			return getString(R.string.comm_msg_input_empty, getString(R.string.login_txt_loginId));
		}
		// 密码
		if ( StringUtils.isBlank(password) ) {
			return getString(R.string.comm_msg_input_empty, getString(R.string.login_txt_password));
		}
		return null;
	}

	/**
	 * Prefills the dialog's ID input from the login name. On confirm, the trimmed ID must be
	 * non-empty; otherwise a toast is shown and no request is sent.
	 */
	public final void showForgetPwdDialog() {
		View contentView = View.inflate(LoginActivity.this, R.layout.forget_login_password_dialog_content, null);
		final EditText edtLoginId = (EditText) contentView.findViewById(R.id.edtLoginId);
		edtLoginId.setText(loginNameEdt.getText());
		DialogInterface.OnClickListener listener = (dialog, which) -> {
			String userId = edtLoginId.getText().toString().trim();
			if ( userId.length() == 0 ) {
				UiMessenger.showToastById(LoginActivity.this, R.string.login_msg_forget_pwd_loginId_empty, Toast.LENGTH_LONG);
				return;
			}
			ForgetLoginPwdInputBean inputBean = new ForgetLoginPwdInputBean();
			inputBean.setLoginId(userId);
			requestForgetPwd(inputBean);
		};
		UiMessenger.createConfirmDialogWithView(LoginActivity.this, null, null, null, listener, null, null, contentView);
	}

	public final void requestForgetPwd(final ForgetLoginPwdInputBean inputBean) {
		// The forgot-password task runs only if the network check passes.
		NetworkUtils.runIfNetworkOk(LoginActivity.this, false, new ForgetPasswordTask(LoginActivity.this, inputBean));
	}

	/**
	 * Returns false for a null result, and for a failed result after showing the service message.
	 * On success it starts the save work on a new thread and returns true at once, before saving
	 * or navigation has happened.
	 */
	public final boolean handleLoginResult(LoginVerifyOutputBean outputBean) {
		if( outputBean == null ){
			return false;
		}
		if ( !outputBean.isResult() ) {
			 UiMessenger.getInstance().showServiceMessage(LoginActivity.this, outputBean);
			return false;
		}
		
		// Sign fragments are refreshed on every success, while all OSS clients are cleared only
		// when a session is still marked logged in.
		OssClientHolder.refreshSignFragments();
		if ( AppUtils.isLoggedIn() ) {
			OssClientHolder.clearAll();
 		}
		// Preference writes and TTS startup run on this thread; only the screen changes go back to
		// the UI thread.
		new Thread(()-> {
				// 初始化TTS
				if( preferences.isPhotoTtsEnabled() || preferences.isVideoTtsEnabled() ){
					// The TTS engine is started only when photo or video TTS is turned on.
					TtsEngine.getInstance().initEngine();
				}
				// setLoginResult must precede onLogin, and the token is read only after onLogin,
				// so the saved token belongs to this login. setFirstLogined(true) marks that a login has succeeded.
				appContext.setLoginResult(outputBean);
				appContext.onLogin();
				// 保存token
				preferences.setToken(appContext.getToken());
				preferences.recordLoginId(loginId);
				preferences.setPasswordInfo(outputBean.getPasswordInfo());
				preferences.setFirstLogined(true);
				preferences.setExpired(false);
				// 登录时已取得最新配置数据：保存登录前版本检查得到的配置版本，并清除强制登录
				AppVersionOutputBean version = loginTask != null ? loginTask.appUpdater.latestVersion : null;
				if ( version != null && version.getVersionInfo() != null ) {
					preferences.setConfigVersion(version.getVersionInfo().getConfigVersionNo());
				}
				preferences.setForceLogin(false);
				// 主线程上更新UI
				runOnUiThread(()->{
					ActivityStack activityStack = ActivityStack.getInstance();
					// 从忘记手势密码过来，需要关闭验证手势密码页面
					if ( fromForgetGestureLock ) {
						GestureLockVerifyActivity gestureLockVerifyActivity = (GestureLockVerifyActivity) activityStack
								.findActivity(GestureLockVerifyActivity.class);
						if ( gestureLockVerifyActivity != null ) {
							gestureLockVerifyActivity.finish();
						}
					}
					// This is null when no main screen is on the stack, and the branches below
					// check it before refreshing or finishing it.
					MainActivity mainActivity = (MainActivity) activityStack.findActivity(MainActivity.class);
					if ( mainActivity != null ) {
						mainActivity.refreshTabs(); // 更新tab显示
					}
					UiMessenger.getInstance().hideLoading();
					// There are three outcomes. Auto-login with a non-empty saved token replaces
					// any main screen with a new one. An existing main screen not reached from a
					// gesture-lock reset is returned to. Otherwise the gesture-lock setup opens
					// and receives the reset flag.
					if ( autoLoginEnabled && preferences.getToken().length() > 0 ) {
						// From here on the field is null, so no later code in this activity may
						// use appContext.
						appContext = null;
						// A failure while removing the old main screen is only printed, so the new
						// main screen still starts.
						try {
							activityStack.pop(mainActivity);
							if ( mainActivity != null ) {
								mainActivity.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
						finish();
					} else if ( mainActivity != null && !fromForgetGestureLock ) {
						// After a config update the user must confirm a dialog whose button clears
						// the app caches, and this screen is not finished here.
						if ( fromUpdateConfig ) {
							UiMessenger.createAlertDialogWithButton(LoginActivity.this, null, getString(R.string.comm_msg_config_updated),
									null, (dialog, which) -> {
										MyApplication.clearCaches();
									});
						} else {
							finish();
						}
					} else {
						Intent intent = new Intent(LoginActivity.this, GestureLockSetActivity.class);
						// The flag is passed on so the setup screen knows it follows a
						// gesture-lock reset.
						if ( fromForgetGestureLock ) {
							intent.putExtra("fromForgetGestureLock", true);
						}
						startActivity(intent);
						this.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
						finish();
					}
			});
		}).start();
		// True means the server accepted the login; saving and navigation continue on the
		// background thread.
		return true;
	}
	
	public static EditText getLoginPwdEdt(LoginActivity activity) {
		return activity.loginPwdEdt;
	}
	
	public static WebserviceAsyncTask<LoginVerifyOutputBean> getLoginTask(LoginActivity activity) {
		return activity.loginTask;
	}
	
	/**
	 * Stores the task and returns it, so a caller can assign it and use it in one expression.
	 */
	public static WebserviceAsyncTask<LoginVerifyOutputBean> setLoginTask(LoginActivity activity, WebserviceAsyncTask<LoginVerifyOutputBean> task) {
		activity.loginTask = task;
		return task;
	}
	
	public static LoginVerifyOutputBean requestLoginVerify(LoginActivity activity) {
		return activity.requestLogin();
	}
	
	public static boolean onLoginResult(LoginActivity activity, LoginVerifyOutputBean outputBean){
		return activity.handleLoginResult(outputBean);
	}
}
