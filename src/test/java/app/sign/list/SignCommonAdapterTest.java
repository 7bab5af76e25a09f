/*
 * Builds local businesses in several stages and upload states and opens MainActivity. Checks which
 * businesses each stage sub-tab lists, the counts on the sub-tab and main tab badges, and how a
 * row shows its customer counts, upload status, check result and mask. Businesses of another
 * operator, or with a return time, stay out of the normal tab.
 */
package app.sign.list;

import static com.fr.gather_1.biz.AFragmentSignCommonWrapper.beforeLoanIndex;
import static com.fr.gather_1.biz.AFragmentSignCommonWrapper.signingIndex;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import app.data.entity.Customer;
import app.data.entity.Gather;

import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.AFragmentSignCommonWrapper;
import com.fr.gather_1.biz.BizScreens;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The stage sub-tabs list the operator's local businesses, with row details and badges. */
@RunWith(RobolectricTestRunner.class)
public class SignCommonAdapterTest {

    /**
     * Creates a local business with 李雷 as primary customer and two one-byte files, then sets its
     * stage and upload status and saves it.
     */
    static Gather business(String applyNum, String stage, String status) throws Exception {
        Gather gather = BizScreens.localBusiness(applyNum, "李雷", new byte[]{1}, new byte[]{2});
        gather.setBusinessStatus(stage);
        gather.setStatus(status);
        new GatherDao().update(gather);
        return gather;
    }

    static void addCustomer(Gather gather, String type, String delFlg) {
        Customer customer = new Customer();
        customer.setGather(gather);
        customer.setCustomerName("客户" + type);
        customer.setCustomerType(type);
        customer.setCustomerCreateWay("2");
        customer.setDelFlg(delFlg);
        new CustomerDao().add(customer);
    }

    /**
     * Hidden views read as an empty string, so asserting "" covers both hidden and blank labels.
     */
    static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void listsEachStageWithRowDetailsAndBadges() throws Exception {
        BizScreens.login("zhangsan");
        Gather failed = business("SQ-A", "10", "9");
        addCustomer(failed, "1", null);
        addCustomer(failed, "1", null);
        // A type 2 customer with delFlg 1; the guarantor count below stays hidden.
        addCustomer(failed, "2", "1");
        Gather interrupted = business("SQ-B", "10", "1");
        Gather modified = business("SQ-C", "10", "2");
        modified.setBizCheckResult("30");
        new GatherDao().update(modified);
        business("SQ-D", "05", "0");
        Gather returned = business("SQ-E", "10", "0");
        returned.setReturnDatetime("20240305150000");
        new GatherDao().update(returned);
        // Owned by lisi, so zhangsan's lists must not show it.
        Gather others = business("SQ-F", "10", "0");
        others.setOperatorLoginId("lisi");
        new GatherDao().update(others);

        MainActivity main = BizScreens.openMain();
        AFragmentSignCommonWrapper normal = BizScreens.wrapper(main, MainActivity.normalTabId);
        AFragmentSignCommon signing = normal.getCommon(signingIndex);
        // SQ-E is missing here because its return time puts it on the returned tab, and SQ-F
        // belongs to another operator.
        assertEquals(Arrays.asList("SQ-A", "SQ-B", "SQ-C"), BizScreens.rows(signing));
        assertEquals(Arrays.asList("SQ-D"), BizScreens.rows(normal.getCommon(beforeLoanIndex)));
        assertEquals(Arrays.asList("SQ-E"),
                BizScreens.rows(BizScreens.wrapper(main, MainActivity.returnedTabId).getCommon(signingIndex)));
        assertEquals("3", BizScreens.badge(normal, signingIndex));
        assertEquals("1", BizScreens.badge(normal, beforeLoanIndex));
        // The main tab badge is 4 here: the 3 signing businesses plus the 1 before-loan business,
        // without SQ-E on the returned tab.
        assertEquals("4", main.tabModels.get(0).getBadgeTV().getText().toString());

        // Row 0 is SQ-A, with status 9 and two type 1 customers besides the primary one.
        View row = signing.listAdapter.getView(0, null, signing.listView.getListView());
        assertEquals("二手车贷款", text(row, R.id.txtBizType));
        assertEquals("李雷", text(row, R.id.txtPrimaryName));
        assertEquals("SQ-A", text(row, R.id.txtApplyNum));
        assertEquals("主借款人", text(row, R.id.txtPrimaryCnt));
        assertEquals("共同借款人(2)", text(row, R.id.txtCoborrowerCnt));
        assertEquals("", text(row, R.id.txtGuarantorCnt));
        assertEquals("上传失败", text(row, R.id.txtUploadStatus));
        // The mask is hidden on the failed business and shown on the uploaded one below.
        assertEquals(View.GONE, row.findViewById(R.id.layoutMask).getVisibility());
        // an upload cut off with the process shows as aborted, and is stored so
        row = signing.listAdapter.getView(1, row, signing.listView.getListView());
        assertEquals("上传中止", text(row, R.id.txtUploadStatus));
        // Rendering the row wrote status 12 back to the database for the business stored with
        // status 1.
        assertEquals("12", new GatherDao().getById(interrupted.getId()).getStatus());
        row = signing.listAdapter.getView(2, row, signing.listView.getListView());
        assertEquals("已上传", text(row, R.id.txtUploadStatus));
        // A check result of 30 shows as business modified.
        assertEquals("业务已修改", text(row, R.id.txtBizCheckResult));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutMask).getVisibility());
    }
}
