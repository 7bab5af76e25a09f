/*
 * Seeds the local database with businesses for two operators and two statuses, then opens the
 * Submitted tab. It checks which rows the tab lists and in what order, plus the sort popup, the
 * search filter, the read-only view and delete. The business helper writes a Gather and its
 * customer through the DAOs. The rows helper renders every adapter row into one string, so order
 * and filtering fit in a single assertion. The choose helper taps a row and picks from the item
 * dialog that appears. The login happens before seeding and before the tab opens.
 */
package com.fr.gather_1.submitted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.data.entity.Customer;
import app.data.entity.Gather;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.mine.FragmentMineTest;
import com.fr.gather_1.vw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** Browse, sort and filter the submitted businesses, view one read-only, delete one. */
@RunWith(RobolectricTestRunner.class)
public class FragmentSubmittedTest {

    private FragmentSubmitted submitted;

    /** A business as the upload leaves it once submitted (status "4"; nothing in the app sets it yet). */
    private static Gather business(String applyNum, String primary, String status, String commitTime, String operator) {
        // Only applyNum, status, commitTime and operator vary between businesses. The other fields
        // are fixed, so any difference in listing comes from those four.
        Gather gather = new Gather();
        gather.setApplyNum(applyNum);
        gather.setBusinessStatus("10");
        gather.setBusinessType("1");
        gather.setBusinessCreateWay("1");
        gather.setCreateTime("20240301090000");
        gather.setOperatorLoginId(operator);
        gather.setStatus(status);
        gather.commitTime = commitTime;
        // Adding through the DAO gives the Gather the id that the view and delete steps later
        // compare against.
        new GatherDao().add(gather);
        Customer customer = new Customer();
        customer.setGather(gather);
        customer.setCustomerCreateWay("1");
        customer.setCustomerType("0");
        customer.setCustomerName(primary);
        // The customer is linked to its Gather before being saved. Its name is what the row's
        // custName field shows.
        new CustomerDao().add(customer);
        return gather;
    }

    /** The rows as shown: apply number, primary name and day of submission. */
    private String rows() {
        StringBuilder text = new StringBuilder();
        ListView list = submitted.listView.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the reused view makes the adapter build every row fresh, including
            // rows not laid out on screen.
            View row = list.getAdapter().getView(i, null, list);
            text.append(((TextView) row.findViewById(R.id.applyNum)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.custName)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.submitTime)).getText()).append(';');
        }
        return text.toString();
    }

    /** Taps a row and picks an entry of its menu (0 view, 1 delete). */
    private void choose(int row, int entry) throws Exception {
        // A row click opens an AlertDialog whose items are clicked by index, as the helper's
        // comment lists.
        Shadows.shadowOf(submitted.listView.getListView()).performItemClick(row);
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
        AppRunner.settle(300);
    }

    @Test
    public void listsSortsFiltersOpensAndDeletes() throws Exception {
        FragmentMineTest.loginAs("zhangsan", "abc123");
        Gather first = business("SQ1", "王芳", "4", "20240310143000", "zhangsan");
        business("SQ2", "Li Lei", "4", "20240312090000", "zhangsan");
        business("SQ3", "赵磊", "4", "20240311101500", "zhangsan");
        business("SQ4", "周伟", "2", "20240309101500", "zhangsan");
        business("SQ5", "李倩", "4", "20240309101500", "lisi");
        MainActivity main = FragmentMineTest.openMain(MainActivity.submittedTabId);
        submitted = (FragmentSubmitted) main.getFragmentAt(MainActivity.submittedTabId);
        assertTrue(AppRunner.await(() -> submitted.listView.loaded));
        // The default order is oldest submission first: SQ1 (10th), SQ3 (11th), SQ2 (12th). SQ4
        // with status "2" and SQ5 belonging to lisi are not listed.
        assertEquals("SQ1 王芳 2024年3月10日;SQ3 赵磊 2024年3月11日;SQ2 Li Lei 2024年3月12日;", rows());

        submitted.sortView.performClick();
        PopupWindow sort = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Item 1 of the sort popup turns the order to newest first.
        Shadows.shadowOf((ListView) sort.getContentView().findViewById(R.id.itemList)).performItemClick(1);
        assertEquals("SQ2 Li Lei 2024年3月12日;SQ3 赵磊 2024年3月11日;SQ1 王芳 2024年3月10日;", rows());

        // "LI" matches the name "Li Lei" and "sq3" matches the apply number SQ3, so the search
        // ignores case. Each filter shows in the adapter right after setText.
        submitted.searchInput.setText("LI");
        assertEquals("SQ2 Li Lei 2024年3月12日;", rows());
        submitted.searchInput.setText("sq3");
        assertEquals("SQ3 赵磊 2024年3月11日;", rows());
        submitted.searchInput.setText("");
        // Clearing the search brings back all three listed businesses.
        assertEquals(3, submitted.listView.getListView().getAdapter().getCount());

        // view: the editor opens the business read-only
        choose(2, 0);
        Intent view = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(GatherActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(first.getId(), view.getIntExtra("gatherId", -1));
        GatherActivity editor = (GatherActivity) AppRunner.start(view);
        assertTrue(editor.readMode);
        assertEquals(View.GONE, editor.findViewById(R.id.actSubmit).getVisibility());

        // delete, once confirmed, removes the row and the business
        choose(2, 1);
        FragmentMineTest.confirm();
        assertEquals("SQ2 Li Lei 2024年3月12日;SQ3 赵磊 2024年3月11日;", rows());
        // The business is gone from the database too, not just from the list.
        assertNull(new GatherDao().getById(first.getId()));
    }
}
