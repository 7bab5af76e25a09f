/*
 * Tests the row menu of the business sub-tabs on the main screen against the stub gather server.
 * Each test begins with BizScreens.login, which resets the app's static state, restarts the server
 * with fresh seed data and logs zhangsan in. It then seeds local gathers with localBusiness or
 * serverCopy before opening MainActivity, so the lists load them. Server-side state is changed by
 * editing the business object that serverBusiness returns, and the tests rely on the next request
 * seeing that change. Results are read from the latest dialog, the toasts, the activity-start
 * queue, the DAOs and the files on disk.
 */
package com.fr.gather_1.biz;

import static com.fr.gather_1.biz.AFragmentSignCommonWrapper.applyingIndex;
import static com.fr.gather_1.biz.AFragmentSignCommonWrapper.beforeLoanIndex;
import static com.fr.gather_1.biz.AFragmentSignCommonWrapper.signingIndex;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.data.entity.Gather;

import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.google.gson.JsonObject;

import gather.server.GatherServer;
import gather.server.GatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** The row menu of a business list: continue, delete locally, abandon on the server. */
@RunWith(RobolectricTestRunner.class)
public class AFragmentSignCommonTest {

    /**
     * Looks the business up among zhangsan's businesses in the running service; the tests change
     * its properties in place.
     */
    static JsonObject serverBusiness(String businessId) {
        GatherService service = GatherServer.service();
        return service.findBusiness(service.findUser("zhangsan"), businessId);
    }

    /**
     * Each call takes one entry off the for-result queue, so it must match exactly one expected
     * start; the -1 default makes a missing gatherId extra fail against any stored id.
     */
    static void assertOpened(MainActivity main, Gather gather) {
        ShadowActivity.IntentForResult next = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(GatherActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(gather.getId(), next.intent.getIntExtra("gatherId", -1));
    }

    @Test
    public void continueOpensTheEditorAfterTheOnlineCheck() throws Exception {
        BizScreens.login("zhangsan");
        // Seeded in this order, the draft is row 0 and the copy row 1 of the signing list; the
        // draft has no business id, so rows lists it by its apply number.
        Gather draft = BizScreens.localBusiness("SQ-LOCAL", "李雷", new byte[]{1}, new byte[]{2});
        Gather copy = BizScreens.serverCopy("BIZ0001", "10");
        MainActivity main = BizScreens.openMain();
        // Both gathers have status 10, so both land in the signing sub-tab.
        AFragmentSignCommon signing = BizScreens.wrapper(main, MainActivity.normalTabId).getCommon(signingIndex);

        // never uploaded: no check, the editor opens
        BizScreens.rowAction(signing, 0, "继续");
        assertOpened(main, draft);
        // unchanged on the server: opens after the check
        BizScreens.rowAction(signing, 1, "继续");
        // The online check runs in the background, so the test waits until the editor start is
        // queued before taking it.
        BizScreens.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivityForResult() != null);
        assertOpened(main, copy);

        // changed, then abandoned on the server: the check result is shown and kept, nothing opens
        serverBusiness("BIZ0001").addProperty("businessUpdateDatetime", "20240401000000");
        // The server's update time now differs from the copy's 20240301093000, so the check
        // rejects the row.
        BizScreens.rowAction(signing, 1, "继续");
        BizScreens.waitFor(() -> BizScreens.lastMessage().contains("该业务已在后台被修改，请重新下载！"));
        // The rejection is written to the local gather as check result 30, not only shown.
        assertEquals("30", new GatherDao().getById(copy.getId()).getBizCheckResult());
        serverBusiness("BIZ0001").addProperty("_state", "abandoned");
        BizScreens.rowAction(signing, 1, "继续");
        BizScreens.waitFor(() -> BizScreens.lastMessage().contains("该业务已被放弃！"));
        // Neither rejected check queued an editor start.
        assertNull(Shadows.shadowOf(main).getNextStartedActivityForResult());

        // the editor deleted the draft: its row goes
        BizScreens.rowAction(signing, 0, "继续");
        ShadowActivity.IntentForResult editor = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // Hands back the editor's result with deleted=true for the draft's id; the list then keeps
        // only the copy.
        Shadows.shadowOf(main).receiveResult(editor.intent, 1, new Intent().putExtra("gatherId", draft.getId()).putExtra("deleted", true));
        BizScreens.waitFor(() -> BizScreens.rows(signing).size() == 1);
    }

