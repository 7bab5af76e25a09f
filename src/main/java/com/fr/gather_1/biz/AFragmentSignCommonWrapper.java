/*
 * Hosts one main tab of sign business. It builds the child tabs (applying, before-loan, signing,
 * after-loan) from the user's authority codes, and offers downloading a business by apply number,
 * QR code or name/ID keyword, and a sync with the back end. setupTabs writes the static tab
 * indices that getCommon, handleReturnResult and the child tab classes read, so it must run,
 * through initContent, before they are used. handleDownloadResult and handleReturnResult, called
 * directly or through the static dispatch methods, take the server results, write the local Gather
 * table through gatherDao and then update the tab lists, the badges and the main activity's push
 * count.
 */
package com.fr.gather_1.biz;

import app.gather.signcommon.DownloadRunner;
import app.gather.signcommon.RefreshRunner;
import app.gather.signcommon.ReturnBusinessStep;
import app.ui.adapter.PopupMenuAdapter;
import app.common.util.MenuPopup;
import app.common.util.UiMessenger;
import app.common.dialog.AppUtils;
import app.common.dialog.NetworkUtils;
import app.gather.cache.AppContext;
import app.gather.cache.AuthorityCache;
import app.data.entity.Gather;
import app.common.util.Logger;
import app.common.dialog.StringUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.fr.gather_1.base.ABaseFragment;
import com.fr.gather_1.biz.adapter.SignCommonPagerAdapter;
import com.fr.gather_1.biz.bean.DownloadBusinessOutputBean;
import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.biz.weight.BadgedTabPageIndicator;
import com.fr.gather_1.global.bean.GetReturnBusinessOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;

import java.util.Iterator;
import java.util.List;

/**
 * 新签业务处理器抽象父类
 */
public abstract class AFragmentSignCommonWrapper extends ABaseFragment implements View.OnClickListener {

    /** 申请处索引 */
    public static int applyingIndex;
    /** 签约前索引 */
    public static int beforeLoanIndex;
    /** 待签约索引 */
    public static int signingIndex;
    /** 签约后索引 */
    public static int afterLoanIndex;

    /** 下载本地按钮 */
    public View downloadButton;
    /** 同步后台按钮 */
    public View downloadAllButton;

    /** 关联的Activity */
    public MainActivity activity;
    /** 数据库访问 */
    public GatherDao gatherDao;
    /** 通用缓存数据 */
    public AppContext session;
    /** 标签页指示器 */
    public BadgedTabPageIndicator tabIndicator;
    /** 标签页面视图 */
    public ViewPager viewPager;
    /** 标签页面分页适配器 */
    public SignCommonPagerAdapter pagerAdapter;

    /**
     * 刷新列表
     */
    public void refreshTabs() {
        // Calls cancelAllUploads on every child tab from the adapter; pagerAdapter is only set by
        // setupTabs, and before that this throws NullPointerException.
        final AFragmentSignCommon[] tabs = pagerAdapter.getFragments();
        for (AFragmentSignCommon tab : tabs) {
            tab.cancelAllUploads();
        }
    }

    /**
     * 获取本页面在主界面中的标签索引
     *
     * @return 标签索引
     */
    public abstract int getPageType();

    /**
     * 计算待处理任务总数
     *
     * @return 业务采集总数
     */
    public int getTotalCount() {
        // Sums countPendingSigns over all child tabs; with no tabs the total is 0.
        int count = 0;
        final AFragmentSignCommon[] tabs = pagerAdapter.getFragments();
        for (AFragmentSignCommon tab : tabs) {
            count += tab.countPendingSigns();
        }
        return count;
    }

    /**
     * 判断列表是否为空
     *
     * @return 列表是否为空，true：空，false：非空
     */
    public boolean isEmpty() {
        // A null adapter or fragment array counts as empty. Otherwise the result is true as soon
        // as any one tab reports a null list adapter, not only when all do; e.g. three tabs where
        // only the second has no adapter give true.
        if (pagerAdapter != null && pagerAdapter.getFragments() != null) {
            boolean isEmpty = false;
            final AFragmentSignCommon[] tabs = pagerAdapter.getFragments();
            for (AFragmentSignCommon tab : tabs) {
                if (tab.isAdapterNull()) {
                    isEmpty = true;
                    break;
                }
            }
            return isEmpty;
        }
        return true;
    }

