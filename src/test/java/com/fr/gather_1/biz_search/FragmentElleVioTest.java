/*
 * Checks the search tab end to end: a found application, an empty result, a blank keyword and a
 * search while logged out. The search helper types the keyword, clicks, and waits until the
 * ListView's adapter is replaced. It then unwraps the HeaderViewListAdapter to reach the result
 * rows. The fragment is kept in a field so that the helper and the test body act on the same
 * views.
 */
package com.fr.gather_1.biz_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.common.dialog.AppUtils;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.mine.FragmentMineTest;
import com.fr.gather_1.vw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Search an application's status on the server from the search tab. */
@RunWith(RobolectricTestRunner.class)
public class FragmentElleVioTest {

    private FragmentElleVio search;

    /** Searches and waits for the list it shows. */
    private ListAdapter search(String keyword) throws Exception {
        ListView list = search.resultList.getListView();
        search.keywordEdit.setText(keyword);
        // The adapter from before the click is kept so the wait can tell a new result from the old
        // one. A search that left the same adapter in place would never end the wait.
        ListAdapter before = list.getAdapter();
        search.searchButton.performClick();
        AppRunner.await(() -> list.getAdapter() != before);
        // ListView wraps its adapter in HeaderViewListAdapter when it has headers or footers. The
        // wrapped adapter holds only the result rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchShowsTheStatusOrTheEmptyResult() throws Exception {
        MainActivity main = FragmentMineTest.mainAs("zhangsan", "abc123", MainActivity.searchTabId);
        search = (FragmentElleVio) main.getFragmentAt(MainActivity.searchTabId);
        assertEquals("请输入主借姓名或申请编号", search.keywordEdit.getHint().toString());

        // A lowercase keyword finds the uppercase application number.
        ListAdapter results = search("sq20240005");
        assertEquals(1, results.getCount());
        View row = results.getView(0, null, search.resultList.getListView());
        assertEquals("SQ20240005", text(row, R.id.txtApplyNo));
        assertEquals("孙刚", text(row, R.id.txtPrimaryName));
        // The submit time is shown with two spaces between the date and the time.
        assertEquals("2024/3/11  10:15", text(row, R.id.txtSubmitDatetime));
        // A failed check shows its reason row and hides the checking label.
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutCheckNotPassed).getVisibility());
        assertEquals("原因：收入证明不符合要求", text(row, R.id.txtCheckDictionaryDepict));
        assertEquals(View.GONE, row.findViewById(R.id.txtChecking).getVisibility());

        results = search("SQ99999999");
        assertEquals(0, results.getCount());
        assertEquals(View.VISIBLE, search.resultList.emptyView.getVisibility());
        // An empty result both shows the empty view and toasts the no-result string.
        assertEquals(main.getString(R.string.biz_search_no_result), ShadowToast.getTextOfLatestToast());

        // a blank keyword blocks the search; logged out, a search first asks to log in
        search.keywordEdit.setText("  ");
        // A keyword of spaces alone disables the button, so blank input never reaches the search.
        assertFalse(search.searchButton.isEnabled());
        AppUtils.logout();
        // Counting dialogs before the click lets the test require exactly one new dialog, the
        // login prompt.
        int shown = ShadowDialog.getShownDialogs().size();
        search.keywordEdit.setText("SQ20240004");
        search.searchButton.performClick();
        AppRunner.settle(300);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(main.getString(R.string.comm_confirm_login),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.subText)).getText().toString());
    }
}
