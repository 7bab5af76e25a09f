/*
 * Tests how the business-list wrapper brings server businesses into its sub-tabs: by application
 * number, by scanned code, by customer name or ID number, and by syncing all, plus the tab layout
 * when an authority hides the signing tab. Each test starts from a reset app and a freshly seeded
 * server through BizScreens.mainAs or login. It drives the download popup and dialogs with
 * BizScreens helpers and waits on a toast or a dialog text, because downloads finish in the
 * background. It then checks the rows, the badge counts and the local database.
 */
package com.fr.gather_1.biz;

import static com.fr.gather_1.biz.AFragmentSignCommonWrapper.beforeLoanIndex;
import static com.fr.gather_1.biz.AFragmentSignCommonWrapper.signingIndex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import app.data.entity.Gather;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;
import com.king.zxing.CameraScan;

import gather.server.GatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Getting businesses from the server into the lists. */
@RunWith(RobolectricTestRunner.class)
public class AFragmentSignCommonWrapperTest {

    @Test
    public void downloadsByApplicationNumber() throws Exception {
        MainActivity main = BizScreens.mainAs("zhangsan");
        AFragmentSignCommonWrapper normal = BizScreens.wrapper(main, MainActivity.normalTabId);
        normal.downloadButton.performClick();
        // Entry 0 of the download popup asks for an application number.
        BizScreens.popupItem(0);
        BizScreens.enter(R.id.edtApplyNum, "SQ20240001");
        BizScreens.waitForToast("业务信息下载成功！");
        AFragmentSignCommon signing = normal.getCommon(signingIndex);
        assertEquals(Arrays.asList("BIZ0001"), BizScreens.rows(signing));
        assertEquals("1", BizScreens.badge(normal, signingIndex));
        // The downloaded BIZ0001 brings its two seeded customers into the local gather.
        assertEquals(2, signing.listAdapter.getBeans().get(0).getGather().getCustomers().size());

        // a second download asks before it replaces the local copy
        BizScreens.forgetToasts();
        normal.downloadButton.performClick();
        BizScreens.popupItem(0);
        BizScreens.enter(R.id.edtApplyNum, "SQ20240001");
        BizScreens.waitFor(() -> BizScreens.lastMessage().contains("确定要覆盖原业务信息吗"));
        BizScreens.confirm();
        BizScreens.waitForToast("业务信息下载成功！");
        assertEquals(Arrays.asList("BIZ0001"), BizScreens.rows(signing));
        // Still exactly one gather with status 10: the confirmed download replaced the local copy
        // instead of adding another.
        assertEquals(1, new GatherDao().getGatherList("10", false).size());

        // an unknown number shows the server's remark; an empty one is refused at once
        normal.downloadButton.performClick();
        BizScreens.popupItem(0);
        BizScreens.enter(R.id.edtApplyNum, "SQ99999999");
        BizScreens.waitFor(() -> BizScreens.lastMessage().contains("未找到该业务"));
        normal.downloadButton.performClick();
        BizScreens.popupItem(0);
        // Blank spaces count as an empty number and are refused with a toast.
        BizScreens.enter(R.id.edtApplyNum, "  ");
        BizScreens.waitForToast("请输入申请编号！");
    }

