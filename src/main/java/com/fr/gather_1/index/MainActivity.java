/*
 * Hosts the main screen: a bottom navigation bar over a paging container whose tabs are chosen
 * from the user's authority cache, plus a button that offers to download pushed businesses.
 * onCreate builds the views and tabs, then wires the listeners, then shows any pending change log.
 * The pager adapter creates each tab's fragment and stores it in that tab's MainTabModel, and
 * getFragmentAt reads it back from there, so a lookup returns null for a tab that has not been
 * built yet. Tab ids and pager indexes differ whenever tabs are left out, so code converts between
 * them through indexOfTabId. syncBusinessList merges a server business list into the local
 * database and the sign lists, then refreshes counts and reports the outcome in a toast.
 */
package com.fr.gather_1.index;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.base.ABaseFragment;
import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.biz.AFragmentSignCommonWrapper;
import com.fr.gather_1.biz.FragmentNormalBiz;
import com.fr.gather_1.biz.FragmentReturnedBiz;
import com.fr.gather_1.biz_search.FragmentElleVio;
import com.fr.gather_1.global.bean.GetReturnBusinessOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.weight.NoScrollViewPager;
import com.fr.gather_1.index.model.MainTabModel;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.lib.comm.dao.PushBusinessDao;
import com.fr.gather_1.mine.FragmentMine;
import com.fr.gather_1.submitted.FragmentSubmitted;
import com.fr.gather_1.vw.R;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ui.callback.MainActivityTimerTask;
import app.ui.callback.MainPageChangeListener;
import app.ui.callback.VersionCheckCallback;
import app.settings.AppPreferences;
import app.common.util.UiMessenger;
import app.common.dialog.NetworkUtils;
import app.data.entity.Gather;
import app.gather.cache.AppContext;
import app.gather.cache.AuthorityCache;
import app.tts.TtsEngine;
import app.common.dialog.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;

/**
 * 主界面
 */
public class MainActivity extends ABaseActivity {

	/** 点击物理返回键次数 */
	public int backPressCount = 0;

	/**
	 * Fixed tab ids, also used as menu item ids. A tab's pager index equals its id only when every
	 * tab before it is present: with APP10002 as the only optional authority, the tabs are ids 0,
	 * 3 and 4, and submitted id 3 sits at index 1.
	 */
	public static int normalTabId = 0;
	public static int returnedTabId = 1;
	public static int searchTabId = 2;
	public static int submittedTabId = 3;
	public static int mineTabId = 4;

	/**
	 * Tabs in display order, filled once by initViews; a tab's position in this list is both its
	 * pager position and its menu order.
	 */
	public List<MainTabModel> tabModels;

	public AppContext sessionManager = AppContext.getInstance();
	public GatherDao gatherDao = new GatherDao();

	public PushBusinessDao pushBusinessDao = new PushBusinessDao();

	public NoScrollViewPager viewPager;
	public BottomNavigationView bottomNavView;

	public Button pushDownloadButton;

	/**
	 * Read by the next navigation selection and then reset to false, so a smooth page change
	 * applies to one switch only.
	 */
	public boolean smoothScroll;

	public static List<MainTabModel> getTabModels(MainActivity activity) {
		return activity.tabModels;
	}

	public static BottomNavigationView getBottomNavView(MainActivity activity) {
		return activity.bottomNavView;
	}

	public static PushBusinessDao getPushBusinessDao(MainActivity activity) {
		return activity.pushBusinessDao;
	}

	/**
	 * Returns the value it stored, so a caller can assign and use the count in one expression.
	 */
	public static int setBackPressCount(MainActivity activity, int backPressCount) {
		activity.backPressCount = backPressCount;
		return backPressCount;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initViews();
		setupListeners();
		showChangeLog();
	}

