package com.fr.gather_1;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.gather_1.user.LoginActivity;
import com.fr.gather_1.webservice.service.AppServiceClient;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

import org.robolectric.RuntimeEnvironment;

import app.common.dialog.FileCrypto;
import app.db.GatherDbHelper;
import app.gather.activity.ActivityStack;
import app.gather.cache.AppContext;
import app.gesture.lock.GestureLockGuard;

import gather.server.GatherServer;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test helper: drives activities the way Android would, from one started intent to the next. */
public final class AppRunner {

    private AppRunner() {
    }

    /**
     * (Re)starts the gather server of stubs/ with fresh seed data on a free localhost port, and points the
     * app's plat and cmn endpoints (from its props) at that port; the org and OSS endpoints follow from the
     * server's own answers.
     */
    public static void startServer() throws java.io.IOException {
        int port = GatherServer.start(0);
        AppServiceClient client = AppServiceClient.getInstance();
        client.platEndPoint = client.platEndPoint.replaceFirst(":[0-9]+/", ":" + port + "/");
        client.cmnEndPoint = client.cmnEndPoint.replaceFirst(":[0-9]+/", ":" + port + "/");
    }

    /**
     * Gives the test a freshly installed app: Robolectric keeps one JVM for all tests, so the static state that a
     * device would lose with its process (utilcode's application, activity stack, gesture-lock counters, the database helper and the
     * caches read from it with the session) is dropped, and gather.db is opened anew and empty, as
     * MyApplication.onCreate does on a first start (the session then comes from the test's preferences).
     */
    public static void reset() {
        ActivityStack.getInstance().activities.clear();
        GestureLockGuard.startedCount = 0;
        GestureLockGuard.lockRequired = false;
        GestureLockGuard.skipNextLock = false;
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        GatherDbHelper.instance = null;
        AppContext.instance = null;
        FileCrypto.recordDao = null;
        app.deleteDatabase("gather.db");
        GatherDbHelper.init(app);
        AppContext.initialize();
    }

    /**
     * Lets the main looper and background work run for about the given time; the looper's clock moves with the
     * real one, so the app's own timeouts keep their length against real network work.
     */
    public static void settle(long millis) throws InterruptedException {
        long start = System.currentTimeMillis();
        long last = start;
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        while (last - start < millis) {
            Thread.sleep(20);
            long now = System.currentTimeMillis();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
        }
    }

    /** Lets the app and the server work until the condition holds, for at most the given real time; tells whether it holds. */
    public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        boolean holds;
        while (!(holds = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
            settle(100);
        }
        return holds;
    }

    /** await with a cap of 20 s. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 20000);
    }

    /** Logs the user in on the app's own login screen and waits until the screen has done its work. */
    public static void login(String loginId, String password) throws Exception {
        LoginActivity login = (LoginActivity) start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.loginNameEdt.setText(loginId);
        login.loginPwdEdt.setText(password);
        login.loginBtn.performClick();
        if (!await(login::isFinishing)) {
            throw new AssertionError("login of " + loginId + " did not finish");
        }
    }

    /** Starts the intent's activity and follows each activity it starts, printing every screen. */
    public static Activity follow(Intent intent, int maxScreens) throws Exception {
        Activity activity = start(intent);
        for (int i = 0; i < maxScreens; i++) {
            Intent next = null;
            for (int t = 0; t < 30 && next == null; t++) {
                settle(200);
                next = Shadows.shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            activity = start(next);
        }
        return activity;
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(300);
        System.out.println("== " + cls.getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        return activity;
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
