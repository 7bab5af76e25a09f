package com.fr.gather_1.biz;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.common.dialog.DateUtils;
import app.common.dialog.FileUtils;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import app.data.entity.Gather;
import app.gather.cache.AppContext;
import app.oss.client.OssClientHolder;
import app.widget.dialog.view.ConfirmDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.biz.weight.BadgedTabPageIndicator;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** Shared steps of the main-screen and business-list tests: log in, open the main screen, work its lists and dialogs. */
public final class BizScreens {

    private BizScreens() {
    }

    /** A fresh gather server and the user logged in on the login screen, then the main screen with its lists loaded. */
    public static MainActivity mainAs(String loginId) throws Exception {
        login(loginId);
        return openMain();
    }

    /** A fresh gather server, and the user (password abc123) logged in on the login screen. */
    public static void login(String loginId) throws Exception {
        AppRunner.reset();
        OssClientHolder.clearAll();
        AppRunner.startServer();
        AppRunner.login(loginId, "abc123");
    }

    public static MainActivity openMain() throws Exception {
        MainActivity main = (MainActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        waitFor(() -> !main.hasPendingWork());
        // forget the screens started before (the login's gesture-lock setup)
        while (Shadows.shadowOf(main).getNextStartedActivityForResult() != null) {
            continue;
        }
        while (Shadows.shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        return main;
    }

    public static AFragmentSignCommonWrapper wrapper(MainActivity main, int tabId) {
        return (AFragmentSignCommonWrapper) main.getFragmentAt(tabId);
    }

    /** The rows a sub-tab lists, as their gathers' business ids (or apply numbers when none). */
    public static List<String> rows(AFragmentSignCommon tab) {
        List<String> rows = new ArrayList<>();
        for (SignCommonBizBean bean : tab.listAdapter.getBeans()) {
            Gather gather = bean.getGather();
            rows.add(gather.getBusinessId() != null ? gather.getBusinessId() : gather.getApplyNum());
        }
        return rows;
    }

    /** Gives the tab's list a copy of its rows that notes each thread adding or removing one. */
    public static Set<Thread> threadsChangingRows(AFragmentSignCommon tab) {
        Set<Thread> threads = ConcurrentHashMap.newKeySet();
        tab.listAdapter.beans = new ArrayList<SignCommonBizBean>(tab.listAdapter.beans) {
            @Override
            public boolean add(SignCommonBizBean bean) {
                threads.add(Thread.currentThread());
                return super.add(bean);
            }

            @Override
            public SignCommonBizBean remove(int index) {
                threads.add(Thread.currentThread());
                return super.remove(index);
            }

            @Override
            public boolean remove(Object bean) {
                threads.add(Thread.currentThread());
                return super.remove(bean);
            }
        };
        return threads;
    }

    /** A text of a row as the list draws it. */
    public static String rowText(AFragmentSignCommon tab, int position, int id) {
        View row = tab.listAdapter.getView(position, null, tab.listView.getListView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    public static String badge(AFragmentSignCommonWrapper wrapper, int index) {
        TextView badge = ((BadgedTabPageIndicator.TabView) wrapper.tabIndicator.tabStrip.getChildAt(index)).getBadgeView();
        return badge.getVisibility() == TextView.VISIBLE ? badge.getText().toString() : "";
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        assertTrue("timed out", AppRunner.await(condition, 10000));
    }

    /** Taps the row at position and picks the menu entry with the given title. */
    public static void rowAction(AFragmentSignCommon tab, int position, String title) throws Exception {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(tab.listView.getListView()).performItemClick(position);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no row menu", menu != before && menu.isShowing());
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(items.getItem(i).toString())) {
                Shadows.shadowOf(menu).clickOnItem(i);
                AppRunner.settle(200);
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** Clicks yes on the confirm dialog shown last. */
    public static void confirm() throws Exception {
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.positiveButton.performClick();
        AppRunner.settle(300);
    }

    /** Picks an entry of the popup menu shown last. */
    public static void popupItem(int position) throws Exception {
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Shadows.shadowOf((ListView) popup.getContentView().findViewById(R.id.itemList)).performItemClick(position);
        AppRunner.settle(200);
    }

    /** Types into a field of the dialog shown last and clicks its yes button. */
    public static void enter(int fieldId, String text) throws Exception {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(fieldId)).setText(text);
        confirm();
    }

    /** Confirms the upload question, and the not-Wi-Fi question when the network asks it (the main thread does not run on). */
    public static void confirmUpload() throws Exception {
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        if (lastMessage().contains("不是Wi-Fi网络")) {
            ((ConfirmDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        }
    }

    /** Some bytes to stand in for a photo or a video. */
    public static byte[] content(int size, int seed) {
        byte[] bytes = new byte[size];
        new Random(seed).nextBytes(bytes);
        return bytes;
    }

    /** All texts of the dialog shown last, joined. */
    public static String lastMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder texts = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts.toString();
    }

    static void collect(View view, StringBuilder texts) {
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Waits for a toast with the given text (forgetToasts first when the same text was shown before). */
    public static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void forgetToasts() {
        ShadowToast.reset();
    }

    /**
     * A local business of the logged-in user as the editor leaves it (draft, signing stage): a primary customer
     * with a photo, and a video of the business, both files on disk and not yet encrypted.
     */
    public static Gather localBusiness(String applyNum, String customerName, byte[] photo, byte[] video) throws Exception {
        GatherDao gatherDao = new GatherDao();
        Gather gather = new Gather();
        gather.generateMobileBusinessId();
        gather.setBusinessType("2");
        gather.setBusinessStatus("10");
        gather.setApplyNum(applyNum);
        gather.setStatus("0");
        gather.setBusinessCreateWay("2");
        gather.setCreateTime(DateUtils.getTimestamp());
        gather.setOperatorLoginId(AppContext.getInstance().getUserInfo().getLoginId());
        gatherDao.add(gather);
        Customer customer = new Customer();
        customer.setGather(gather);
        customer.setCustomerName(customerName);
        customer.setCustomerType("0");
        customer.setCustomerCreateWay("2");
        customer.setIdKind("1");
        customer.setIdNo("110101199001011234");
        new CustomerDao().add(customer);
        CustomerRecordDao recordDao = new CustomerRecordDao();
        CustomerRecord photoRecord = record("C003", FileUtils.getOrCreateFile(String.valueOf(customer.getId()), "photo.jpg"), photo);
        photoRecord.setCustomer(customer);
        recordDao.add(photoRecord);
        CustomerRecord videoRecord = record("B007", FileUtils.getOrCreateFile("record/" + gather.getId(), "video.mp4"), video);
        videoRecord.setGather(gather);
        recordDao.add(videoRecord);
        return gather;
    }

    /** A local copy of a seeded server business, as a download leaves it (same update time as the seed). */
    public static Gather serverCopy(String businessId, String businessStatus) throws Exception {
        Gather gather = localBusiness(businessId, "客户" + businessId, new byte[]{1}, new byte[]{2});
        gather.setBusinessId(businessId);
        gather.setBusinessStatus(businessStatus);
        gather.setUpdateDatetime("20240301093000");
        new GatherDao().update(gather);
        return gather;
    }

    static CustomerRecord record(String recordId, File file, byte[] content) throws Exception {
        Files.write(file.toPath(), content);
        CustomerRecord record = new CustomerRecord();
        record.setRecordId(recordId);
        record.setFileSavePath(file.getAbsolutePath());
        record.setEncryptFlg("0");
        record.setUploadFlg("1");
        return record;
    }
}
