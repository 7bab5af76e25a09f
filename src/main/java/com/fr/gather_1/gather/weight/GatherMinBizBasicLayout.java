/*
 * A vertical LinearLayout holding the basic-info block of a gather record: a business type row, an
 * apply-number row (editable text, save button, error text) and a list of extension fields. The
 * constructor reads switches and apply-number rules from the config cache and binds the child
 * views. updateView, called afterwards, decides what shows from the activity's current business
 * and status, fills the apply number and builds the extension list adapter. The save button writes
 * the apply number through the activity. The validate and check methods gate the host's next step,
 * and refreshExtendInfos reuses the status mapped during updateView.
 */
package com.fr.gather_1.gather.weight;

import com.blankj.utilcode.util.KeyboardUtils;
import app.common.dialog.StringUtils;

import app.gather.cache.AppContext;
import app.gather.cache.ConfigCache;
import app.gather.cache.TableConfigCache;
import app.data.entity.ExtendInfo;
import app.data.entity.Gather;
import app.common.util.UiMessenger;
import app.common.dialog.AppUtils;
import app.gather.adapter.ExtendInfoAdapter;
import app.gather.widget.text.GatherMinBizTextWatcher;

import android.annotation.SuppressLint;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.gather.model.ExtendInfoBean;
import com.fr.gather_1.global.weight.ClearableEditText;
import com.fr.gather_1.global.weight.ExtendListView;
import com.fr.gather_1.vw.R;

import java.util.List;

/**
 * 新增进件基础信息控件控件类
 */
@SuppressLint("ViewConstructor")
public class GatherMinBizBasicLayout extends LinearLayout {

    public final GatherActivity activity;
    public final FragmentGatherBiz fragment;

    /**
     * Singleton that supplies the config, table config and dictionary caches used in loadConfig
     * and updateView.
     */
    public AppContext extendInfoService = AppContext.getInstance();

    public ViewGroup businessTypeLayout;
    public TextView businessTypeText;

    public ViewGroup applyNumLayout;
    public TextView applyNumText;
    public ClearableEditText applyNumEdit;
    public TextView applyNumErrorText;
    public Button saveApplyNumButton;

    /**
     * The flags and rule strings below are set once in loadConfig; the four strings stay null when
     * applyNumRequired is false.
     */
    public boolean applyNumRequired;
    public boolean extendInfoEnabled;
    public String applyNumPattern;
    public String applyNumPatternError;
    public String defaultApplyNum;
    public String applyNumRule;

    /** 分隔线 */
    public View dividerView;

    /** 扩展栏位控件 */
    public ExtendListView extendListView;

    /** 扩展信息栏位 */
    public TableConfigCache tableConfigCache;
    /**
     * These three stay null until updateView finds a non-null business and a non-empty extension
     * list.
     */
    public ExtendInfoAdapter extendAdapter;
    public String status;
    public List<ExtendInfoBean> extendInfoBeans;

    /**
     * Both must be visible: in status "30" or while submit is locked, updateView hides only the
     * edit box and leaves the row showing as plain text.
     */
    public boolean isApplyNumVisible() {
        return applyNumLayout.getVisibility() == VISIBLE && applyNumEdit.getVisibility() == VISIBLE;
    }

    public ClearableEditText getEdtApplyNum() {
        return applyNumEdit;
    }

    /**
     * 获取扩展信息栏位列表
     * @return 扩展信息栏位列表
     */
    public List<ExtendInfoBean> getExtendInfoBeans() {
        return extendInfoBeans;
    }

    /*获取申请件数默认值*/
    public String getDefaultApplyNum() {
        return defaultApplyNum;
    }

    public String getApplyNumPattern() {
        return applyNumPattern;
    }

    public String getApplyNumPatternError() {
        return applyNumPatternError;
    }

    /*获取页面*/
    public GatherActivity getActivity() {
        return activity;
    }

    /**
     * 获取扩展信息栏位值列表
     * @return 扩展信息栏位值列表
     */
    public List<ExtendInfo> getExtendInfos() {
        // Returns null until updateView has built the adapter.
        if(extendAdapter != null)
            return extendAdapter.collectInfos();
        return null;
    }