	public final void initViews() {
		viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
		bottomNavView = (BottomNavigationView) findViewById(R.id.nav_view);

		pushDownloadButton = (Button) findViewById(R.id.btnDownloadPushBiz);

		AppPreferences settings = AppPreferences.getInstance();
		// On the first launch this only clears the flag and skips engine setup; every later launch
		// starts the TTS engine on a new background thread, off the UI thread.
		if (settings.isFirstInitTts()) {
			settings.setFirstInitTts(false);
		} else {
			new Thread(() -> TtsEngine.getInstance().initEngine()).start();
		}

		// 初始化TAB
		tabModels = new ArrayList<>();
		// The first and last tabs are always added and the three middle ones depend on authority
		// codes, so the list holds two to five tabs.
		AuthorityCache authorityCache = sessionManager.getAuthorityCache();

		// 在途申请
		tabModels.add(new MainTabModel(normalTabId, getString(R.string.normal_biz_title),
				R.drawable.tab_item_signing, FragmentNormalBiz.class));

		// 退件管理
		if (authorityCache.contains("APP10001")) {
			tabModels.add(new MainTabModel(returnedTabId, getString(R.string.returned_biz_title),
					R.drawable.tab_item_returned, FragmentReturnedBiz.class));
		}

		// 业务查询
		if (authorityCache.contains("APP10005")) {
			tabModels.add(new MainTabModel(searchTabId, getString(R.string.biz_search_title),
					R.drawable.tab_item_biz_search, FragmentElleVio.class));
		}

		// 已提交材料
		if (authorityCache.contains("APP10002")) {
			tabModels.add(new MainTabModel(submittedTabId, getString(R.string.submitted_title),
					R.drawable.tab_item_submitted, FragmentSubmitted.class));
		}
		// 我的信息
		tabModels.add(new MainTabModel(mineTabId, getString(R.string.mine_title), R.drawable.tab_item_mine,
				FragmentMine.class));

		// 将TAB添加进入底部导航栏
		Menu navMenu = bottomNavView.getMenu();
		for (int i = 0; i < tabModels.size(); i++) {
			MainTabModel tabModel = tabModels.get(i);
			// Menu item ids are tab ids, not indexes, which is why the selection listener and
			// refreshPushCount compare item ids against the tab id constants.
			MenuItem item = navMenu.add(0, tabModel.getId(), 0, tabModel.getName());
			item.setIcon(tabModel.getIconId());
		}

		// The adapter reads tabModels, so it is set only after the list is complete.
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
	}

	public final void setupListeners() {
		// One-element holder that is also handed to MainPageChangeListener, so both share its
		// state: null means idle, and true means a switch started from the navigation bar is in
		// progress.
		Boolean[] currActionSource = new Boolean[1];

		// 点击菜单Item
		bottomNavView.setItemIconTintList(null);
		bottomNavView.setOnNavigationItemSelectedListener(item -> {
			int itemId = item.getItemId();

			// An unknown item id is rejected and the selection stays unchanged.
			int index = indexOfTabId(itemId);
			if (index == -1) {
				return false;
			}

			// 只有初始值或者为True的时候才触发item选择事件
			if (currActionSource[0] == null || currActionSource[0]) {
				currActionSource[0] = true;

				viewPager.setCurrentItem(index, smoothScroll);
				smoothScroll = false;

				// Reset to null after the switch so that the next tap is accepted.
				currActionSource[0] = null;

				refreshPushCount();
				return true;
			}
			return false;
		});

		// 不具备以下权限时允许滑动切换页面
		AuthorityCache authorityCache = sessionManager.getAuthorityCache();
		// Swiping is turned on only when the user holds none of these three codes.
		if (!authorityCache.contains("APP10006")
				&& !authorityCache.contains("APP10003")
				&& !authorityCache.contains("APP10004")) {
			viewPager.setCanScroll(true);
		}

		// With five tabs the limit is 4, so once created, every page stays attached while the user
		// switches tabs.
		viewPager.setOffscreenPageLimit(Math.max(tabModels.size() - 1, 1));

		viewPager.addOnPageChangeListener(new MainPageChangeListener(this, currActionSource));

		// 点击推送下载按钮
		pushDownloadButton.setOnClickListener(v -> {

			// Confirming the dialog calls checkAppUpdate, which runs the version check only when
			// the network is available.
			UiMessenger.createConfirmDialogDefault(this, null, getString(R.string.main_confirm_download_push_biz),
					null, ((dialog, which) -> {

						checkAppUpdate();
					}), null, null);
		});

		// Sets the button's initial state for the tab selected at start-up.
		refreshPushCount();
	}

