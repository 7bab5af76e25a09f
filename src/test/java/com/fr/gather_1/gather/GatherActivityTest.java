/*
 * Exercises GatherActivity, the business editor, through EditorScreens and the fake GatherServer.
 * It covers new businesses opened by type and status, stored ones downloaded by apply number and
 * opened editable or read-only, return reasons, the add-customer-tab dialog and leaving the
 * screen. Each test starts from AppRunner.reset and a login. It checks the title, the tab titles,
 * button visibility, the local Gather row and the activity result. Three small readers turn views
 * into strings so that whole screens compare as lists.
 */
package com.fr.gather_1.gather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import app.data.entity.Gather;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;

import gather.server.GatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The business editor. */
@RunWith(RobolectricTestRunner.class)
public class GatherActivityTest {

    @Before
    public void setUp() throws Exception {
        AppRunner.reset();
        EditorScreens.login("zhangsan");
    }

    static List<String> tabs(GatherActivity editor) {
        // Collects page titles in pager order: index 0 is the business tab and the customer tabs
        // follow.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < editor.custPagerAdapter.getCount(); i++) {
            titles.add(editor.custPagerAdapter.getPageTitle(i));
        }
        return titles;
    }

    static String title(GatherActivity editor) {
        return ((TextView) editor.findViewById(R.id.topBarTitle)).getText().toString();
    }

    static List<String> reasons(GatherActivity editor) {
        List<String> rows = new ArrayList<>();
        // Each child of returnReasonTable is a TableRow. A row without txtLabel yields only its
        // reason, and a labelled one yields label:reason, for example 主借:手机号码有误.
        for (int i = 0; i < editor.returnReasonTable.getChildCount(); i++) {
            TableRow row = (TableRow) editor.returnReasonTable.getChildAt(i);
            TextView label = row.findViewById(R.id.txtLabel);
            rows.add((label == null ? "" : label.getText() + ":") + ((TextView) row.findViewById(R.id.txtReason)).getText());
        }
        return rows;
    }

    @Test
    public void opensNewStoredAndReadOnlyBusinessesWithTheDeleteButtonHidden() throws Exception {
        GatherActivity editor = EditorScreens.openNew("1", "01");
        assertEquals("申请采集", title(editor));
        assertEquals(Arrays.asList("业务信息", "主借", "共借1", "担保1", "实共"), tabs(editor));
        // the business tab layout (00073 = 1) stores the new business at once, as the user's draft
        Gather created = new GatherDao().getById(editor.business.getId());
        assertEquals(Arrays.asList("01", "1", "0", "zhangsan"), Arrays.asList(created.getBusinessStatus(),
                created.getBusinessType(), created.getStatus(), created.getOperatorLoginId()));
        // A new draft can be submitted but not yet uploaded or deleted.
        assertEquals(View.GONE, editor.uploadButton.getVisibility());
        assertEquals(View.VISIBLE, editor.submitButton.getVisibility());
        assertEquals(View.GONE, editor.deleteButton.getVisibility());

        // SQ20240001 is downloaded from the fake server and opened editable; its tabs show two
        // co-borrowers and two guarantors.
        Gather stored = EditorScreens.download("SQ20240001");
        editor = EditorScreens.open(stored.getId(), false);
        assertEquals("待签约采集", title(editor));
        assertEquals(Arrays.asList("业务信息", "主借", "共借1", "共借2", "担保1", "担保2", "实共"), tabs(editor));
        // Opening a stored business clears the not-viewed flag on its local row.
        assertNull(new GatherDao().getById(stored.getId()).getNotViewedFlg());
        assertEquals(View.VISIBLE, editor.uploadButton.getVisibility());
        assertEquals(View.GONE, editor.deleteButton.getVisibility());
        FragmentGatherCust primary = EditorScreens.custTab(editor, 1);
        assertEquals("王芳", primary.custNameLabel.getText().toString());
        // a customer entered on the server (input mode 0) may be deleted (APP300032) but not edited here
        assertEquals(View.GONE, primary.editButtonsLayout.getVisibility());
        assertEquals(View.VISIBLE, primary.deleteButton.getVisibility());

        // Opening read-only (second argument true) hides the add icon and every checked action
        // button. The customer tab is put in serverMode with neither edit nor delete.
        editor = EditorScreens.open(stored.getId(), true);
        assertEquals(Arrays.asList("业务信息", "主借", "共借1"), tabs(editor));
        assertEquals(View.GONE, editor.addTabIcon.getVisibility());
        for (View button : new View[]{editor.uploadButton, editor.submitButton, editor.deleteButton,
                EditorScreens.bizTab(editor).saveBizBasicButton}) {
            assertEquals(View.GONE, button.getVisibility());
        }
        primary = EditorScreens.custTab(editor, 1);
        assertTrue(primary.serverMode);
        assertEquals(View.GONE, primary.editButtonsLayout.getVisibility());
        assertEquals(View.GONE, primary.deleteButton.getVisibility());
    }

    @Test
    public void returnedBusinessShowsItsReturnReasons() throws Exception {
        // The copy of SQ20240002 carries a business-level return reason.
        GatherActivity editor = EditorScreens.open(EditorScreens.download("SQ20240002").getId(), false);
        assertEquals(View.VISIBLE, editor.returnReasonLayout.getVisibility());
        // a business-level reason stands alone
        assertEquals(Arrays.asList("资料不全，请补充"), reasons(editor));

        // without it, each section and customer with a reason gets its row (the new copy overwrites the old)
        new GatherDao().delete(editor.business);
        // Removing returnReason from the server's BIZ0002 leaves only the section and customer
        // reasons, each labelled by its section or tab title.
        GatherServer.service().findBusiness(GatherServer.service().findUser("zhangsan"), "BIZ0002").remove("returnReason");
        editor = EditorScreens.open(EditorScreens.download("SQ20240002").getId(), false);
        assertEquals(Arrays.asList("基本信息:家访地址填写有误", "业务影像:身份证照片模糊", "主借:手机号码有误"), reasons(editor));
    }

    @Test
    public void addsCustomerTabsUpToTheQuotas() throws Exception {
        // before-loan stage: quotas 1 co-borrower, 1 guarantor, 0 actual co-borrowers; limits 2, 2, 1
        GatherActivity editor = EditorScreens.openNew("1", "05");
        assertEquals(Arrays.asList("业务信息", "主借", "共借1", "担保1"), tabs(editor));

        // Confirming with no type chosen shows a toast asking for a customer type and adds no tab,
        // so the count stays 4.
        Dialog dialog = addTabDialog(editor);
        assertEquals("还可添加1个", text(dialog, R.id.descCoborrower));
        assertEquals("实际共同借款人", text(dialog, R.id.titleActualCob));
        EditorScreens.confirm();
        assertEquals("请选择要添加的客户类型", EditorScreens.toast());
        assertEquals(4, editor.custPagerAdapter.getCount());

        // Adding a co-borrower inserts 共借2 after 共借1, at index 3, and the pager moves to it.
        addTab(editor, R.id.layoutCoborrower);
        assertEquals(Arrays.asList("业务信息", "主借", "共借1", "共借2", "担保1"), tabs(editor));
        assertEquals(3, editor.tabViewPager.getCurrentItem());

        // With 2 co-borrowers the limit of 2 is reached: the dialog says so and hides that type's
        // radio button.
        dialog = addTabDialog(editor);
        assertEquals("已达上限", text(dialog, R.id.descCoborrower));
        assertEquals(View.GONE, dialog.findViewById(R.id.rdCoborrower).getVisibility());
        dialog.dismiss();
        // One more guarantor and one actual co-borrower reach the remaining limits of 2 and 1,
        // after which the add icon is hidden.
        addTab(editor, R.id.layoutGuarantor);
        addTab(editor, R.id.layoutActualCob);
        assertEquals(Arrays.asList("业务信息", "主借", "共借1", "共借2", "担保1", "担保2", "实共"), tabs(editor));
        assertEquals(View.GONE, editor.addTabIcon.getVisibility());
    }

    static Dialog addTabDialog(GatherActivity editor) throws Exception {
        // Clicks the add icon and calls AppRunner.settle(100) before taking the latest dialog.
        // Callers must use the result before any other dialog opens.
        editor.addTabIcon.performClick();
        AppRunner.settle(100);
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static void addTab(GatherActivity editor, int row) throws Exception {
        // Picks a customer type by clicking its row in a freshly opened dialog, then confirms.
        addTabDialog(editor).findViewById(row).performClick();
        EditorScreens.confirm();
    }

    @Test
    public void leavingDiscardsAnUntouchedNewBusinessAndReportsAStoredOne() throws Exception {
        GatherActivity editor = EditorScreens.openNew("1", "01");
        int created = editor.business.getId();
        // Backing out of a new, unchanged business deletes its draft row and finishes with
        // RESULT_CANCELED.
        editor.findViewById(R.id.topBarBack).performClick();
        assertTrue(editor.isFinishing());
        assertNull(new GatherDao().getById(created));
        assertEquals(Activity.RESULT_CANCELED, Shadows.shadowOf(editor).getResultCode());

        Gather stored = EditorScreens.download("SQ20240001");
        editor = EditorScreens.open(stored.getId(), false);
        // A stored business instead finishes with result code 1, returning its local id as
        // gatherId and its status as businessStatus. The row and its apply number stay.
        editor.findViewById(R.id.topBarBack).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(1, Shadows.shadowOf(editor).getResultCode());
        assertEquals(stored.getId(), Shadows.shadowOf(editor).getResultIntent().getIntExtra("gatherId", -1));
        assertEquals("10", Shadows.shadowOf(editor).getResultIntent().getStringExtra("businessStatus"));
        assertEquals("SQ20240001", new GatherDao().getById(stored.getId()).getApplyNum());
    }
}
