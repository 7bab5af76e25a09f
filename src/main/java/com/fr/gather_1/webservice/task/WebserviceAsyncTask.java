/*
 * Runs one service call off the UI thread, optionally after a version check, and hands the result
 * back on the UI thread. onPreExecute shows a loading indicator and starts an optional timeout;
 * doInBackground checks the version, then calls listener.getOutputBean. onPostExecute, the timeout
 * and onCancelled all pass through the finished flag, so each task calls beforeCloseProgress at
 * most once. When an update blocks the call, finish shows the update prompt and, if no config
 * update is needed, starts a new task without a version check that reuses the same listener and
 * settings.
 */
package com.fr.gather_1.webservice.task;

import app.common.dialog.AppUpdater;
import app.common.util.UiMessenger;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fr.gather_1.global.bean.AppVersionOutputBean;
import com.fr.gather_1.vw.R;

/**
 * WebService异步调用任务<br>
 * 显示进度信息，按需先检查版本（版本检查同时设置机构端点），
 * 在后台线程调用listener.getOutputBean()，在UI线程调用listener.beforeCloseProgress(T)。
 */
public class WebserviceAsyncTask<T> extends AsyncTask<Void, Void, T> {

	/**
	 * 调用前的版本检查
	 */
	public enum VERSION_CHECK {
		// 不检查
		NONE,
		// 只检查APP版本
		APP_VERSION_ONLY,
		// 检查APP版本和配置版本
		ALL
	}

	/**
	 * WebService调用监听
	 */
	public interface OnCallServiceListener<T> {

		/**
		 * 后台线程中调用WebService
		 * 
		 * @return 接口返回值（失败时为null）
		 */
		T getOutputBean();

		/**
		 * UI线程中处理接口返回值（关闭进度对话框之前）
		 * 
		 * @param outputBean 接口返回值（失败时为null）
		 * @return true：由调用方关闭进度对话框
		 */
		boolean beforeCloseProgress(T outputBean);
	}

	public final VERSION_CHECK versionCheck;
	public final Activity activity;
	public final OnCallServiceListener<T> listener;
	public final String progressMessage;
	public final int timeout;
	public final AppUpdater appUpdater;

	// 连接失败时是否提示
	public boolean toastWhenConnFail = true;
	// 版本检查失败
	public boolean versionFailed;
	// 需要更新APP或配置
	public boolean versionBlocked;
	/**
	 * True only while this task owns the indicator; it is cleared when the indicator is hidden or
	 * when the listener takes over closing it.
	 */
	public boolean loadingShown;
	/**
	 * Read and written only on the main thread (onPostExecute, onCancelled and the main-looper
	 * handler), which is why a plain boolean is enough.
	 */
	public boolean finished;

