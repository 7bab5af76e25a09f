/*
 * Drives one before-loan submit twice against the in-test gather server. In the first round the
 * server's copy of BIZ0007 is marked abandoned: the app shows the server's message and records the
 * submit as failed. In the second round the state is cleared and the first server customer is
 * locked: the app asks to leave that customer out, and a confirm lets the submit finish. Both
 * rounds go through submitFromEditor, which taps the row's continue action and hands the main
 * screen the editor's result. Both setup and assertions go through serverBusiness, which reads the
 * server's own record.
 */
package com.fr.gather_1.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import app.data.entity.Customer;
import app.data.entity.Gather;
import app.oss.client.OssClientHolder;

import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import gather.server.GatherServer;
import gather.server.GatherService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the server answers to a submit (before-loan list): a refusal, and customers it can't take (205). */
@RunWith(RobolectricTestRunner.class)
public class FragmentBeforeLoanTest {

    @After
    public void dropTheOssClient() {
        // it points at this test's server
        OssClientHolder.clearAll();
    }

    static JsonObject serverBusiness() {
        GatherService service = GatherServer.service();
        // The tests rely on addProperty calls on the returned object changing what the server
        // answers to the app's next request. The lookup is repeated on every call.
        return service.findBusiness(service.findUser("zhangsan"), "BIZ0007");
    }

    /** Continue on the row (online check first), and the editor's submit button. */
    static void submitFromEditor(MainActivity main, AFragmentSignCommon tab, Gather gather) throws Exception {
        BizScreens.rowAction(tab, 0, "继续");
        // The continue action runs its online check before it starts the editor, so the started
        // activity only appears some time after the tap. Reading it at once could give null.
        BizScreens.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult editor = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // Result code 3 with the gather id is what the editor's submit button returns. Handing it
        // to the main screen is what starts the submit.
        Shadows.shadowOf(main).receiveResult(editor.intent, 3, new Intent().putExtra("gatherId", gather.getId()));
    }

    @Test
    public void refusalMarksTheSubmitFailedAndLockedCustomersCanBeLeftOut() throws Exception {
        BizScreens.login("zhangsan");
        Gather gather = BizScreens.serverCopy("BIZ0007", "05");
        Customer known = new Customer();
        known.setGather(gather);
        known.setCustomerName("李倩");
        known.setCustomerId("CUS0009");
        known.setCustomerType("1");
        known.setCustomerCreateWay("1");
        // A customer stored locally for this gather beside the server copy's data. The second
        // round expects the app's message to name this customer once the server locks its first
        // customer.
        new CustomerDao().add(known);
        MainActivity main = BizScreens.openMain();
        AFragmentSignCommon beforeLoan = BizScreens.wrapper(main, MainActivity.normalTabId)
                .getCommon(AFragmentSignCommonWrapper.beforeLoanIndex);

        // abandoned on the server while it was edited: the server's message shows and the submit is marked failed
        submitFromEditor(main, beforeLoan, gather);
        serverBusiness().addProperty("_state", "abandoned");
        BizScreens.waitFor(() -> BizScreens.lastMessage().contains("该业务已作废"));
        // Status 21 is the stored value the refusal leaves. Waiting for it first keeps the
        // row-text assert from reading before the database write.
        BizScreens.waitFor(() -> "21".equals(new GatherDao().getById(gather.getId()).getStatus()));
        assertEquals("提交失败", BizScreens.rowText(beforeLoan, 0, R.id.txtUploadStatus));

        // the server takes it again but has locked 李倩: the user leaves her out and the submit is sent again
        serverBusiness().addProperty("_state", "");
        // Only the first entry of customerInfo is locked. The assertions at the end still expect
        // both names on the server, in the same order.
        serverBusiness().getAsJsonArray("customerInfo").get(0).getAsJsonObject().addProperty("_locked", "1");
        submitFromEditor(main, beforeLoan, gather);
        BizScreens.waitFor(() -> BizScreens.lastMessage().contains("客户李倩已在服务器删除或锁定"));
        // Confirming the dialog lets the submit go on without the locked customer. The success
        // toast only appears after it.
        BizScreens.confirm();
        BizScreens.waitForToast("提交成功：主借款人 客户BIZ0007");
        // A submitted business leaves both the before-loan list and the local database, so both
        // the adapter and GatherDao are checked.
        BizScreens.waitFor(() -> beforeLoan.listAdapter.getCount() == 0);
        assertNull(new GatherDao().getById(gather.getId()));
        assertEquals("submitted", serverBusiness().get("_state").getAsString());
        List<String> customers = new ArrayList<>();
        for (JsonElement customer : serverBusiness().getAsJsonArray("customerInfo")) {
            customers.add(customer.getAsJsonObject().get("customerName").getAsString());
        }
        assertEquals(Arrays.asList("李倩", "客户BIZ0007"), customers);
    }
}