	public void refreshPushCount() {
		// The selected item id is a tab id, so the button can appear only on the normal or
		// returned tab; on any other tab the count stays 0 and the button is hidden.
		int selectedItemId = bottomNavView.getSelectedItemId();
		int count = 0;
		if (selectedItemId == normalTabId || selectedItemId == returnedTabId) {
			// Without a logged-in user the count also stays 0.
			if (sessionManager.getUserInfo() != null)
				count = pushBusinessDao.countByLoginId(sessionManager.getUserInfo().getLoginId());
		}
		if (count > 0) {
			// The count is formatted into the label; for example, 3 pending pushes put 3 into the
			// string.
			pushDownloadButton.setText(getString(R.string.main_msg_current_push_biz_count, count));
			pushDownloadButton.setVisibility(View.VISIBLE);
		} else {
			pushDownloadButton.setVisibility(View.GONE);
		}
	}

	public final void checkAppUpdate() {
		NetworkUtils.runIfNetworkOk(this, false, new VersionCheckCallback(this));
	}

	public boolean hasPendingWork() {

		// These are tab ids. getFragmentAt returns null for a tab that is absent or not yet
		// created, and such a tab is skipped.
		int[] queryIndexes = { normalTabId, returnedTabId };

		for (int index : queryIndexes) {
			AFragmentSignCommonWrapper fragmentSignCommon = (AFragmentSignCommonWrapper) getFragmentAt(index);
			if (fragmentSignCommon == null) {
				continue;
			}

			// Returns true as soon as either wrapper's isEmpty() is true; returns false when
			// neither reports it or both tabs are missing.
			if (fragmentSignCommon.isEmpty()) {
				return true;
			}
		}

		return false;
	}