    /**
     * 获取页面类型
     * 
     * @return 页面类型，true：已退回，false：正常业务
     */
    public abstract boolean isReturned();

    /**
     * 获取标签指示器
     *
     * @return 标签指示器
     */
    public BadgedTabPageIndicator getTabIndicator() {
        return tabIndicator;
    }

    /**
     * 重新载入所有页面
     */
    public void reloadAll() {
        // Each child tab runs its own resetList; the set of tabs built by setupTabs is not
        // changed.
        AFragmentSignCommon[] tabs = pagerAdapter.getFragments();
        for (AFragmentSignCommon tab : tabs) {
            tab.resetList();
        }
    }

    /**
     * 处理下载业务结果数据
     *
     * @param wrapper 处理结果的页面
     * @param output 下载业务输出数据
     */
    public static void dispatchDownloadResult(AFragmentSignCommonWrapper wrapper, DownloadBusinessOutputBean output) {
        // Forwards to the wrapper's handleDownloadResult; a null wrapper throws
        // NullPointerException, while a null output is ignored there.
        wrapper.handleDownloadResult(output);
    }

    /**
     * 处理退回业务结果数据
     *
     * @param wrapper 处理结果的页面
     * @param output 退回业务输出数据
     * @return 处理业务是否成功，true：成功，false：失败
     */
    public static boolean dispatchReturnResult(AFragmentSignCommonWrapper wrapper, GetReturnBusinessOutputBean output) {
        // The result is false for a null or failed output and true once the list update has been
        // posted to the UI thread.
        return wrapper.handleReturnResult(output);
    }

    /**
     * 显示下载选项
     */
    public void showDownloadOptions() {
        // Users holding APP30006 skip the menu and get only the name/ID keyword dialog; everyone
        // else chooses from a popup anchored on the download button.
        AuthorityCache authorityCache = session.getAuthorityCache();
        // 没有APP30006权限时显示下载方式菜单
        if (!authorityCache.contains("APP30006")) {
            CharSequence[] options = getResources().getTextArray(R.array.download_list_item);
            PopupMenuAdapter adapter = new PopupMenuAdapter(activity, null, options);
            MenuPopup menu = new MenuPopup(activity, adapter);
            menu.setOnDismissListener(() -> {
                int selected = menu.getSelectedIndex();
                // The choice is read when the popup closes: index 0 opens the apply-number dialog,
                // index 1 starts the scanner with request code 1, which onActivityResult checks,
                // and any other index does nothing.
                if (selected == 0) {
                    ViewGroup apply = (ViewGroup) View.inflate(activity,
                            R.layout.download_by_applynum_dialog_content, null);
                    final EditText applyNumField = apply.findViewById(R.id.edtApplyNum);
                    UiMessenger.createConfirmDialogWithView(activity, null, null, null, (a, b) -> {
                        String applyNum = applyNumField.getText().toString().trim();
                        // The input is trimmed first, so input of only spaces counts as empty and
                        // shows a toast instead of starting a download.
                        if (applyNum.length() == 0) {
                            UiMessenger.showToastById(activity, R.string.sign_common_msg_applyNum_required, Toast.LENGTH_LONG);
                        } else {
                            // No business id is passed; the download is keyed by the apply number
                            // alone.
                            this.downloadByApplyNum(applyNum, null);
                        }
                    }, null, null , apply);
                } else if (selected == 1) {
                    // 通过二维码获取业务信息
                    startActivityForResult(new Intent(activity, MyCaptureActivity.class), 1);
                }
            });
            menu.toggle(downloadButton);
        } else {
            ViewGroup apply = (ViewGroup) View.inflate(activity,
                    R.layout.download_by_name_or_idno_dialog_content, null);
            final TextView inputHint = apply.findViewById(R.id.txtInputHint);
            // Legacy mode shows a fixed apply-number hint; otherwise the hint text is built from
            // the dictionary label for code "0" of OrgCusTp.
            if (AppUtils.isLegacyMode()) {
                inputHint.setText("根据业务申请号下载");
            } else {
                String idDesc = session.getDictionaryCache().getLabel("OrgCusTp", "0");
                inputHint.setText(getString(R.string.sign_common_txt_input_name_or_idno, idDesc));
            }
            final EditText keywordField = apply.findViewById(R.id.edtKeyword);
            UiMessenger.createConfirmDialogWithView(activity, null, null, null, (o, b) -> {
                // Same trimming rule as the apply-number dialog: spaces alone count as empty and
                // no download starts.
                String keyword = keywordField.getText().toString().trim();
                if (keyword.length() == 0) {
                    UiMessenger.showToastById(activity, R.string.sign_common_msg_name_or_idno_required, Toast.LENGTH_LONG);
                } else {
                    this.downloadByName(keyword);
                }
            }, null, null, apply);
        }
    }