    /**
     * 获取扩展区域是否可见
     */
    public boolean getExtendLvVisbile() {
        return extendListView.getVisibility() == VISIBLE;
    }

    public Button getSaveApplyNumButton() {
        return saveApplyNumButton;
    }

    public TextView getApplyNumErrorText() {
        return applyNumErrorText;
    }

    public boolean isApplyNumErrorVisible() {
        return applyNumErrorText.getVisibility() == VISIBLE;
    }

    /** 检查申请件数的保存状态。 */
    public final boolean checkApplyNumState() {
        // The error check runs first, so when both problems exist only the error toast appears.
        // The save handler disables the button after writing, so an enabled button is read as
        // unsaved input.
        if (applyNumErrorText.getVisibility() == VISIBLE) {
            UiMessenger.showToastById(activity,R.string.gather_msg_applyNum_has_error, 1);
            return false;
        }

        if (saveApplyNumButton.isEnabled()) {
            UiMessenger.showToastById(activity,R.string.gather_msg_applyNum_not_saved, 0);
            return false;
        }
        return true;
    }

    /**
     * 验证申请件数。
     * @return <c>true</c> 申请件数没有问题，<c>false</c> 申请件数非法，请提示用户修复。
     */
    public boolean validateApplyNum() {
        // Beyond the unsaved-state check, the persisted value decides: a null business or an empty
        // stored apply number fails even if the edit box has text.
        if (applyNumLayout.getVisibility() == VISIBLE && applyNumEdit.getVisibility() == VISIBLE) {

            // 检查保存状态
            if (!checkApplyNumState())
                return false;

            // 检查业务数据
            final Gather business = activity.getBusiness();
            if (business == null || TextUtils.isEmpty(business.getApplyNum())) {
                UiMessenger.showToastById(activity, R.string.gather_msg_applyNum_required, 0);
                return false;
            }
        }

        return true;
    }

    /**
     * 申请件数区域可见时检查其保存状态。
     */
    public boolean isApplyNumValid() {
        // Same gate as validateApplyNum, but without the check against the stored business.
        if (applyNumLayout.getVisibility() == VISIBLE && applyNumEdit.getVisibility() == VISIBLE) {
            return checkApplyNumState();
        }
        return true;
    }

    /**
     * 设置状态名称
     * @param status 状态名称
     */
    public void setStatus(String status) {
        // Maps the business status to the status used to filter extension fields: "01"→"05",
        // "05"→"10", "10"→"20", "30"→"30". Any other input leaves the previous value in place,
        // which may still be null.
        switch (StringUtils.asString(status)) {
            case "01":
                this.status = "05";
                break;
            case "05":
                this.status = "10";
                break;
            case "10":
                this.status = "20";
                break;
            case "30":
                this.status = "30";
                break;
        }
    }

    /**
     * With no fragment, updateView keeps the save button visible and sets the Done IME action.
     */
    public GatherMinBizBasicLayout(final GatherActivity activity) {
        this(activity, null);
    }

