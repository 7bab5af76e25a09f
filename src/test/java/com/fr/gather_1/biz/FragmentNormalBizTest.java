/*
 * Walks one new business from the new button's dialog, through the editor, into the normal tab's
 * before-loan list. The type chosen in the dialog decides the businessType and businessStatus
 * extras the editor is started with. The editor's stored record and back-press result are then
 * passed to the main screen. The main screen must list the gather, badge its stage and turn the
 * pager to that stage.
 */
package com.fr.gather_1.biz;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.Spinner;
import android.widget.TextView;

import app.data.entity.Gather;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** A new business of the chosen type goes through the editor into its stage's list. */
@RunWith(RobolectricTestRunner.class)
public class FragmentNormalBizTest {

    @Test
    public void newBusinessOfTheChosenTypeLandsInItsStage() throws Exception {
        MainActivity main = BizScreens.mainAs("zhangsan");
        FragmentNormalBiz normal = (FragmentNormalBiz) BizScreens.wrapper(main, MainActivity.normalTabId);
        normal.newButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner types = dialog.findViewById(R.id.spnBizType);
        // The dialog offers three business types. Selecting one fills the stage text
        // asynchronously, which is why the settle comes before the stage is read.
        assertEquals(3, types.getCount());
        // 个人消费贷款 starts in the before-loan stage (its flow config)
        types.setSelection(2);
        AppRunner.settle(200);
        assertEquals("签约前", ((TextView) dialog.findViewById(R.id.txtBizStatus)).getText().toString());
        BizScreens.confirm();

        ShadowActivity.IntentForResult started = Shadows.shadowOf(main).getNextStartedActivityForResult();
        // Index 2 gives businessType 3 and starting status 05, the values the editor receives as
        // extras.
        assertEquals("3", started.intent.getStringExtra("businessType"));
        assertEquals("05", started.intent.getStringExtra("businessStatus"));
        GatherActivity editor = (GatherActivity) AppRunner.start(started.intent);
        Gather business = editor.getBusiness();
        // what the user enters in the editor, then back to the list
        business.setVisitAddress("北京市海淀区中关村大街1号");
        // The change is written through the DAO rather than through the editor's views, so the
        // list reload sees the record exactly as stored.
        new GatherDao().update(business);
        editor.onBackPressed();
        ShadowActivity result = Shadows.shadowOf(editor);
        // Under Robolectric the editor's result is not delivered by itself. Passing its code and
        // intent back by hand is what makes the main screen refresh its lists.
        Shadows.shadowOf(main).receiveResult(started.intent, result.getResultCode(), result.getResultIntent());

        AFragmentSignCommon beforeLoan = normal.getCommon(AFragmentSignCommonWrapper.beforeLoanIndex);
        BizScreens.waitFor(() -> beforeLoan.listAdapter.getCount() == 1);
        Gather listed = beforeLoan.listAdapter.getBeans().get(0).getGather();
        assertEquals(business.getId(), listed.getId());
        assertEquals("3", listed.getBusinessType());
        assertEquals("zhangsan", listed.getOperatorLoginId());
        // The signing page stays empty, so the business went only to the stage its status named.
        assertEquals(Collections.emptyList(), BizScreens.rows(normal.getCommon(AFragmentSignCommonWrapper.signingIndex)));
        assertEquals("1", BizScreens.badge(normal, AFragmentSignCommonWrapper.beforeLoanIndex));
        // After the new business lands, the pager shows the before-loan page.
        assertEquals(AFragmentSignCommonWrapper.beforeLoanIndex, normal.viewPager.getCurrentItem());
    }
}