	public final Handler handler = new Handler(Looper.getMainLooper());
	public final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// 超时：中止调用，按连接失败处理
			if (!finished) {
				// Asks to interrupt the worker, then reports failure at once. The framework then
				// calls onCancelled instead of onPostExecute, and finds finished already set.
				cancel(true);
				finish(null);
			}
		}
	};

	/**
	 * @param versionCheck 是否需要版本检查
	 * @param activity 上下文（可为null）
	 * @param listener 回调方法
	 * @param progressMessage 进度条描述信息（null时不显示）
	 * @param timeout 超时时间（毫秒，0时不限）
	 */
	public WebserviceAsyncTask(VERSION_CHECK versionCheck, Activity activity,
			OnCallServiceListener<T> listener, String progressMessage, int timeout) {
		this.versionCheck = versionCheck;
		this.activity = activity;
		this.listener = listener;
		this.progressMessage = progressMessage;
		this.timeout = timeout;
		this.appUpdater = new AppUpdater(activity);
	}

	public void setToastWhenConnFail(boolean toastWhenConnFail) {
		this.toastWhenConnFail = toastWhenConnFail;
	}

	@Override
	protected void onPreExecute() {
		// The indicator appears only when both an activity and a message are present; a timeout of
		// 0 or less starts no timer.
		if (activity != null && progressMessage != null) {
			UiMessenger.getInstance().showLoading(activity, progressMessage);
			loadingShown = true;
		}
		if (timeout > 0) {
			handler.postDelayed(timeoutRunnable, timeout);
		}
	}

	@Override
	protected T doInBackground(Void... params) {
		if (versionCheck != VERSION_CHECK.NONE) {
			// 检测版本信息（成功时设置机构命名空间及端点）
			AppVersionOutputBean version = appUpdater.fetchVersionInfo();
			// A null answer, or one whose result is false, sets versionFailed, which finish shows
			// as a service message when the updater kept an answer.
			if (version == null || !version.isResult()) {
				versionFailed = true;
				return null;
			}
			// A required app update blocks both APP_VERSION_ONLY and ALL; a config update blocks
			// only ALL.
			if (appUpdater.isUpdateRequired()
					|| (versionCheck == VERSION_CHECK.ALL && appUpdater.isConfigUpdateRequired())) {
				versionBlocked = true;
				return null;
			}
		}
		// Skips the listener call when the timeout has already cancelled the task during the
		// version check.
		if (isCancelled()) {
			return null;
		}
		return listener.getOutputBean();
	}

	@Override
	protected void onPostExecute(T result) {
		finish(result);
	}

	@Override
	protected void onCancelled(T result) {
		// Only stops the timer and hides the indicator; the listener hears nothing unless the
		// timeout path already ran finish.
		handler.removeCallbacks(timeoutRunnable);
		if (!finished) {
			finished = true;
			closeProgress();
		}
	}

	public final void finish(T result) {
		// Whichever arrives first, the result or the timeout, is reported; later calls return
		// here.
		if (finished) {
			return;
		}
		finished = true;
		handler.removeCallbacks(timeoutRunnable);

		// 需要更新时，先提示更新；不需要更新配置时继续调用
		if (versionBlocked && activity != null) {
			closeProgress();
			// In the callback, a required config update shows the config prompt and reports null
			// to the listener; otherwise the call is retried on the thread pool with
			// VERSION_CHECK.NONE, and that new task delivers the result. When promptUpdate does
			// not call back, as the tests show for a mandatory update, the listener gets nothing.
			appUpdater.promptUpdate(false, () -> {
				if (versionCheck == VERSION_CHECK.ALL && appUpdater.isConfigUpdateRequired()) {
					appUpdater.promptConfigUpdate();
					listener.beforeCloseProgress(null);
				} else {
					WebserviceAsyncTask<T> task = new WebserviceAsyncTask<>(VERSION_CHECK.NONE,
							activity, listener, progressMessage, timeout);
					task.setToastWhenConnFail(toastWhenConnFail);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});
			return;
		}

		// Messages appear only with an activity. A null result may also come from the listener
		// itself, and with toasts enabled it shows the connection message too.
		if (result == null && activity != null) {
			if (versionFailed && appUpdater.latestVersion != null) {
				// 版本检查失败
				UiMessenger.getInstance().showServiceMessage(activity, appUpdater.latestVersion);
			} else if (toastWhenConnFail && !versionBlocked) {
				// 连接服务器失败
				UiMessenger.showToastById(activity, R.string.comm_msg_conn_server_failed, Toast.LENGTH_LONG);
			}
		}

		// If the listener returns true, it owns the indicator from here on, and this task never
		// hides it.
		if (listener.beforeCloseProgress(result)) {
			// 由调用方关闭进度对话框
			loadingShown = false;
		} else {
			closeProgress();
		}
	}

	public final void closeProgress() {
		// Repeated calls hide the indicator at most once.
		if (loadingShown) {
			loadingShown = false;
			UiMessenger.getInstance().hideLoading();
		}
	}
}
