/*
 * Exercises the main screen that BizScreens builds for a logged-in user. It checks which bottom
 * tabs and sub-tabs the user's authorities allow, how tapping a tab moves the pager, how pending
 * push records become rows in the matching lists, the two-press exit and the one-time change-log
 * dialog. Tests that need data in place before the screen opens call BizScreens.login, seed the
 * data, then call openMain; the others use mainAs. The two helpers read titles back from the
 * widgets so that tests can compare them as plain lists.
 */
package com.fr.gather_1.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import app.data.entity.PushBusiness;
import app.settings.AppPreferences;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.biz.AFragmentSignCommonWrapper;
import com.fr.gather_1.biz.BizScreens;
import com.fr.gather_1.biz.FragmentReturnedBiz;
import com.fr.gather_1.lib.comm.dao.PushBusinessDao;
import com.fr.gather_1.submitted.FragmentSubmitted;
import com.fr.gather_1.vw.R;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;

import gather.server.GatherServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** The main shell: switching tabs, pushed businesses, the double-back exit and the change log. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reads each bottom navigation item's title in menu order. A tab the user may not see is not
     * in the menu, so the list shows exactly which tabs the user got.
     */
    static List<String> navTitles(MainActivity main) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < main.bottomNavView.getMenu().size(); i++) {
            titles.add(main.bottomNavView.getMenu().getItem(i).getTitle().toString());
        }
        return titles;
    }

    /**
     * Collects the sub-tab titles from the wrapper's pager adapter in page order.
     */
    static List<String> subTabs(AFragmentSignCommonWrapper wrapper) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < wrapper.pagerAdapter.getCount(); i++) {
            titles.add(wrapper.pagerAdapter.getPageTitle(i).toString());
        }
        return titles;
    }

    @Test
    public void tabsFollowTheUsersAuthorities() throws Exception {
        MainActivity main = BizScreens.mainAs("zhangsan");
        // zhangsan gets all five bottom tabs and all four stages.
        assertEquals(Arrays.asList("在途申请", "退件管理", "业务查询", "已提交", "我的"), navTitles(main));
        assertEquals(Arrays.asList("申请处", "签约前", "待签约", "签约后"), subTabs(BizScreens.wrapper(main, MainActivity.normalTabId)));

        // lisi has no search tab (APP10005) and no applying stage (APP10006)
        main = BizScreens.mainAs("lisi");
        // Without the search tab the positions shift: the submitted tab is at index 3 for zhangsan
        // but at index 2 here, which the click below relies on.
        assertEquals(Arrays.asList("在途申请", "退件管理", "已提交", "我的"), navTitles(main));
        assertEquals(Arrays.asList("签约前", "待签约", "签约后"), subTabs(BizScreens.wrapper(main, MainActivity.returnedTabId)));
        // a tap on the third item shows the submitted tab, the one at pager index 2
        ((BottomNavigationMenuView) main.bottomNavView.getChildAt(0)).getChildAt(2).performClick();
        // settle lets the pager's page change run before the selection is read.
        AppRunner.settle(300);
        assertEquals(MainActivity.submittedTabId, main.bottomNavView.getSelectedItemId());
        assertEquals(2, main.viewPager.getCurrentItem());
        assertTrue(main.getFragmentAt(MainActivity.submittedTabId) instanceof FragmentSubmitted);
        ((BottomNavigationMenuView) main.bottomNavView.getChildAt(0)).getChildAt(1).performClick();
        AppRunner.settle(300);
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(main.getFragmentAt(MainActivity.returnedTabId) instanceof FragmentReturnedBiz);
    }

    @Test
    public void downloadsPushedBusinessesIntoTheirTabs() throws Exception {
        BizScreens.login("zhangsan");
        // pushed as a push message would leave them: a normal signing business and a returned applying one
        PushBusinessDao pushes = new PushBusinessDao();
        for (String id : new String[]{"BIZ0003", "BIZ0002"}) {
            PushBusiness push = new PushBusiness();
            push.businessId = id;
            push.operatorLoginId = "zhangsan";
            pushes.add(push);
        }
        MainActivity main = BizScreens.openMain();
        assertEquals(View.VISIBLE, main.pushDownloadButton.getVisibility());
        assertEquals("下载推送业务(2)", main.pushDownloadButton.getText().toString());
        AFragmentSignCommonWrapper normal = BizScreens.wrapper(main, MainActivity.normalTabId);
        AFragmentSignCommonWrapper returned = BizScreens.wrapper(main, MainActivity.returnedTabId);
        // The thread recorders are attached before the download starts, so every change to those
        // rows is captured.
        Set<Thread> normalChangers = BizScreens.threadsChangingRows(normal.getCommon(AFragmentSignCommonWrapper.signingIndex));
        Set<Thread> returnedChangers = BizScreens.threadsChangingRows(returned.getCommon(AFragmentSignCommonWrapper.applyingIndex));

        main.pushDownloadButton.performClick();
        BizScreens.confirm();
        // The download finishes asynchronously, so waitFor polls until the toast reports one
        // in-progress business and one returned business.
        BizScreens.waitFor(() -> "已下载1笔在途业务，1笔退件业务".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("BIZ0003"), BizScreens.rows(normal.getCommon(AFragmentSignCommonWrapper.signingIndex)));
        assertEquals(Arrays.asList("BIZ0002"), BizScreens.rows(returned.getCommon(AFragmentSignCommonWrapper.applyingIndex)));
        // the rows the list view draws are changed on its own thread only
        assertEquals(Collections.singleton(Thread.currentThread()), normalChangers);
        assertEquals(Collections.singleton(Thread.currentThread()), returnedChangers);
        assertEquals("1", BizScreens.badge(normal, AFragmentSignCommonWrapper.signingIndex));
        // The download consumes the pushed records, so none remain for zhangsan and the button is
        // hidden.
        assertEquals(0, pushes.countByLoginId("zhangsan"));
        assertEquals(View.GONE, main.pushDownloadButton.getVisibility());
        // the server now counts the business as zhangsan's
        assertEquals("zhangsan", GatherServer.service().findBusiness(GatherServer.service().findUser("zhangsan"), "BIZ0003")
                .get("_owner").getAsString());
    }

    @Test
    public void secondBackWithinTwoSecondsExits() throws Exception {
        MainActivity main = BizScreens.mainAs("zhangsan");
        // The first press only shows the exit warning.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // the count is reset after 2 s, so a later press only warns again
        Thread.sleep(2300);
        // This press comes after the reset and counts as a first press again, so only the next
        // press, within 2 s, finishes the activity.
        main.onBackPressed();
        AppRunner.settle(100);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        AppRunner.settle(100);
        assertTrue(main.isFinishing());
    }

    @Test
    public void showsTheChangeLogOnce() throws Exception {
        BizScreens.login("zhangsan");
        // The change log is stored before the screen opens, so the screen finds two entries and
        // shows them as two table rows.
        AppPreferences.getInstance().addChangeLog(Arrays.asList("新增推送业务下载", "修复上传进度显示"));
        MainActivity main = BizScreens.openMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TableLayout table = dialog.findViewById(R.id.tblChangeLog);
        assertEquals(2, table.getChildCount());
        assertEquals("修复上传进度显示", ((TextView) table.getChildAt(1).findViewById(R.id.txtChangeItem)).getText().toString());

        dialog.dismiss();
        main.finish();
        // After reopening, the latest dialog is still the old one, so no second change log was
        // shown, and the stored log is gone.
        BizScreens.openMain();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertNull(AppPreferences.getInstance().getChangeLog());
    }
}