    /**
     * 绑定界面内容
     */
    public void bindViews() {
        // getView is null before onCreateView returns and after the view is destroyed; then no
        // field is bound, and setupTabs, which needs viewPager and tabIndicator, must not run yet.
        View rootView = getView();
        if (rootView == null) {
            return;
        }

        downloadButton = rootView.findViewById(R.id.actionDownload);
        downloadAllButton = rootView.findViewById(R.id.actionDownloadAll);
        tabIndicator = rootView.findViewById(R.id.tabIndicator);
        viewPager = rootView.findViewById(R.id.tabViewPager);
    }

    /**
     * 根据申请号或者二维码号下载业务
     *
     * @param applyNum 申请号
     * @param businessId 二维码中的业务编号
     */
    public final void downloadByApplyNum(final String applyNum, final String businessId) {
        // 下载业务
        NetworkUtils.runIfNetworkOk(activity, false, new DownloadRunner(this, applyNum, businessId));
    }

    /**
     * 根据客户名称/身份证号下载业务信息
     *
     * @param keyword 客户名称/身份证号
     */
    public final void downloadByName(final String keyword) {
        // 下载业务
        NetworkUtils.runIfNetworkOk(activity, false,
                new ReturnBusinessStep(AFragmentSignCommonWrapper.this, keyword));
    }

    /**
     * 初始化标签页
     */
    public final void setupTabs() {
        // Indices start at 0 to 3 and shift down as tabs are left out, so each present tab's index
        // equals its pager position and an absent tab gets -1.
        AuthorityCache authorityCache = session.getAuthorityCache();

        SparseArray<SignCommonPagerAdapter.PageInfo> items = new SparseArray<>();
        applyingIndex = 0;
        beforeLoanIndex = 1;
        signingIndex = 2;
        afterLoanIndex = 3;

        // 如果有申请处权限
        if (authorityCache.contains("APP10006")) {
            // 添加申请处页面
            items.put(applyingIndex, new SignCommonPagerAdapter.PageInfo(getString(R.string.applying_title),
                    FragmentApplying.class, isReturned()));
        } else {
            applyingIndex = -1;
            beforeLoanIndex = 0;
            signingIndex = 1;
            afterLoanIndex = 2;
        }

        // 如果有签约前权限
        if (authorityCache.contains("APP10003")) {
            // 添加签约前页面
            items.put(beforeLoanIndex, new SignCommonPagerAdapter.PageInfo(getString(R.string.before_loan_title),
                    FragmentBeforeLoan.class, isReturned()));
        } else {
            // Example: without APP10006 and without APP10003, the indices end up as applying -1,
            // before-loan -1, signing 0 and after-loan 1.
            beforeLoanIndex = -1;
            if (applyingIndex >= 0) { // 如果申请处存在
                signingIndex = 1;
                afterLoanIndex = 2;
            } else { // 不存在
                signingIndex = 0;
                afterLoanIndex = 1;
            }
        }

        // 有APP10007权限时不显示待签约页面
        if (authorityCache.contains("APP10007")) {
            // After-loan takes the slot the signing tab would have used; e.g. with all four codes
            // plus APP10007, after-loan becomes 2 and signing -1.
            afterLoanIndex = signingIndex;
            signingIndex = -1;
        } else {
            // 添加待签约页面
            items.put(signingIndex, new SignCommonPagerAdapter.PageInfo(getString(R.string.signing_title),
                    FragmentSigning.class, isReturned()));
        }

        // 如果有签约后权限
        if (authorityCache.contains("APP10004")) {
            // 添加签约后页面
            items.put(afterLoanIndex, new SignCommonPagerAdapter.PageInfo(getString(R.string.after_loan_title),
                    FragmentAfterLoan.class, isReturned()));
        } else {
            // 如果没有签约后权限
            afterLoanIndex = -1;
        }

        // items is keyed by pager position, and the shifting above keeps the keys consecutive from
        // 0.
        pagerAdapter = new SignCommonPagerAdapter(getChildFragmentManager(), items);
        // 设置只预加载N - 1个标签页
        viewPager.setOffscreenPageLimit(Math.max(items.size() - 1, 1));
        // With the offscreen limit just set to the tab count minus one, at least 1, every tab is
        // kept once created; e.g. four tabs give a limit of 3.
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        // 只有一个标签页时隐藏指示器
        if (items.size() <= 1) {
            // With zero or one tab the indicator and its divider are hidden; if the view is
            // already gone, only the indicator is hidden.
            tabIndicator.setVisibility(View.GONE);
            View rootView = getView();
            if (rootView == null) {
                return;
            }

            rootView.findViewById(R.id.tabDivider).setVisibility(View.GONE);
        }
    }