    @Test
    public void deletesLocallyWithItsFiles() throws Exception {
        BizScreens.login("zhangsan");
        Gather draft = BizScreens.localBusiness("SQ-LOCAL", "李雷", new byte[]{1}, new byte[]{2});
        MainActivity main = BizScreens.openMain();
        AFragmentSignCommonWrapper normal = BizScreens.wrapper(main, MainActivity.normalTabId);
        AFragmentSignCommon signing = normal.getCommon(signingIndex);
        // Takes the path of the draft's first business record, which localBusiness wrote under
        // record/<gatherId>, so the test can check it on disk after the delete.
        File video = new File(new CustomerRecordDao().getBizRecordList(draft.getId(), false).get(0).getFileSavePath());
        assertTrue(video.exists());

        BizScreens.rowAction(signing, 0, "删除本地业务");
        assertTrue(BizScreens.lastMessage().contains("确定删除本地的该业务吗？"));
        BizScreens.confirm();
        // The delete runs after confirmation; waiting for the empty list avoids reading the
        // database before it finishes.
        BizScreens.waitFor(() -> BizScreens.rows(signing).isEmpty());
        assertNull(new GatherDao().getById(draft.getId()));
        assertFalse(video.exists());
        // An empty string means the badge is hidden, so no count remains for the signing sub-tab.
        assertEquals("", BizScreens.badge(normal, signingIndex));
    }

    @Test
    public void abandonsOnTheServer() throws Exception {
        BizScreens.login("zhangsan");
        // Status 05 puts BIZ0007 in the before-loan sub-tab and status 01 puts BIZ0006 in the
        // applying one, each as row 0.
        BizScreens.serverCopy("BIZ0007", "05");
        BizScreens.serverCopy("BIZ0006", "01");
        MainActivity main = BizScreens.openMain();
        AFragmentSignCommonWrapper normal = BizScreens.wrapper(main, MainActivity.normalTabId);
        AFragmentSignCommon beforeLoan = normal.getCommon(beforeLoanIndex);

        // the server refuses while the business is submitted: its message shows and the row stays
        serverBusiness("BIZ0007").addProperty("_state", "submitted");
        BizScreens.rowAction(beforeLoan, 0, "删除业务");
        assertTrue(BizScreens.lastMessage().contains("删除后服务器上的业务也将放弃"));
        BizScreens.confirm();
        // The server's refusal text arrives as a toast, and the local row is left alone.
        BizScreens.waitForToast("该业务已提交，不能作废");
        assertEquals(Arrays.asList("BIZ0007"), BizScreens.rows(beforeLoan));

        // Clearing the state lets the second attempt pass, and the server then records BIZ0007 as
        // abandoned.
        serverBusiness("BIZ0007").addProperty("_state", "");
        BizScreens.rowAction(beforeLoan, 0, "删除业务");
        BizScreens.confirm();
        BizScreens.waitFor(() -> BizScreens.rows(beforeLoan).isEmpty());
        assertEquals("abandoned", serverBusiness("BIZ0007").get("_state").getAsString());

        // already abandoned there (205) counts as done as well
        AFragmentSignCommon applying = normal.getCommon(applyingIndex);
        BizScreens.rowAction(applying, 0, "删除业务");
        BizScreens.confirm();
        BizScreens.waitFor(() -> BizScreens.rows(applying).isEmpty());
        // After both abandons, no gather of any status is left locally.
        assertEquals(Collections.emptyList(), new GatherDao().getGatherList());
    }
}