	private class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return tabModels.size();
		}

		@Override
		public Fragment getItem(int position) {
			MainTabModel tabModel = tabModels.get(position);

			try {
				// Each call creates a new instance by reflection, which needs an accessible no-arg
				// constructor, and stores it in the tab model so getFragmentAt can find it. Any
				// failure is rethrown as an unchecked exception.
				ABaseFragment fragment = (ABaseFragment) tabModel.getFragmentClass().newInstance();
				tabModel.setFragment(fragment);

				return fragment;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

	}

	public void refreshTabs() {
		// Each tab is refreshed only if it is present and created; each cast follows the fragment
		// class registered for that tab id in initViews.
		AFragmentSignCommonWrapper normalFragment = (FragmentNormalBiz) getFragmentAt(normalTabId);
		if (normalFragment != null) {
			normalFragment.reloadAll();
		}

		AFragmentSignCommonWrapper returnedFragment = (FragmentReturnedBiz) getFragmentAt(returnedTabId);
		if (returnedFragment != null) {
			returnedFragment.reloadAll();
		}

		FragmentElleVio fragmentElleVio = (FragmentElleVio) getFragmentAt(searchTabId);
		if (fragmentElleVio != null) {
			fragmentElleVio.clearKeyword();
		}

		FragmentMine fragmentMine = (FragmentMine) getFragmentAt(mineTabId);
		if (fragmentMine != null) {
			fragmentMine.refreshUserInfo();
		}

		MainActivity.this.refreshPushCount();
	}

	public final void showChangeLog() {
		AppPreferences userSettings = AppPreferences.getInstance();

		List<String> changeLogs = userSettings.getChangeLog();

		// With no pending entries, no dialog is shown.
		if (changeLogs == null || changeLogs.size() == 0) {
			return;
		}

		ViewGroup changeLogContentView = (ViewGroup) View.inflate(this, R.layout.change_log_dialog_content, null);
		TableLayout changeLogTableLayout = (TableLayout) changeLogContentView.findViewById(R.id.tblChangeLog);
		for (String changeLog : changeLogs) {
			// One inflated row is added per entry, in list order.
			TableRow tableRow = (TableRow) LayoutInflater.from(this).inflate(R.layout.change_log_row, null);

			TextView txtChangeItem = (TextView) tableRow.findViewById(R.id.txtChangeItem);
			txtChangeItem.setText(changeLog);
			changeLogTableLayout.addView(tableRow);
		}

		UiMessenger.createAlertDialog(this, null, null).setCustomView(changeLogContentView);

		// Cleared after the dialog is built, so the same entries appear only once.
		userSettings.clearChangeLog();
	}

	@Override
	public void onBackPressed() {
		// The first press shows a hint and runs MainActivityTimerTask two seconds later. A second
		// press closes every activity through MyApplication.clearCaches. Presses beyond two do
		// nothing here.
		backPressCount += 1;
		if (backPressCount == 1) {
			UiMessenger.getInstance().showShortToastById(this, R.string.main_msg_one_more_back_to_exit_app);

			Timer timer = new Timer();
			timer.schedule(new MainActivityTimerTask(this), 2000L);

		} else if (backPressCount == 2) {
			MyApplication.clearCaches();
		}
	}

	/**
	 * 根据TabId取得对应index值
	 */
	public final int indexOfTabId(int tabId) {
		// Linear scan; indexOf then searches again to get the position. For tab ids 0, 3 and 4, id
		// 4 gives 2, and an id that is not in the list gives -1.
		for (MainTabModel tab : tabModels) {
			if (tabId == tab.getId()) {
				return tabModels.indexOf(tab);
			}
		}

		return -1;
	}

	@Nullable
	public final MainTabModel findTabById(int tabId) {
		int index = indexOfTabId(tabId);
		if (index == -1) {
			return null;
		}

		return tabModels.get(index);
	}

	@Nullable
	public ABaseFragment getFragmentAt(int tabId) {
		MainTabModel tabModel = findTabById(tabId);
		if (tabModel == null) {
			return null;
		}

		return tabModel.getFragment();
	}

	/**
	 * Returns false for a null or failed result; a failed result also shows its remark. Otherwise
	 * the merge runs on the UI thread, which alone may change the lists' rows, and returns true.
	 */
	public boolean syncBusinessList(final GetReturnBusinessOutputBean output, @Nullable final List<String> pushIds) {
		if (output == null) {
			return false;
		}

		if (!output.isResult()) {

			UiMessenger.createAlertDialogWithButton(MainActivity.this, null, output.getRemark(), null, null);
			return false;
		}

		// The database work and list updates below all run on the UI thread.
		runOnUiThread(() -> {
			int normalBizCount = 0;
			int returnedBizCount = 0;

			List<BusinessInfoDto> bizList = output.getBusinessInfo();
			final Set<AFragmentSignCommon> changedFragments = new HashSet<>();
			for (BusinessInfoDto bizInfoDto : bizList) {

				// 先以BusinessId查询数据库
				Gather existingBiz = gatherDao.getFirstByBusinessId(bizInfoDto.getBusinessId());

				boolean bizAdded = true;
				// 如果数据库已存在该业务

				if (existingBiz != null) {
					// 更新时间相同则视为未变更
					if (TextUtils.equals(existingBiz.getUpdateDatetime(), bizInfoDto.getUpdateTime())) {
						bizAdded = false;
					} else {
						AFragmentSignCommon fragmentSignCommon = findFragmentFor(existingBiz);
						if (fragmentSignCommon != null) {
							fragmentSignCommon.deleteGather(existingBiz, false);
							changedFragments.add(fragmentSignCommon);
						}
					}
				}

				if (bizAdded) {
					// 删除以WithBusinessId关联该业务的本地业务
					Gather existingBizWithWithId = gatherDao.getFirstByWithBusinessId(bizInfoDto.getBusinessId());
					if (existingBizWithWithId != null) {
						if (StringUtils.asString(bizInfoDto.getBusinessId()).equals(existingBizWithWithId.getBusinessId())) {
							gatherDao.delete(existingBizWithWithId);
						}
					}
				}

				if (bizAdded) {
					// The server copy is stored first, then placed in the list chosen by its
					// return time and status. A record that maps to no list is saved but not
					// counted.
					Gather newBizAdded = gatherDao.addFromServer(bizInfoDto);

					AFragmentSignCommon fragment = this.findFragmentFor(newBizAdded);
					if (fragment != null) {
						fragment.getListAdapter().addGather(newBizAdded);

						changedFragments.add(fragment);

						// A non-empty return time counts the record as returned; otherwise it
						// counts as normal.
						if (!TextUtils.isEmpty(newBizAdded.getReturnDatetime())) {
							returnedBizCount++;
						} else {
							normalBizCount++;
						}
					}
				} else {

					// For an unchanged business, only the push record with that business id is
					// removed.
					pushBusinessDao.deleteById(bizInfoDto.getBusinessId());
				}
			}

			// The caller's push ids are removed after the loop, whatever happened to each
			// business.
			if (pushIds != null) {
				pushBusinessDao.deleteIds(pushIds);
			}

			// Copied into effectively final locals so that the inner lambda can capture them.
			int normalBizCountInt = normalBizCount;

			int returnedBizCountInt = returnedBizCount;
			// This is already on the UI thread, so runOnUiThread runs the block at once instead of
			// queueing it.
			runOnUiThread(() -> {

				// Each changed list refreshes once, however many rows it gained or lost, because
				// the set holds each fragment only once.
				for (AFragmentSignCommon fragment : changedFragments) {
					fragment.refreshList();
				}

				MainActivity.this.refreshPushCount();

				UiMessenger.getInstance().hideLoading();

				String downloadMessage;
				// Picks one of four messages. For example, 2 normal and 0 returned gives the
				// only-normal text with 2, while 2 and 1 give the combined text with both counts.
				if (normalBizCountInt == 0 && returnedBizCountInt == 0) {
					downloadMessage = getString(R.string.main_msg_batch_download_biz_nothing);
				} else {
					if (normalBizCountInt > 0 && returnedBizCountInt == 0) {
						downloadMessage = getString(R.string.main_msg_batch_download_biz_only_normal,
								normalBizCountInt);
					} else if (normalBizCountInt == 0 && returnedBizCountInt > 0) {
						downloadMessage = getString(R.string.main_msg_batch_download_biz_only_returned,
								returnedBizCountInt);
					} else {
						downloadMessage = getString(R.string.main_msg_batch_download_biz_normal_and_returned,
								normalBizCountInt, returnedBizCountInt);
					}
				}
				UiMessenger.showToast(MainActivity.this, downloadMessage, 2);
			});

		});

		return true;
	}

	public static AppContext getSessionManager(MainActivity activity) {
		return activity.sessionManager;
	}

	@Nullable

	public AFragmentSignCommon findFragmentFor(Gather businessObj) {
		AFragmentSignCommonWrapper fragmentSignWrapper;
		// A non-empty return time sends the record to the returned tab; otherwise it goes to the
		// normal tab.
		if (!TextUtils.isEmpty(businessObj.getReturnDatetime())) {
			// 退件业务
			fragmentSignWrapper = (AFragmentSignCommonWrapper) MainActivity.this
					.getFragmentAt(MainActivity.returnedTabId);
		} else {
			// 普通业务
			fragmentSignWrapper = (AFragmentSignCommonWrapper) MainActivity.this
					.getFragmentAt(MainActivity.normalTabId);
		}

		if (fragmentSignWrapper != null) {

			// The status picks the sub-list: 01 gives applying, 05 before loan, 10 signing and 30
			// after loan. Any other status, or a missing tab, yields null.
			switch (StringUtils.asString(businessObj.getBusinessStatus())) {
				case "01":
					return fragmentSignWrapper.getCommon(AFragmentSignCommonWrapper.applyingIndex);
				case "05":

					return fragmentSignWrapper.getCommon(AFragmentSignCommonWrapper.beforeLoanIndex);
				case "10":

					return fragmentSignWrapper.getCommon(AFragmentSignCommonWrapper.signingIndex);
				case "30":

					return fragmentSignWrapper.getCommon(AFragmentSignCommonWrapper.afterLoanIndex);
			}
		}
		return null;
	}

	public void setBadgeCount(int tabId, int badgeCount) {

		int index = indexOfTabId(tabId);
		if (index == -1) {
			return;
		}

		// The navigation view's first child is cast to its menu view, whose children are the item
		// views in tab order.
		BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavView.getChildAt(0);
		// Returns without a change when the menu view has fewer item views than the index.
		if (index >= bottomNavigationMenuView.getChildCount()) {
			return;
		}

		MainTabModel tab = tabModels.get(index);
		TextView badgeTV = tab.getBadgeTV();

		// The badge view is inflated and attached once per tab, then cached in the tab model and
		// reused on later calls.
		if (badgeTV == null) {
			BottomNavigationItemView itemView = (BottomNavigationItemView) bottomNavigationMenuView.getChildAt(index);

			View badge = View.inflate(this, R.layout.main_tab_item, null);
			badgeTV = (TextView) badge.findViewById(R.id.badge_tv);

			itemView.addView(badge);
			tab.setBadgeTV(badgeTV);
		}

		// A count of zero or less hides the badge.
		if (badgeCount > 0) {
			badgeTV.setText(String.valueOf(badgeCount));
			badgeTV.setVisibility(View.VISIBLE);
		} else {
			badgeTV.setVisibility(View.GONE);
		}
	}

}