    /**
     * 同步业务数据
     */
    public final void syncBusinessData() {
        // RefreshRunner is given this fragment and run through NetworkUtils.runIfNetworkOk with
        // the same false flag as the download paths.
        RefreshRunner action = new RefreshRunner(this);
        NetworkUtils.runIfNetworkOk(AFragmentSignCommonWrapper.this.activity, false, action);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 belongs to the QR scanner started from the download menu; results for
        // other codes and cancelled scans are ignored.
        if (requestCode != 1) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }

        // The scanner text is stored under SCAN_RESULT; a null or empty value reaches handleQrCode
        // and shows the empty-code toast.
        String scanResult = bundle.getString("SCAN_RESULT");
        handleQrCode(scanResult);
    }

    @Override
    public void onClick(View v) {
        if (v == downloadButton) {
            // A download is refused while the main activity reports pending work, and also when
            // requireLogin returns false.
            if (activity.hasPendingWork()) {
                UiMessenger.showToastById(activity, R.string.comm_msg_exists_fetching_list_data, Toast.LENGTH_SHORT);
                return;
            }

            // 如果没有登录
            if (!AppUtils.requireLogin(activity)) {
                return;
            }

            showDownloadOptions();
        } else if (v == downloadAllButton) {
            // The sync button has the same two checks, pending work and then login, before the
            // confirm dialog.
            if (activity.hasPendingWork()) {
                UiMessenger.showToastById(activity, R.string.comm_msg_exists_fetching_list_data, Toast.LENGTH_SHORT);
                return;
            }

            // 如果没有登录
            if (!AppUtils.requireLogin(activity)) {
                return;
            }

            // 提示：是否同步后台数据？（已退回业务的提示语稍有不同）
            int confirmId = isReturned() ? R.string.returned_biz_confirm_refresh :
                    R.string.normal_biz_confirm_refresh;
            CharSequence confirmMsg = getString(confirmId);
            // The sync starts only after the user confirms the dialog.
            UiMessenger.createConfirmDialogDefault(activity, null, confirmMsg, null, (dialog, which) -> {
                syncBusinessData();
            }, null, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must be MainActivity or this cast throws ClassCastException; every download,
        // dialog and badge path uses this reference.
        activity = (MainActivity) getActivity();
        gatherDao = new GatherDao();
        session = AppContext.getInstance();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Order matters: bindViews supplies the views that setupTabs and the button setup below
        // use.
        bindViews();
        setupTabs();
        AuthorityCache authorityCache = session.getAuthorityCache();
        // 如果有APP30004或APP30006下载权限
        if (authorityCache.contains("APP30004") ||
                authorityCache.contains("APP30006")) {
            // 绑定下载按钮点击事件
            downloadButton.setOnClickListener(this);
        } else {
            // Without APP30004 or APP30006 the download button is hidden and gets no listener, so
            // onClick never sees it.
            downloadButton.setVisibility(View.GONE);
        }

        if (authorityCache.contains("APP30005")) {
            // 绑定即时更新按钮点击事件
            downloadAllButton.setOnClickListener(this);
        } else {
            // Same rule for the sync button, which depends on APP30005 alone.
            downloadAllButton.setVisibility(View.GONE);
        }

    }

    /**
     * 处理二维码
     *
     * @param content 二维码内容
     */
    public final void handleQrCode(String content) {
        Logger.log(new Object[]{"QRCode: " + content});

        if (TextUtils.isEmpty(content)) {
            UiMessenger.showToastById(activity, R.string.sign_common_msg_qrcode_empty, Toast.LENGTH_LONG);
            return;
        }

        // The expected QR format is two comma-separated fields, organization id then business id;
        // e.g. "A01,B123" gives organId A01 and businessId B123, while "A01" or "A01,B1,C" is
        // rejected.
        String[] info = TextUtils.split(content, ",");
        if (info.length != 2) {
            UiMessenger.showToastById(activity, R.string.sign_common_msg_not_business_qrcode, Toast.LENGTH_LONG);
            return;
        }

        String organId = info[0];
        String businessId = info[1];
        // Only codes whose organization matches the logged-in user's organization are accepted.
        if (!TextUtils.equals(organId, session.getUserInfo().getOrganId())) {
            UiMessenger.showToastById(activity, R.string.sign_common_msg_not_current_organ_qrcode, Toast.LENGTH_LONG);
            return;
        }

        // 根据二维码中的业务编号下载业务
        downloadByApplyNum(null, businessId);
    }

    /**
     * 下载保存业务信息
     *
     * @param businessInfo 业务信息Bean
     */
    public final void saveDownloadedBusiness(BusinessInfoDto businessInfo) {
        // addFromServer stores the business locally and returns its Gather, which findFragmentFor
        // maps to the child tab that should list it; with no such tab, only the database is
        // updated.
        Gather gather = gatherDao.addFromServer(businessInfo);

        AFragmentSignCommon fragment = activity.findFragmentFor(gather);
        if (fragment != null) {
            // 添加采集数据到列表
            fragment.addGather(gather);

        }

        // 更新推送数量
        activity.refreshPushCount();
        // 提示：业务信息下载成功！
        UiMessenger.showToastById(activity, R.string.sign_common_msg_download_biz_success, 2);
    }

    /**
     * 处理下载业务结果数据
     *
     * @param output 下载业务输出数据
     */
    public final void handleDownloadResult(DownloadBusinessOutputBean output) {
        // A null output is ignored silently, and a failed result shows the server's remark in an
        // alert.
        if (output == null) {
            return;
        }

        if (output.isResult()) {
            BusinessInfoDto businessInfo = output.getBusinessInfo();
            // A local record with the same business id needs confirmation: on yes the old record
            // is removed through its tab before the new one is saved, and on no nothing changes.
            Gather oldGather = gatherDao.getFirstByBusinessId(businessInfo.getBusinessId());
            if (oldGather != null) {
                // 提示：该业务信息已存在，确定要覆盖原业务信息吗？
                CharSequence message = getString(R.string.sign_common_confirm_overwrite_biz);
                String btnConfirm = getString(R.string.comm_btn_yes);
                String btnCancel = getString(R.string.comm_btn_no);
                UiMessenger.createConfirmDialogDefault(activity, null, message, btnConfirm, (dialog, which) -> {
                    AFragmentSignCommon targetFragment = activity.findFragmentFor(oldGather);
                    if (targetFragment != null) {
                        targetFragment.deleteGather(oldGather, true);
                    }
                    saveDownloadedBusiness(businessInfo);
                }, btnCancel, null);
            } else {
                saveDownloadedBusiness(businessInfo);
            }
        } else {
            UiMessenger.createAlertDialogWithButton(activity, null, output.getRemark(), null, null);
        }
    }

    /**
     * 处理退回业务结果数据
     *
     * @param output 退回业务输出数据
     * @return 处理是否成功，true：成功，false：失败
     */
    public final boolean handleReturnResult(GetReturnBusinessOutputBean output) {
        // Returns false for a null output without any message.
        if (output == null) {
            return false;
        }

        if (output.isResult()) {
            // Database work and list changes run on the UI thread, which alone may change the
            // lists' rows.
            activity.runOnUiThread(() -> {
                // 获取分页器UI
                final AFragmentSignCommon[] tabs = pagerAdapter.getFragments();
                // 另一主标签页的分页器UI
                AFragmentSignCommon[] otherTabs = null;
                // 取另一主标签页的位置
                int pos = getPageType() == MainActivity.normalTabId
                        ? MainActivity.returnedTabId
                        : MainActivity.normalTabId;
                // 如果位置有效
                if (pos >= 0) {
                    // The other main tab (normal or returned) is looked up so that a business now
                    // listed on this page can be removed there; if it is absent or not yet set up,
                    // otherTabs stays null.
                    AFragmentSignCommonWrapper otherFragment = (AFragmentSignCommonWrapper) activity.getFragmentAt(pos);
                    if (otherFragment != null) {
                        // 如果适配器不为空
                        if (otherFragment.pagerAdapter != null) {
                            // 获取对应分页器UI
                            otherTabs = otherFragment.pagerAdapter.getFragments();
                        }
                    }
                }
                // The server list is the full current set for this page: local rows missing from
                // it, or whose update time differs, are deleted below.
                List<BusinessInfoDto> newBusinessInfoList = output.getBusinessInfo();

                // 遍历分页器
                for (AFragmentSignCommon tab : tabs) {
                    // 获取每个分页的数据
                    Iterator<SignCommonBizBean> iterator = tab.listAdapter.getBeans().iterator();
                    while (iterator.hasNext()) {
                        SignCommonBizBean bean = iterator.next();
                        Gather gather = bean.getGather();
                        // A row with no business id starts as true and is always kept. Example: a
                        // row with id B1 and time T1 is kept only if the list holds B1 with time
                        // T1; B1 with T2, no B1 at all, or a null list deletes it.
                        boolean hasNews = TextUtils.isEmpty(gather.getBusinessId());
                        // 如果有业务编号，则在最新业务数据列表中查找并比较更新时间
                        if (!hasNews && newBusinessInfoList != null) {
                            for (BusinessInfoDto businessInfo : newBusinessInfoList) {
                                if (TextUtils.equals(businessInfo.getBusinessId(), gather.getBusinessId())) {
                                    // Times are compared as strings for exact equality; only the
                                    // first list entry with the same id is checked.
                                    hasNews = TextUtils.equals(businessInfo.getUpdateTime(), gather.getUpdateDatetime());
                                    break;
                                }
                            }
                        }
                        // 不再有效的数据从数据库和列表中移除
                        if (!hasNews) {
                            // The upload is cancelled before the database row is removed, and
                            // iterator.remove drops the bean from the collection returned by
                            // getBeans while it is walked, without a
                            // ConcurrentModificationException; the tab is flagged for the refresh
                            // pass below.
                            tab.cancelUpload(bean, false);
                            gatherDao.delete(gather);
                            iterator.remove();
                            tab.setReloadRequested(true);
                        }
                    }
                }

                // 遍历已获取到最新的业务数据列表
                if (newBusinessInfoList != null) {
                    for (BusinessInfoDto businessInfo : newBusinessInfoList) {
                        SignCommonBizBean bizBean;
                        // 如果另一主标签页的分页器UI存在
                        if (otherTabs != null) {
                            // 遍历所有数据
                            for (AFragmentSignCommon tab : otherTabs) {
                                // 根据业务id获取业务数据信息
                                bizBean = tab.listAdapter.findByBusinessId(businessInfo.getBusinessId());
                                // 如果查询到的业务数据不为空
                                if (bizBean != null) {
                                    // 删除对应类型的采集数据，刷新UI列表
                                    gatherDao.delete(bizBean.getGather());
                                    // Only the first other tab holding this business id is
                                    // changed; break ends the search.
                                    tab.listAdapter.removeBean(bizBean);
                                    tab.setReloadRequested(true);
                                    break;
                                }
                            }
                        }

                        // 获取业务状态
                        String status = StringUtils.asString(businessInfo.getBusinessStatus());
                        AFragmentSignCommon targetTab = null;
                        // Status codes map to tabs: 01 applying, 05 before-loan, 10 signing and 30
                        // after-loan; any other status leaves targetTab null and the business is
                        // skipped.
                        switch (status) {
                            case "01": // 申请处
                                targetTab = getCommon(applyingIndex);
                                break;
                            case "05": // 签约前
                                targetTab = getCommon(beforeLoanIndex);
                                break;
                            case "10": // 待签约
                                targetTab = getCommon(signingIndex);
                                break;
                            case "30": // 签约后
                                targetTab = getCommon(afterLoanIndex);
                                break;
                        }

                        // 如果目标标签页存在且其列表中尚无该业务
                        if (targetTab != null && targetTab.listAdapter.findByBusinessId(businessInfo.getBusinessId()) == null) {
                            // A local record with this business id owned by another operator, with
                            // a different login id, is deleted before the server copy is added; a
                            // record owned by the current user is left in place.
                            Gather oldGather = gatherDao.getFirstByWithBusinessId(businessInfo.getBusinessId());
                            if (oldGather != null && (!oldGather.getOperatorLoginId().equals(session.getUserInfo().getLoginId()))) {
                                // 如果根据业务id获取到的采集数据和最新的业务信息的id相同
                                if (businessInfo.getBusinessId().equals(oldGather.getBusinessId())) {
                                    // 删除其他操作员的采集数据
                                    gatherDao.delete(oldGather);
                                }
                            }
                            // The new Gather is added to the target tab and flagged, so a business
                            // already listed in that tab is never added twice.
                            Gather gather = gatherDao.addFromServer(businessInfo);
                            targetTab.listAdapter.addGather(gather);
                            targetTab.setReloadRequested(true);
                        }
                    }
                }

                // otherTabs is reassigned above, and a lambda may only capture effectively final
                // locals, so a final copy is taken.
                final AFragmentSignCommon[] otherTabsForUi = otherTabs;
                // Only tabs flagged in the pass above are refreshed, and their flag is
                // cleared.
                activity.runOnUiThread(() -> {
                    for (AFragmentSignCommon tab : tabs) {
                        if (tab.isReloadRequested()) {
                            tab.refreshList();
                            tab.setReloadRequested(false);
                        }
                    }
                    if (otherTabsForUi != null) {
                        for (AFragmentSignCommon tab : otherTabsForUi) {
                            if (tab.isReloadRequested()) {
                                tab.refreshList();
                                tab.setReloadRequested(false);
                            }
                        }
                    }
                    // After the lists, the push count is refreshed, the loading indicator is
                    // hidden and the success toast is shown.
                    activity.refreshPushCount();
                    UiMessenger.getInstance().hideLoading();
                    UiMessenger.showToastById(activity, R.string.sign_common_msg_refresh_biz_success, 2);
                });
            });
            // true means the update was posted to the UI thread, not that it has finished.
            return true;
        } else {
            // On a failed result the server's remark is shown and nothing local changes.
            UiMessenger.createAlertDialogWithButton(activity, null, output.getRemark(), null, null);
        }
        return false;
    }

    /**
     * 根据页面索引获取标签页
     *
     * @param status 页面索引
     * @return 返回对应类型的标签页
     */
    public AFragmentSignCommon getCommon(int status) {
        // status is a pager position such as applyingIndex, not a business status code; it is
        // passed to the adapter unchanged.
        return pagerAdapter.getFragment(status);
    }

    /**
     * 更新标签页红标数量
     *
     * @param status 页面索引
     * @param count 红标数量
     */
    public void updateBadge(int status, int count) {
        // The per-tab badge is set first; the main-tab badge is then the sum of row counts over
        // all tabs with a non-null adapter, written under getPageType(), e.g. 3 and 5 rows give 8.
        tabIndicator.setBadgeCount(status, count);
        AFragmentSignCommon[] tabs = pagerAdapter.getFragments();
        if (tabs == null) {
            return;
        }

        int total = 0;
        for (AFragmentSignCommon tab : tabs) {
            if (!tab.isAdapterNull()) {
                total += tab.listAdapter.getCount();
            }
        }
        activity.setBadgeCount(getPageType(), total);
    }
}
