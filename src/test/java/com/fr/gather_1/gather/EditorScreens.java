package com.fr.gather_1.gather;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.data.entity.Gather;
import app.gather.cache.AppContext;
import app.widget.dialog.view.ConfirmDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.biz.bean.DownloadBusinessInputBean;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.user.model.UserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.sign.biz.action.DownloadBusinessAction;
import gather.server.GatherServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the editor tests: a seed user logged in, the editor opened as the lists open it, its tabs and dialogs. */
public final class EditorScreens {

    private EditorScreens() {
    }

    /** A fresh app and gather server, the seed configs changed as given (id, value, ...), the user logged in on the login screen. */
    public static void login(String loginId, String... configs) throws Exception {
        AppRunner.reset();
        AppRunner.startServer();
        for (int i = 0; i < configs.length; i += 2) {
            config(configs[i]).addProperty("configValue", configs[i + 1]);
        }
        AppRunner.login(loginId, "abc123");
        started();
    }

    /** The intents of the activities started since the last call (the screens after the login are not followed). */
    public static List<Intent> started() {
        List<Intent> intents = new ArrayList<>();
        for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            intents.add(next);
        }
        return intents;
    }

    public static Intent startedOf(Class<?> activity) {
        for (Intent intent : started()) {
            if (intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    static JsonObject config(String id) {
        for (JsonElement config : GatherServer.service().db.getAsJsonArray("configs")) {
            if (id.equals(config.getAsJsonObject().get("configId").getAsString())) {
                return config.getAsJsonObject();
            }
        }
        throw new AssertionError("no config " + id);
    }

    /** A new business, opened with the extras of FragmentNormalBiz.startGatherActivity. */
    public static GatherActivity openNew(String businessType, String businessStatus) throws Exception {
        return (GatherActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), GatherActivity.class)
                .putExtra("businessType", businessType).putExtra("businessStatus", businessStatus));
    }

    /** A stored business, opened as a list row opens it (readMode as the submitted tab's "view"). */
    public static GatherActivity open(int gatherId, boolean readMode) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GatherActivity.class).putExtra("gatherId", gatherId);
        if (readMode) {
            intent.putExtra("readMode", true);
        }
        return (GatherActivity) AppRunner.start(intent);
    }

    /** The server's business with this application number, downloaded and stored as the download button stores it. */
    public static Gather download(String applicationNo) {
        UserInfo user = AppContext.getInstance().getUserInfo();
        DownloadBusinessInputBean input = new DownloadBusinessInputBean();
        input.setApplicationNo(applicationNo);
        input.setBranchId(user.getBranchId());
        input.setDataSource(user.getDataSource());
        input.setOrganId(user.getOrganId());
        return new GatherDao().addFromServer(new DownloadBusinessAction().download(input).getBusinessInfo());
    }

    public static FragmentGatherBiz bizTab(GatherActivity editor) {
        return (FragmentGatherBiz) editor.custPagerAdapter.getFragments().get(0);
    }

    /** The customer tab at the pager position, shown as a tap on its title shows it. */
    public static FragmentGatherCust custTab(GatherActivity editor, int position) throws Exception {
        editor.tabViewPager.setCurrentItem(position);
        AppRunner.settle(100);
        return (FragmentGatherCust) editor.custPagerAdapter.getFragments().get(position);
    }

    /** Clicks a button the user can see and press. */
    public static void click(View button) throws Exception {
        assertTrue(button.isShown() && button.isEnabled());
        button.performClick();
        AppRunner.settle(100);
    }

    public static List<String> texts(TextView... views) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** Clicks the positive button of the confirm dialog shown last. */
    public static void confirm() throws Exception {
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.positiveButton.performClick();
        AppRunner.settle(200);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app run until the condition holds, for at most the given real time. */
    public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
        assertTrue("timed out", AppRunner.await(condition, millis));
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        waitFor(condition, 10000);
    }
}