    public GatherMinBizBasicLayout(final GatherActivity activity, FragmentGatherBiz fragment) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.gather_min_biz_basic_layout, this);

        // Only configuration and view lookup happen here. Nothing is shown or filled until
        // updateView runs.
        loadConfig();
        findViews();
    }

    public final void findViews() {
        businessTypeLayout = findViewById(R.id.layoutBusinessType);
        businessTypeText = findViewById(R.id.txtBusinessType);
        applyNumLayout = findViewById(R.id.layoutApplyNum);
        applyNumText = findViewById(R.id.txtApplyNum);
        applyNumEdit = findViewById(R.id.edtApplyNum);
        applyNumErrorText = findViewById(R.id.txtApplyNumError);
        saveApplyNumButton = findViewById(R.id.btnSaveApplyNum);
        dividerView = findViewById(R.id.dividerBasic1);
        extendListView = findViewById(R.id.lv_extend);
    }

    /**
     * 验证初始化进件基本信息内容
     */
    public boolean validateInput() {
        if (isApplyNumVisible()) {
            // Whitespace-only input counts as empty.
            if (TextUtils.isEmpty(AppUtils.getTrimmedText(getEdtApplyNum()).trim())) {
                UiMessenger.showToastById(activity,R.string.gather_msg_applyNum_required, 0);
                return false;
            }
        }
        // A field with mustInput "1" fails only when its value is null; an empty string passes.
        // The toast names the field.
        if (extendInfoBeans != null && extendInfoBeans.size() != 0) {
            for (ExtendInfoBean extendInfoBean : extendInfoBeans) {
                if ("1".equals(extendInfoBean.getMustInput()) && extendInfoBean.getExtendInfoValue() == null) {
                    UiMessenger.showToast(activity, extendInfoBean.getTableConfigName() + "必须输入", 0);
                    return false;
                }

            }
        }
        return true;
    }

    /**
     * 控件本身是否可见
     */
    public boolean isApplyNumSectionVisible() {
        // True if either row shows, even when the apply-number row is hidden.
        return businessTypeLayout.getVisibility() == VISIBLE
                || applyNumLayout.getVisibility() == VISIBLE;
    }

    public final void loadConfig() {
        ConfigCache configCache = extendInfoService.getConfigCache();

        // Any value other than "0", including a missing key, turns the apply number on. When it is
        // off, applyNumPattern, applyNumPatternError, defaultApplyNum and applyNumRule stay null.
        applyNumRequired = !"0".equals(configCache.getValue("00050"));
        if (applyNumRequired) {
            applyNumPattern = configCache.getValue("00001");
            applyNumPatternError = configCache.getValue("00025");

            // A missing default becomes "", so the edit box is never filled with null.
            defaultApplyNum = configCache.getValue("00031");
            if (defaultApplyNum == null)
                defaultApplyNum = "";

            // A missing rule becomes "0". Only "1" changes behaviour, adding the uppercase filter
            // in updateView.
            applyNumRule = configCache.getValue("00032");
            if (applyNumRule == null)
                applyNumRule = "0";
        }

        // Uses the same "anything but 0 enables" rule. updateView uses this flag only to show or
        // hide the business type row; the extension list does not check it.
        extendInfoEnabled = !"0".equals(configCache.getValue("00051"));
        // 初始化扩展信息表
        tableConfigCache = extendInfoService.getTableConfigCache();
    }

    /**
     * Runs the display decisions in order: business type row, then the apply-number mode (hidden,
     * read-only or editable), then the extension list, which is built only when the apply number
     * section is shown.
     */
    public void updateView() {
        final Gather business = activity.getBusiness();
        final String businessStatus = activity.getBusinessStatus();

        // 申请件数的显示
        boolean createVisible = true;
        // 扩展栏位是否可编辑
        boolean editable = true;

        if(extendInfoEnabled){
            // 业务类型名称
            String businessType;
            String businessTypeName;

            // 没有进件的情况
            if (business == null) {
                // With no record yet, the type comes from the activity itself.
                businessType = activity.getBusinessType();
            } else {
                businessType = business.getBusinessType();
            }
            if (TextUtils.isEmpty(businessType)) {
                businessTypeName = "";
            } else {
                // The code is shown through its "BusiTp" dictionary label.
                businessTypeName = extendInfoService.getDictionaryCache().getLabel("BusiTp", businessType);
            }
            businessTypeText.setText(businessTypeName);
        }else{
            businessTypeLayout.setVisibility(GONE);
            dividerView.setVisibility(GONE);
        }

        // With the apply number disabled, or status "01" or "05", the row and divider are hidden
        // and createVisible becomes false, so the method returns before building the extension
        // list.
        if (!applyNumRequired
                || "01".equals(businessStatus) || "05".equals(businessStatus)) {
            applyNumLayout.setVisibility(GONE);
            dividerView.setVisibility(GONE);
            createVisible = false;
        } else {
            // Read-only mode: the stored value is shown as text, and editable=false is later
            // passed to the extension adapter.
            if ("30".equals(businessStatus) || activity.isSubmitLocked()) {
                applyNumEdit.setVisibility(GONE);
                saveApplyNumButton.setVisibility(GONE);
                if (business != null)
                    applyNumText.setText(business.getApplyNum());
                editable = false;
            } else {
                applyNumText.setVisibility(GONE);
                if (fragment != null) {
                    saveApplyNumButton.setVisibility(GONE);
                }

                applyNumEdit.setClearedText(defaultApplyNum);

                // A stored apply number takes precedence over the configured default.
                if (business == null || TextUtils.isEmpty(business.getApplyNum())) {
                    applyNumEdit.setText(defaultApplyNum);
                } else {
                    applyNumEdit.setText(business.getApplyNum());
                }

                if (fragment == null) {
                    applyNumEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                }
                // 若是使用大写
                if ("1".equals(applyNumRule)) {
                    // Under rule "1", input is uppercased and capped at 64 characters; otherwise
                    // the existing filters are left as they are.
                    applyNumEdit.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(64)});
                }
                applyNumEdit.addTextChangedListener(new GatherMinBizTextWatcher(this));
                final GatherMinBizBasicLayout layout = this;
                saveApplyNumButton.setOnClickListener(v -> {
                    // 持久化申请件数
                    String applyNum = AppUtils.getTrimmedText(applyNumEdit).trim();
                    Gather bizData = activity.getBusiness();
                    if (bizData == null) {
                        activity.createBusiness(applyNum, null);
                    } else {
                        bizData.setApplyNum(applyNum);
                        activity.getGatherDao().update(bizData);
                        activity.markAsDraft();
                    }

                    // 锁定保存键，关闭键盘
                    saveApplyNumButton.setEnabled(false);
                    applyNumEdit.clearFocus();
                    KeyboardUtils.hideSoftInput(layout);
                    UiMessenger.showToastById(activity,R.string.gather_msg_save_applyNum_success, 2);
                });
            }
        }
        // Reached with createVisible false only when the apply number is hidden, so the extension
        // list stays unbuilt in that case.
        if(!createVisible) return;
        // 获取扩展栏位
        List<ExtendInfoBean> infoBeans = tableConfigCache.buildExtendInfos(business);
        if (infoBeans.size() == 0) return;
        // Without a business, no adapter is built and extendInfoBeans keeps its previous value.
        if (business != null) {
            // Must run before filtering, because filterExtendInfos reads the mapped status field.
            setStatus(activity.getBusinessStatus());
            // 筛选出符合申请状态，业务类型的扩展栏位
            extendInfoBeans = tableConfigCache.filterExtendInfos(infoBeans, status, business.getBusinessType());

            extendAdapter = new ExtendInfoAdapter(activity, extendInfoBeans);
            // 设置初始化的条目
            business.setExtendInfos(getExtendInfos());
            extendAdapter.editable = editable;
            extendListView.setAdapter(extendAdapter);
            // Switches on the raw status, not the mapped one. Since "01" and "05" already returned
            // at the createVisible check, only "10" and "30" actually show the list here.
            switch (StringUtils.asString(businessStatus)) {
                case "01":
                case "05":
                case "10":
                case "30":
                    extendListView.setVisibility(VISIBLE);
                    break;
                default:
                    extendListView.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * Refreshes only a list that updateView built (extendAdapter set). This reuses the status
     * mapped by the last setStatus call.
     */
    public void refreshExtendInfos(Gather business) {
        // 获取扩展栏位
        List<ExtendInfoBean> infoBeans = tableConfigCache.buildExtendInfos(business);
        // An empty build returns without touching the current adapter, so the old rows stay on
        // screen.
        if (infoBeans.size() == 0) return;
        if (business != null && extendAdapter != null) {
            // 筛选出符合申请状态，业务类型的扩展栏位
            extendInfoBeans = tableConfigCache.filterExtendInfos(infoBeans, status, business.getBusinessType());
            // 刷新单据
            extendAdapter.items = extendInfoBeans;
            extendAdapter.notifyDataSetChanged();
        }
    }

   /**
    * Compares values pairwise by index. Entries in extendInfos beyond the beans list are ignored.
    * Any exception counts as changed: for example, 3 beans against 2 infos makes get(2) throw, and
    * the method returns true.
    */
   public boolean isExtendInfoChanged(List<ExtendInfoBean> extendInfoBeans, List<ExtendInfo> extendInfos) {
        try {
            for (int i = 0; i < extendInfoBeans.size(); i++) {
                if (!StringUtils.isEqual(extendInfoBeans.get(i).getExtendInfoValue(), extendInfos.get(i).getExtendInfoValue())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
        return false;
    }
}