    @Test
    public void downloadsByScannedCode() throws Exception {
        MainActivity main = BizScreens.mainAs("zhangsan");
        AFragmentSignCommonWrapper normal = BizScreens.wrapper(main, MainActivity.normalTabId);
        // Three codes are scanned in turn, with and without an org prefix; the checks below show
        // that only BIZ0007 ends up stored, once.
        for (String code : new String[]{"ORG002,BIZ0101", "BIZ0007", "ORG001,BIZ0007"}) {
            normal.downloadButton.performClick();
            // Entry 1 starts the scanner for a result instead of opening a dialog.
            BizScreens.popupItem(1);
            ShadowActivity.IntentForResult scan = Shadows.shadowOf(main).getNextStartedActivityForResult();
            assertEquals(MyCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
            // Feeds the scanned text back as if the camera had read it.
            Shadows.shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, code));
            // Lets each scan's handling run before the next popup is opened.
            AppRunner.settle(200);
        }
        BizScreens.waitForToast("业务信息下载成功！");
        // BIZ0007 is in the before-loan stage
        assertEquals(Arrays.asList("BIZ0007"), BizScreens.rows(normal.getCommon(beforeLoanIndex)));
        assertEquals("1", BizScreens.badge(normal, beforeLoanIndex));
        assertEquals(1, new GatherDao().getGatherList().size());
    }

    @Test
    public void afterLoanTabTakesTheSigningPlaceWhenSigningIsHidden() throws Exception {
        // APP10007 hides the signing tab; the other three keep their order
        AppRunner.reset();
        // The server is restarted after the reset and changed before login, so the session picks
        // up the extra authority from the fresh seed.
        AppRunner.startServer();
        GatherServer.service().findUser("zhangsan").getAsJsonArray("authoritys").add("APP10007");
        AppRunner.login("zhangsan", "abc123");
        AFragmentSignCommonWrapper normal = BizScreens.wrapper(BizScreens.openMain(), MainActivity.normalTabId);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < normal.pagerAdapter.getCount(); i++) {
            titles.add(normal.pagerAdapter.getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList("申请处", "签约前", "签约后"), titles);
        // The wrapper's static indexes follow the hidden tab: signing becomes -1 and after-loan
        // takes index 2.
        assertEquals(Arrays.asList(-1, 2), Arrays.asList(signingIndex, AFragmentSignCommonWrapper.afterLoanIndex));
    }

    @Test
    public void downloadsByCustomerNameOrIdNumber() throws Exception {
        // lisi holds APP30006: the download button asks for a name or ID number straight away
        MainActivity main = BizScreens.mainAs("lisi");
        AFragmentSignCommonWrapper normal = BizScreens.wrapper(main, MainActivity.normalTabId);
        normal.downloadButton.performClick();
        // For this user the button opens the keyword dialog directly, with no popup in between.
        assertEquals("请输入主借款人姓名或证件号码",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtInputHint)).getText().toString());
        BizScreens.enter(R.id.edtKeyword, "陈静");
        BizScreens.waitForToast("已下载1笔在途业务");
        assertEquals(Arrays.asList("BIZ0003"), BizScreens.rows(normal.getCommon(signingIndex)));

        normal.downloadButton.performClick();
        // The same dialog also takes an ID number; this one matches BIZ0007, which goes to the
        // before-loan list.
        BizScreens.enter(R.id.edtKeyword, "110112199101011057");
        BizScreens.waitForToast("已下载1笔在途业务");
        assertEquals(Arrays.asList("BIZ0007"), BizScreens.rows(normal.getCommon(beforeLoanIndex)));
        // After the download, the server lists lisi as the owner of BIZ0003.
        assertEquals("lisi", GatherServer.service().findBusiness(GatherServer.service().findUser("lisi"), "BIZ0003")
                .get("_owner").getAsString());
    }

    @Test
    public void syncKeepsTheTabInStepWithTheServer() throws Exception {
        BizScreens.login("zhangsan");
        GatherDao gatherDao = new GatherDao();
        // a draft never uploaded, a business the server no longer lists, and an old copy of BIZ0001
        Gather draft = BizScreens.localBusiness("SQ-LOCAL", "李雷", new byte[]{1}, new byte[]{2});
        Gather gone = BizScreens.localBusiness("SQ-GONE", "韩梅梅", new byte[]{1}, new byte[]{2});
        // BIZ0404 is an id the seeded server does not list, so sync must drop this gather.
        gone.setBusinessId("BIZ0404");
        gatherDao.update(gone);
        Gather old = BizScreens.localBusiness("SQ20240001", "王芳", new byte[]{1}, new byte[]{2});
        old.setBusinessId("BIZ0001");
        // An update time older than the server's makes this copy stale.
        old.setUpdateDatetime("20240101000000");
        gatherDao.update(old);
        MainActivity main = BizScreens.openMain();
        AFragmentSignCommonWrapper normal = BizScreens.wrapper(main, MainActivity.normalTabId);
        AFragmentSignCommon signing = normal.getCommon(signingIndex);
        // Rows appear in insertion order, by business id where one is set and by apply number
        // otherwise.
        assertEquals(Arrays.asList("SQ-LOCAL", "BIZ0404", "BIZ0001"), BizScreens.rows(signing));
        // The recording list is installed before the sync, so every add or remove the sync makes
        // is noted.
        Set<Thread> changers = BizScreens.threadsChangingRows(signing);

        normal.downloadAllButton.performClick();
        assertTrue(BizScreens.lastMessage().contains("是否同步后台的在途业务？"));
        BizScreens.confirm();
        BizScreens.waitForToast("同步成功！");
        // The never-uploaded draft stays, BIZ0404 goes, and BIZ0001 stays as one row.
        assertEquals(Arrays.asList("SQ-LOCAL", "BIZ0001"), BizScreens.rows(signing));
        // the rows the list view draws are changed on its own thread only
        assertEquals(Collections.singleton(Thread.currentThread()), changers);
        // The stale copy now carries the server's update time.
        assertEquals("20240301093000", gatherDao.getFirstByBusinessId("BIZ0001").getUpdateDatetime());
        assertEquals(null, gatherDao.getById(gone.getId()));
        // Two rows remain, so the signing badge shows 2.
        assertEquals("2", BizScreens.badge(normal, signingIndex));

        // the returned tab syncs the returned businesses
        AFragmentSignCommonWrapper returned = BizScreens.wrapper(main, MainActivity.returnedTabId);
        returned.downloadAllButton.performClick();
        BizScreens.confirm();
        // This step awaits no toast, so the test waits until the applying list fills.
        BizScreens.waitFor(() -> !BizScreens.rows(returned.getCommon(AFragmentSignCommonWrapper.applyingIndex)).isEmpty());
        assertEquals(Collections.singletonList("BIZ0002"), BizScreens.rows(returned.getCommon(AFragmentSignCommonWrapper.applyingIndex)));
    }
}
