/*
 * Application entry point. It keeps a weak reference to the application context and configures
 * logging. In the main process only, it then initialises the crash handler, preferences, database,
 * session context, web service client, location client and TTS engine, in that order. clearCaches
 * is the exit path used by the activities' back handling: it clears the OSS clients and finishes
 * every activity.
 */
package com.fr.gather_1.index;

import android.app.Application;
import android.content.Context;

import com.fr.gather_1.webservice.service.AppServiceClient;

import app.oss.client.OssClientHolder;
import app.settings.AppPreferences;
import app.common.dialog.AmapLocator;
import app.common.dialog.CrashHandler;
import app.db.GatherDbHelper;
import app.gather.cache.AppContext;
import app.tts.TtsEngine;
import app.common.util.Logger;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ProcessUtils;

import java.lang.ref.WeakReference;

public class MyApplication extends Application {

	/**
	 * Set in onCreate; getAppContext reads it through the weak reference.
	 */
	public static WeakReference<Context> appContext;

	public static Context getAppContext() {
		return appContext.get();
	}

	public static void clearCaches() {
		OssClientHolder.clearAll();

		ActivityUtils.finishAllActivities();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = new WeakReference<>(getApplicationContext());

		// 初始化工具类配置
		initLoggerConfig();

		initSdkSettings();

		// A null process name skips all of the initialisation below, as does a process whose name
		// contains :push or :location.
		String processName = ProcessUtils.getCurrentProcessName();
		if (processName != null) {
			// 推送及定位进程中不做以下初始化
			if (!(processName.contains(":push") || processName.contains(":location"))) {

				CrashHandler instance = CrashHandler.getInstance();
				instance.init(getApplicationContext());

				AppPreferences care = AppPreferences.getInstance();
				care.init(getApplicationContext());

				GatherDbHelper.init(getApplicationContext());

				AppContext.initialize();

				// 初始化WebService代理
				AppServiceClient.newInstance();

				AmapLocator.getInstance().initClient(getApplicationContext());

				TtsEngine.initInstance(this.getApplicationContext());
			}
		}
	}

	public final void initSdkSettings() {
		{
			Logger.level = 1;
			Logger.enabled = false;
			Logger.mode = 0;

			// Runs after initLoggerConfig, so this setEnabled(true) is the later of the two enable
			// calls.
			Logger.setEnabled(true);
		}
	}

	public final void initLoggerConfig() {
		Logger.Builder builder = Logger.builder();
		builder.setEnabled(false);
		builder.setWriteFile(true);
	}
}
