/*
 * Drives the screen for viewing and editing one gather business. It loads the business, its
 * customers, their records and, when a business mode is set, a mortgage detail from the DAOs. It
 * then builds the title, the action buttons, an optional return-reason panel and the customer tab
 * pager. onCreate must read the intent flags, bind views and set businessMode before
 * loadBusinessData, which uses all three. The business object, DAOs and flags are public and
 * exposed through getters to the tab fragments and action listeners. Upload, submit and delete
 * pass validation and confirmation dialogs first, and each exit path sets its own result code.
 */
package com.fr.gather_1.gather;

import com.blankj.utilcode.util.KeyboardUtils;
import app.common.dialog.StringUtils;
import app.gather.common.GatherUtils;
import app.common.dialog.AmapLocator;
import app.common.dialog.AppProperties;
import app.common.dialog.AppUtils;
import app.common.dialog.DateUtils;
import app.common.dialog.FileUtils;
import app.common.dialog.NetworkUtils;
import app.common.util.UiMessenger;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import app.data.entity.Gather;
import app.data.entity.Mortgage;
import app.data.entity.RecordConfig;
import app.data.entity.RecordItem;
import app.gather.action.RotateAnimatorListener;
import app.gather.action.GatherRefreshListener;
import app.gather.action.GatherReloadListener;
import app.gather.action.ConfirmDeleteListener;
import app.gather.cache.AppContext;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.gather.adapter.GatherCustPagerAdapter;
import com.fr.gather_1.gather.model.RecordBean;
import com.fr.gather_1.gather.weight.GatherMinBizBasicLayout;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.lib.comm.dao.MortgageDao;
import com.fr.gather_1.lib.comm.dao.RecordDao;
import com.fr.gather_1.vw.R;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class GatherActivity extends ABaseActivity implements View.OnClickListener {
	public GatherDao gatherDao;
	public CustomerDao customerDao;
	public CustomerRecordDao customerRecordDao;
	public RecordDao recordDao;
	public MortgageDao mortgageDao;
	/**
	 * Stays -1 unless GatherUtils.enabled; onCreate then sets 1 for business type "0" and 2 for
	 * any other type, and only those two values make loadBusinessData attach a mortgage detail.
	 */
	public int businessMode = -1;

	public int gatherId;
	public String businessStatus;
	public String businessType;
	public Gather business;

	public Properties commonProps;
	public Properties diffProps;
	public AppContext appSession;
	public boolean useFragmentLayout;

	/**
	 * Set in loadBusinessData as readMode || (hasPendingEdits && both biz and basic return reasons
	 * empty), because && binds tighter than ||; isEditable is its negation.
	 */
	public boolean submitLocked = false;

	public boolean readMode;

	public ViewGroup allWrapper;
	public View uploadButton;
	public View submitButton;
	public View deleteButton;
	public ViewGroup returnReasonLayout;
	public TableLayout returnReasonTable;
	public GatherCustPagerAdapter custPagerAdapter;
	public TabPageIndicator tabIndicator;
	public ViewPager tabViewPager;
	public View addTabIcon;

	public GatherMinBizBasicLayout minBizBasicLayout;

	/**
	 * True when the stored business has a return datetime; this decides whether the return-reason
	 * panel is built and shown.
	 */
	public boolean hasPendingEdits = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gather);

		Intent intent = getIntent();
		// readMode is read before cleanTempOcr runs below, because that method skips the deletion
		// in read mode.
		readMode = intent.getBooleanExtra("readMode", false);
		gatherDao = new GatherDao();
		customerDao = new CustomerDao();
		customerRecordDao = new CustomerRecordDao();
		recordDao = new RecordDao();
		mortgageDao = new MortgageDao();
		appSession = AppContext.getInstance();
		commonProps = AppProperties.loadProperties("common.properties");
		diffProps = AppProperties.loadProperties("diff.properties");
		// Config value "00073" equal to "1" switches to the fragment-based basic-info tab; any
		// other value, including a missing one, uses the inline GatherMinBizBasicLayout.
		useFragmentLayout = "1".equals(appSession.getConfigCache().getValue("00073"));

		cleanTempOcr();
		AmapLocator.getInstance().initListener();

		// Views must be bound before loadBusinessData, which sets listeners and visibility on the
		// buttons and adds rows to the reason table.
		bindViews();

		if(GatherUtils.enabled) {
			gatherId = intent.getIntExtra("gatherId", -1);
			// -1 is the sentinel for a new business, whose type then comes straight from the
			// intent; otherwise the type is read from the stored record.
			if (gatherId == -1) {
				businessType = intent.getStringExtra("businessType");
			} else {
				business = gatherDao.getById(gatherId);
				businessType = business.getBusinessType();
			}
			if("0".equals(businessType)) {
				businessMode  = 1;
			} else {
				businessMode = 2;
			}
		}
		loadBusinessData();
	}

	@Override
	public void onDestroy() {
		cleanTempOcr();
		AmapLocator.getInstance().release();
		super.onDestroy();
	}
	/**
	 * Fills the business fields and configures the screen; for a new business only type and status
	 * come from the intent and business stays null unless createBusiness runs below.
	 */
	public final void loadBusinessData() {
		var intent = getIntent();
		gatherId = intent.getIntExtra("gatherId", -1);
		if (gatherId == -1) {
			businessType = intent.getStringExtra("businessType");
			businessStatus = intent.getStringExtra("businessStatus");
		} else {
			business = gatherDao.getById(gatherId);
			// Opening a business clears its not-viewed flag "1" and persists that at once, so the
			// flag is cleared even when the user only reads it.
			if ("1".equals(business.getNotViewedFlg())) {
				business.setNotViewedFlg(null);
				gatherDao.update(business);
			}
			hasPendingEdits = !TextUtils.isEmpty(business.getReturnDatetime());
			submitLocked = readMode || hasPendingEdits
					&& TextUtils.isEmpty(business.getBizReturnReason())
					&& TextUtils.isEmpty(business.getBasicReturnReason());
			businessStatus = business.getBusinessStatus();
			// Business-level records are attached first, then each customer gets its own records,
			// so appendMissingRecords and onBackPressed can read both lists from memory.
			business.setCustomerRecords(customerRecordDao.getBizRecordList(gatherId, false));
			business.setCustomers(customerDao.getByGather(gatherId, true, false));
			for (Customer customer : business.getCustomers()) {
				customer.setCustomerRecords(customerRecordDao.getByPersonId(customer.getId(), false));
			}
			if(businessMode == 1 || businessMode == 2) {
				// A business without a stored mortgage gets an empty Mortgage so later code has a
				// detail object to read; with businessMode at -1 no detail is set here.
				if (mortgageDao.getByGather(gatherId,true,false) == null) {
					business.setDetail(new Mortgage());
				} else {
					business.setDetail(mortgageDao.getByGather(gatherId,true,false));
				}
			}
		}
		var title = (TextView) findViewById(R.id.topBarTitle);
		// Status "01", "05" and "10" each pick their own title; any other value, including one
		// mapped from null, uses the gather_title_al text.
		switch (StringUtils.asString(businessStatus)) {
		case "01":
			title.setText(R.string.gather_title_ap);
			break;
		case "05":
			title.setText(R.string.gather_title_bl);
			break;
		case "10":
			title.setText(R.string.gather_title);
			break;
		default:
			title.setText(R.string.gather_title_al);
			break;
		}

		uploadButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		// Read mode and a missing business hide all three buttons; otherwise only upload is hidden
		// when it is not allowed or the business status is "2".
		if (readMode) {
			uploadButton.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else if (business == null) {
			uploadButton.setVisibility(View.GONE);
			submitButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else if (!isUploadAllowed() || "2".equals(business.getStatus())) {
			uploadButton.setVisibility(View.GONE);
		}
		// Runs after the branches above, so the delete button ends up hidden in every case here.
		deleteButton.setVisibility(View.GONE);

		if (!useFragmentLayout) {
			minBizBasicLayout = new GatherMinBizBasicLayout(this);
			minBizBasicLayout.updateView();
			// Inserted at child index 2, so the wrapper layout must already hold at least two
			// children.
			allWrapper.addView(minBizBasicLayout, 2);
		}

		if (business == null && useFragmentLayout) {
			// In fragment mode a new business is created and stored before the adapter exists, so
			// its tabs always have a business object to bind to.
			createBusiness(null, null);
		}

		custPagerAdapter = new GatherCustPagerAdapter(getSupportFragmentManager(), this);
		tabViewPager.setAdapter(custPagerAdapter);
		tabIndicator.setViewPager(tabViewPager);
		addTabIcon.setOnClickListener(this);

		// The rows must be added before setupReasonToggle, whose pre-draw pass counts the lines of
		// the rows already in the table.
		if (hasPendingEdits) {
			addReturnReasonRows();
			setupReasonToggle();
			returnReasonLayout.setVisibility(View.VISIBLE);
		}
	}

	public boolean isSubmitLocked() {
		return submitLocked;
	}

	public boolean hasPendingEdits() {
		return hasPendingEdits;
	}

	public boolean isUseFragmentLayout() {
		return useFragmentLayout;
	}

	public boolean isReadMode() {
		return readMode;
	}

	// A new business: no gatherId was passed in
	public boolean isNewGather() {
		return gatherId == -1;
	}

	public boolean isEditable() {
		return !submitLocked;
	}

	/**
	 * Total wrapped line count of all reason rows; -1 means it has not been measured yet.
	 */
	public int returnReasonLines = -1;

	// Collapses the return reasons to two lines; tapping the layout expands or collapses them
	public final void setupReasonToggle() {
		returnReasonLayout.getViewTreeObserver()
				.addOnPreDrawListener(() -> {
					if (returnReasonLines == -1) {
						returnReasonLines = 0;
						int defaultHeight = 0;
						for (int i = 0; i < returnReasonTable.getChildCount(); i++) {
							TableRow reasonRow = (TableRow) returnReasonTable
									.getChildAt(i);
							TextView txReason = (TextView) reasonRow
									.findViewById(R.id.txtReason);
							returnReasonLines += txReason.getLineCount();
							if (i == 0) {
								defaultHeight = txReason.getLineHeight() * 2;
							}
						}
						if (returnReasonLines > 2) {
							var tableOriginHeight = returnReasonTable.getMeasuredHeight();
							var layoutParams = returnReasonTable.getLayoutParams();
							layoutParams.height = defaultHeight;
							var toggleHint = (ImageView) returnReasonLayout.findViewById(R.id.returnReasonToggleHint);
							toggleHint.setVisibility(View.VISIBLE);
							int initHeight = defaultHeight;
							returnReasonLayout.setOnClickListener(v -> {
								float expandDegree = 0;
								int newHeight = initHeight, oldHeight = tableOriginHeight;
								KeyboardUtils.hideSoftInput(this);
								// The collapsed state is detected by comparing the live height
								// with the two-line height, so a tap during an animation collapses
								// unless the height is exactly that value.
								if (layoutParams.height == initHeight) {
									expandDegree = 180;
									newHeight = tableOriginHeight;
									oldHeight = initHeight;
								}
								ValueAnimator valAnim = ValueAnimator.ofInt(oldHeight, newHeight);
								// Duration grows with the square root of the extra lines: 6 lines
								// give 80 * sqrt(4) = 160 ms and 3 lines give 80 ms.
								valAnim.setDuration((long) (80 * Math.sqrt(returnReasonLines-2)));
								valAnim.setInterpolator(new AccelerateDecelerateInterpolator());
								valAnim.addListener(new RotateAnimatorListener(this, toggleHint, expandDegree));
								valAnim.addUpdateListener(al -> {
									layoutParams.height = (int) al.getAnimatedValue();
									returnReasonTable.requestLayout();
								});
								valAnim.start();
							});
						}
					}
					return true;
				});
	}

	/**
	 * Only ever shows the button; it never hides it when upload stops being allowed.
	 */
	public void updateUploadVisibility() {
		if (isUploadAllowed()) {
			uploadButton.setVisibility(View.VISIBLE);
		}
	}

	public final void finishWithSaved() {
		var returnData = new Intent();
		returnData.putExtra("gatherId", business.getId());
		returnData.putExtra("businessStatus", business.getBusinessStatus());
		// Result code 3 tells the caller the business was saved, with its id and current status.
		setResult(3, returnData);
		finish();
	}

	public GatherCustPagerAdapter getCustPagerAdapter() {
		return custPagerAdapter;
	}

	public ViewPager getTabViewPager() {
		return tabViewPager;
	}

	/**
	 * Runs the checks in order and stops at the first failure, each failing step showing its own
	 * message. Step one is the basic info: the fragment at index 0, cast to FragmentGatherBiz, or
	 * the inline layout's applyNum check. Step two is the customer tabs, step three a primary
	 * customer of type "0" in the first position, and step four every mandatory record.
	 */
	public final boolean checkBeforeSubmit() {
		if (useFragmentLayout) {
			var basicTab = custPagerAdapter.getFragments().get(0);
			if (!((FragmentGatherBiz) basicTab).checkBizBasicSaved()) {
				return false;
			}
		} else {
			if (!minBizBasicLayout.validateApplyNum()) {
				return false;
			}
		}
		if (!checkCustomersSaved()) {
			return false;
		}
		List<Customer> customers = business.getCustomers();
		// The primary customer must be first in the list; an empty list or a first customer of
		// another type fails, and the message names the "0" customer type label.
		if (customers.size() == 0 || !"0".equals(customers.get(0).getCustomerType())) {
			UiMessenger.showToast(this, getString(R.string.gather_msg_primary_not_exist,
					appSession.getDictionaryCache().getLabel("OrgCusTp", "0")), Toast.LENGTH_SHORT);
			return false;
		} else {
			var loseMustItems = new StringBuilder();
			// Business-level records are checked with a null customer before each customer's
			// records, so the alert lists them in that order.
			appendMissingRecords(loseMustItems, null);
			for (Customer customer: customers) {
				appendMissingRecords(loseMustItems, customer);
			}
			if (loseMustItems.length() > 0) {
				loseMustItems.insert(0,getString(R.string.gather_msg_must_record_omitted_title));
				UiMessenger.createAlertDialogWithButton(this,null,loseMustItems.toString(),null,null);
				return false;
			}
		}
		return true;
	}

	/**
	 * A business already at status "0" is left as is with no database write; otherwise the status
	 * is persisted and the upload button may reappear.
	 */
	public void markAsDraft() {
		if ("0".equals(business.getStatus())) {
			return;
		}
		business.setStatus("0");
		gatherDao.update(business);
		updateUploadVisibility();
	}


	public final void finishWithSubmitted() {
		var returnData = new Intent();
		returnData.putExtra("gatherId", business.getId());
		returnData.putExtra("businessStatus", business.getBusinessStatus());
		// Result code 2 marks a submitted business for the caller.
		setResult(2, returnData);
		finish();
	}

	public final boolean checkBeforeUpload() {
		// In fragment mode the applyNum check is skipped; minBizBasicLayout exists only when
		// useFragmentLayout is false.
		if (!(useFragmentLayout || minBizBasicLayout.isApplyNumValid() )) {
			return false;
		}
		if (!checkCustomersSaved()) {
			return false;
		}
		return true;
	}
	
	public final void bindViews() {
		allWrapper = (ViewGroup) findViewById(R.id.layoutAllWrapper);
		uploadButton = findViewById(R.id.actUpload);
		submitButton = findViewById(R.id.actSubmit);
		deleteButton = findViewById(R.id.actDelete);
		
		returnReasonLayout = (ViewGroup) findViewById(R.id.layoutReturnReason);
		returnReasonTable = (TableLayout) findViewById(R.id.tblReturnReason);

		tabIndicator = (TabPageIndicator) findViewById(R.id.tabIndicator);
		tabViewPager = (ViewPager) findViewById(R.id.tabViewPager);
		addTabIcon = findViewById(R.id.iconAddTab);
	}

	/**
	 * Upload needs edit mode, business status "10" and the "APP30001" authority in the session
	 * cache.
	 */
	public final boolean isUploadAllowed() {
		return readMode == false && "10".equals(businessStatus)
				&& appSession.getAuthorityCache().contains("APP30001");
	}

	/**
	 * Only customer tabs whose data has loaded are checked; tabs never opened are skipped. Titles
	 * of dirty tabs and of tabs still in edit mode are joined with the comm_qj_dunhao separator.
	 * The not-saved message wins, so the edit-mode list appears only when no tab is dirty, and at
	 * most one dialog is shown.
	 */
	public final boolean checkCustomersSaved() {
		var notSaved = new StringBuilder();
		var inEdit = new StringBuilder();
		for (AFragmentGatherCommon tab : custPagerAdapter.getFragments()) {
			if (!(tab instanceof FragmentGatherCust) || !tab.isDataLoaded()) {
				continue;
			}
			var custTab = (FragmentGatherCust) tab;
			if (custTab.isFormDirty()) {
				if (notSaved.length() > 0) {
					notSaved.append(getString(R.string.comm_qj_dunhao));
				}
				notSaved.append(custTab.getTitle());
			}
			if (custTab.isEditMode()) {
				if (inEdit.length() > 0) {
					inEdit.append(getString(R.string.comm_qj_dunhao));
				}
				inEdit.append(custTab.getTitle());
			}
		}
		String promptNotice = null;
		if (notSaved.length() > 0) {
			promptNotice = getString(R.string.gather_msg_cust_not_saved, notSaved.toString());
		}
		if (promptNotice == null && inEdit.length() > 0) {
			promptNotice = getString(R.string.gather_msg_basic_in_edit_mode, inEdit.toString());
		}
		if (promptNotice != null) {
			UiMessenger.createAlertDialogWithButton(this, null, promptNotice, null, null);
			return false;
		}
		return true;
	}

	/**
	 * A business-level return reason is shown alone in a label-less full-width row; only when it
	 * is empty are the basic-info, record and per-customer reasons added, each skipped if empty.
	 */
	public final void addReturnReasonRows() {
		if (addReturnReasonRow(null, business.getBizReturnReason())) {
			return;
		}
		addReturnReasonRow(getString(R.string.gather_txt_biz_basic_info), business.getBasicReturnReason());
		addReturnReasonRow(getString(R.string.gather_txt_biz_record), business.getBizRecordReturnReason());
		for (Customer customer : business.getCustomers()) {
			var tabTitle = custPagerAdapter.titleOf(customer);
			addReturnReasonRow(tabTitle, customer.getReturnReason());
		}
	}

	public final void confirmDeleteDialog() {
		UiMessenger.createConfirmDialogDefault(this, null,
				getString(R.string.gather_confirm_delete_business), null,
				(dialog, which) -> NetworkUtils.runIfNetworkOk(this, false, new ConfirmDeleteListener(this, dialog)), null, null);
	}

	/**
	 * The business is deleted first; a result with code 1 and the deleted flag is set only for a
	 * business that came in with a gatherId, so a new one finishes without a result.
	 */
	public final void deleteAndFinish() {
		gatherDao.delete(business);
		if (gatherId > -1) {
			var returnData = new Intent();
			returnData.putExtra("gatherId", business.getId());
			returnData.putExtra("deleted", true);
			setResult(1, returnData);
		}
		finish();
	}

	public final void confirmLocalDeleteDialog() {
		UiMessenger.createConfirmDialogDefault(
				this,
				null,
				getString(R.string.gather_confirm_delete_local_business),
				null,
				(dialog, which) -> deleteAndFinish(),
				null, null);
	}

	/**
	 * Removes the temporary OCR directory on create and destroy, except in read mode where the
	 * folder is left alone.
	 */
	public final void cleanTempOcr() {
		if (!readMode) {
			FileUtils.deleteDirectory("tmp/ocr");
		}
	}

	public String getBusinessStatus() {
		return businessStatus;
	}

	@Override
	public void onBackPressed() {
		// With no business, as for a new one in inline mode that was never created, back simply
		// closes the screen.
		if (business != null) {
			// A new business without any entered data is discarded
			if (gatherId != -1
					|| !TextUtils.isEmpty(business.getApplyNum())
					|| !TextUtils.isEmpty(business.getVisitAddress())
					|| business.getLoanAmount() != null
					|| business.getLoanExpiration() != null
					|| !TextUtils.isEmpty(business.getPlateNo())
					|| !TextUtils.isEmpty(business.getCarModel())
					|| !TextUtils.isEmpty(business.getVin())
					|| !TextUtils.isEmpty(business.getEngineNo())
					|| !TextUtils.isEmpty(business.getEngineEmission())
					|| business.getKilometers() != null
					|| business.getEstimateValue() != null
					|| !TextUtils.isEmpty(business.getOperatorName())
					|| !TextUtils.isEmpty(business.getVisitorName())
					|| !business.getCustomers().isEmpty()
					|| !business.getCustomerRecords().isEmpty()
					|| mortgageDao.getByGather(business.getId(),true,false) != null
					) {
				Intent returnData = new Intent();
				returnData.putExtra("gatherId", business.getId());
				returnData.putExtra("businessStatus", business.getBusinessStatus());
				setResult(1, returnData);
			} else {
				gatherDao.delete(business);
			}
		}
		super.onBackPressed();
	}

	@Override
	@SuppressLint("StringFormatMatches")
	public void onClick(View v) {
		if (v == uploadButton) {
			if (!checkBeforeUpload()) {
				return;
			}
			// The confirm dialog appears only when requireLogin returns true; upload then runs
			// through GatherRefreshListener once the network check passes.
			if (AppUtils.requireLogin(this)) {
				UiMessenger.createConfirmDialogDefault(this, getString(R.string.gather_confirm_upload_business),
						getString(R.string.gather_confirm_comment_upload_business), null,
						(dialog, which) -> NetworkUtils.runIfNetworkOk(this, true, new GatherRefreshListener(this)),
						null, null);
			}
		} else if (v == submitButton) {
			if (!checkBeforeSubmit()) {
				return;
			}
			// Submit follows the same login, confirm and network gate, with GatherReloadListener
			// doing the work and buildSubmitMessage listing what will be sent.
			if(AppUtils.requireLogin(this)) {
				UiMessenger.createConfirmDialogDefault(this, null, buildSubmitMessage(), getString(R.string.gather_btn_submit),
						(dialog, which) -> NetworkUtils.runIfNetworkOk(this, true, new GatherReloadListener(this)),  null, null);
			}
		} else if (v == deleteButton) {
			// Remote deletion is used only when config "00052" is "1", the business has a server
			// businessId and its status is "01" or "05"; every other case deletes only the local
			// record.
			if ("1".equals(appSession.getConfigCache().getValue("00052")) && !TextUtils.isEmpty(business.getBusinessId())
					&& ("01".equals(businessStatus) || "05".equals(businessStatus))) {
				confirmDeleteDialog();
			} else {
				confirmLocalDeleteDialog();
			}
		} else if (v == addTabIcon) {
			// Builds a dialog with one radio row per extra customer type; a row is shown only when
			// the adapter has that quota, and its radio is hidden when no slots remain.
			var addDialog = View.inflate(this, R.layout.add_cust_tab_dialog_content, null);
			var addCoborrower = (ViewGroup) addDialog.findViewById(R.id.layoutCoborrower);
			var coborrowerButton = (RadioButton) addCoborrower.findViewById(R.id.rdCoborrower);
			var addGuarantor = (ViewGroup) addDialog.findViewById(R.id.layoutGuarantor);
			var guarantorButton = (RadioButton) addGuarantor.findViewById(R.id.rdGuarantor);
			var addActualCob = (ViewGroup) addDialog.findViewById(R.id.layoutActualCob);
			var actualCobButton = (RadioButton) addActualCob.findViewById(R.id.rdActualCob);

			if (custPagerAdapter.hasQuota1()) {
				var coborrowerTitle = (TextView) addCoborrower.findViewById(R.id.titleCoborrower);
				coborrowerTitle.setText(appSession.getDictionaryCache().getLabel("OrgCusTp", "1"));
				var coborrowerDesc = (TextView) addCoborrower.findViewById(R.id.descCoborrower);
				// The description shows the number of slots left, for example 2 when two more
				// customers of this type can be added.
				var restNum = custPagerAdapter.remainingQuota1();
				if (restNum > 0) {
					coborrowerDesc.setText(getString(R.string.gather_txt_add_customer_tab_rest, restNum));
					// Tapping the row clears the other radio that this handler unchecks and then
					// clicks this one, since the radios sit in separate rows and do not exclude
					// each other by themselves.
					addCoborrower.setOnClickListener(v1 -> {
						if (guarantorButton.isChecked()) {
							guarantorButton.setChecked(false);
						}
						coborrowerButton.performClick();
					});
				} else {
					coborrowerDesc.setText(getString(R.string.gather_txt_already_max_customer_tab));
					coborrowerButton.setVisibility(View.GONE);
				}
			} else {
				addCoborrower.setVisibility(View.GONE);
				// divider1 is hidden when either the coborrower or guarantor row is missing, so
				// removing one of them also removes the line between them.
				addDialog.findViewById(R.id.divider1).setVisibility(View.GONE);
			}
			if (custPagerAdapter.hasQuota2()) {
				var guarantorTitle = (TextView) addGuarantor.findViewById(R.id.titleGuarantor);
				guarantorTitle.setText(appSession.getDictionaryCache().getLabel("OrgCusTp", "2"));
				var guarantorDesc = (TextView) addGuarantor.findViewById(R.id.descGuarantor);
				var restNum = custPagerAdapter.remainingQuota2();
				if (restNum > 0) {
					guarantorDesc.setText(getString(R.string.gather_txt_add_customer_tab_rest, restNum));
					addGuarantor.setOnClickListener(v1 -> {
						if (coborrowerButton.isChecked()) {
							coborrowerButton.setChecked(false);
						}
						guarantorButton.performClick();
					});
				} else {
					guarantorDesc.setText(getString(R.string.gather_txt_already_max_customer_tab));
					guarantorButton.setVisibility(View.GONE);
				}
			} else {
				addGuarantor.setVisibility(View.GONE);
				addDialog.findViewById(R.id.divider1).setVisibility(View.GONE);
			}
			if (custPagerAdapter.hasQuota3()) {
				var actualCobTitle = (TextView) addActualCob.findViewById(R.id.titleActualCob);
				actualCobTitle.setText(appSession.getDictionaryCache().getLabel("OrgCusTp", "3"));
				var actualCobDesc = (TextView) addActualCob.findViewById(R.id.descActualCob);
				var restNum = custPagerAdapter.remainingQuota3();
				if (restNum > 0) {
					actualCobDesc.setText(getString(R.string.gather_txt_add_customer_tab_rest, restNum));
					addActualCob.setOnClickListener(v1 -> {
						if (coborrowerButton.isChecked()) {
							coborrowerButton.setChecked(false);
						}
						if (guarantorButton.isChecked()) {
							guarantorButton.setChecked(false);
						}
						actualCobButton.performClick();
					});
				} else {
					actualCobDesc.setText(getString(R.string.gather_txt_already_max_customer_tab));
					actualCobButton.setVisibility(View.GONE);
				}
			} else {
				addActualCob.setVisibility(View.GONE);
				addDialog.findViewById(R.id.divider2).setVisibility(View.GONE);
			}
			// On confirm the first checked radio wins, in the order coborrower, guarantor, actual
			// coborrower, mapped to types "1", "2" and "3". The new tab is added, the indicator
			// refreshed and the tab selected; with none checked a toast asks for a choice.
			UiMessenger.createConfirmDialogWithView(this, null, null, null, (dlg, which) -> {
				String addType = null;
				if (coborrowerButton.isChecked()) {
					addType = "1";
				} else if (guarantorButton.isChecked()){
					addType = "2";
				} else if (actualCobButton.isChecked() ) {
					addType = "3";
				}
				if (addType != null) {
					var tabIndex = custPagerAdapter.addFragmentForType(addType);
					tabIndicator.notifyDataSetChanged();
					tabIndicator.setCurrentItem(tabIndex);
				} else {
					UiMessenger.showToastById(this, R.string.gather_msg_choose_additional_customer_tab_type, Toast.LENGTH_SHORT);
				}
			}, null, null, addDialog);
		}
	}

	/**
	 * The indicator is asked to lay out again so the tabs fill the space the icon and divider
	 * left.
	 */
	public void hideAddTabIcon() {
		addTabIcon.setVisibility(View.GONE);
		findViewById(R.id.dividerAddTab).setVisibility(View.GONE);
		tabIndicator.requestLayout();
	}

	public Properties getCommonProps() {
		return commonProps;
	}

	public CustomerDao getCustomerDao() {
		return customerDao;
	}

	public CustomerRecordDao getCustomerRecordDao() {
		return customerRecordDao;
	}

	public Properties getDiffProps() {
		return diffProps;
	}

	public Gather getBusiness() {
		return business;
	}

	public GatherDao getGatherDao() {
		return gatherDao;
	}

	public MortgageDao getMortgageDao() {
		return mortgageDao;
	}

	public String getBusinessType() {
		return businessType;
	}

	public RecordDao getRecordDao() {
		return recordDao;
	}

	// Status code used to look up the record configuration
	public String getStatusCode() {
		String statusKind;
		switch (StringUtils.asString(businessStatus)) {
		case "01":
			statusKind = "05";
			break;
		case "05":
			statusKind = "10";
			break;
		case "10":
			statusKind = "20";
			break;
		default:
			statusKind = "30";
			break;
		}
		return statusKind;
	}

	/**
	 * A user of organ type "z" gets the fixed test-account text. Everyone else gets a heading,
	 * with the apply number when one is set, then one line per customer with tab title, name and
	 * ID number.
	 */
	public final String buildSubmitMessage() {
		var user = appSession.getUserInfo();
		if ("z".equals(user.getOrganType())) {
			return getString(R.string.gather_confirm_submit_business_test_account);
		}
		final StringBuilder subMsg = new StringBuilder();
		if (TextUtils.isEmpty(business.getApplyNum())) {
			subMsg.append(getString(R.string.gather_confirm_submit_business_main1));
		} else {
			subMsg.append(getString(R.string.gather_confirm_submit_business_main2, business.getApplyNum()));
		}
		for (Customer persion : business.getCustomers()) {
			subMsg.append(getString(R.string.gather_confirm_submit_business_cust_item,
					custPagerAdapter.titleOf(persion), persion.getCustomerName(), persion.getIdNo()));
		}
		return subMsg.toString();
	}

	/**
	 * Returns false and adds nothing for an empty reason, which lets addReturnReasonRows stop
	 * after a business-level reason. A null title removes the label cell and spans the reason over
	 * both columns.
	 */
	public final boolean addReturnReasonRow(String title, String reason) {
		if (TextUtils.isEmpty(reason)) {
			return false;
		}
		TableRow reasonRow = (TableRow) getLayoutInflater().inflate(R.layout.return_reason_row,null);
		final TextView txLabel = (TextView) reasonRow.findViewById(R.id.txtLabel);
		final TextView txReason = (TextView) reasonRow.findViewById(R.id.txtReason);
		if (title == null) {
			reasonRow.removeView(txLabel);
			var oldLp = txReason.getLayoutParams();
			TableRow.LayoutParams newLp = new TableRow.LayoutParams(oldLp);
			newLp.span = 2;
			txReason.setLayoutParams(newLp);
		} else {
			txLabel.setText(title);
		}
		txReason.setText( reason );
		returnReasonTable.addView(reasonRow);
		return true;
	}

	/**
	 * Appends one line per mandatory record that has no stored record, using the business-level
	 * records when customer is null and the customer's records otherwise. Record groups are
	 * fetched for the business type, the mapped status code and the customer type (null for the
	 * business). The business uses the title of tab 0, a customer the title of its own tab.
	 */
	public final void appendMissingRecords(StringBuilder missing, @Nullable Customer customer) {
		var recordList = customer == null
				? business.getCustomerRecords() : customer.getCustomerRecords();
		var custRecordsMap = customer == null
				? appSession.getRecordCache().groupRecords(business.getBusinessType(), getStatusCode(), null)
				: appSession.getRecordCache().groupRecords(business.getBusinessType(), getStatusCode(), customer.getCustomerType());
		String tabTitle;
		if (customer == null) {
			tabTitle = custPagerAdapter.getPageTitle(0);
		} else {
			tabTitle = custPagerAdapter.titleOf(customer);
		}
		// The label lets the inner scan skip the whole group as soon as one of its records is
		// stored with display flag "0".
		custRecordsMap: for (var recordBeanList : custRecordsMap.values()) {
			var oneRecord = recordBeanList.get(0);
			// The first bean stands for the group: a display area of "0" or no matching config
			// skips the group before any member is looked at.
			if ("0".equals(oneRecord.getBasicInfo().getDisplayArea())) {
				continue;
			}
			RecordConfig recordConfig;
			if (customer == null) {
				recordConfig = appSession.getRecordCache().findConfig(oneRecord, business.getBusinessStatus());
			} else {
				recordConfig = appSession.getRecordCache().findConfig(oneRecord, business.getBusinessStatus(),
						customer.getInputMode(), customer.getIdKind());
			}
			if (recordConfig == null) {
				continue;
			}
			for (RecordBean bean : recordBeanList) {
				CustomerRecord customerRecord = null;
				for (CustomerRecord cr : recordList) {
					if (TextUtils.equals(cr.getRecordId(), bean.getBasicInfo().getRecordId())) {
						customerRecord = cr;
						break;
					}
				}
				if (customerRecord != null && "0".equals(customerRecord.getDispFlag())) {
					continue custRecordsMap;
				}
			}
			// The group config must have must flag "1"; each member then needs its own config with
			// must flag "1" to be reported, so a required group can still contain optional items.
			if (!"1".equals(recordConfig.getMustFlg())) {
				continue;
			}
			for (RecordBean aBean : recordBeanList) {
				final RecordItem basicInfo = aBean.getBasicInfo();
				RecordConfig itemConfig;
				if (customer == null) {
					itemConfig = appSession.getRecordCache().findConfig(aBean, business.getBusinessStatus());
				} else {
					itemConfig = appSession.getRecordCache().findConfig(aBean, business.getBusinessStatus(),
							customer.getInputMode(), customer.getIdKind());
				}
				if (itemConfig == null) {
					continue;
				}
				boolean isRecordExist = false;
				for (CustomerRecord custRecord: recordList) {
					if (StringUtils.isEqual(custRecord.getRecordId(),	basicInfo.getRecordId())) {
						isRecordExist = true;
						break;
					}
				}
				if (!isRecordExist && "1".equals(itemConfig.getMustFlg())) {
					// A null tab title uses the message without a prefix; otherwise the tab title
					// leads the record name.
					missing.append(tabTitle == null
							? getString(R.string.gather_msg_must_record_omitted_item_no_prefix, basicInfo.getRecordName())
							: getString(R.string.gather_msg_must_record_omitted_item, tabTitle, basicInfo.getRecordName()));
				}
			}
		}
	}

	/**
	 * Builds a new business from the type and status taken from the intent, sets status "0" and
	 * create way "2", and takes the server id and update time from syncDataInfo when one is given.
	 * It is persisted right away. If the insert throws, a toast is shown, the activity finishes
	 * and null is returned.
	 */
	public Gather createBusiness(@Nullable final String applyNum,
								 @Nullable final BusinessInfoDto syncDataInfo) {
		business = new Gather();
		business.generateMobileBusinessId();
		business.setBusinessType(businessType);
		business.setApplyNum(applyNum);
		business.setStatus("0");
		business.setBusinessStatus(businessStatus);
		business.setCreateTime(DateUtils.getTimestamp());
		business.setBusinessCreateWay("2");
		business.setOperatorLoginId(appSession.getUserInfo().getLoginId());
		business.setCustomers(new ArrayList<>());
		business.setCustomerRecords(new ArrayList<>());
		if (syncDataInfo != null) {
			business.setBusinessId(syncDataInfo.getBusinessId());
			business.setUpdateDatetime(syncDataInfo.getBusinessUpdateDatetime());
		}
		business.setDetail(new Mortgage());
		
		try {
			gatherDao.add(business);
		} catch (Exception e) {
			e.printStackTrace();
			UiMessenger.showToastById(this, R.string.gather_new_error, Toast.LENGTH_LONG);
			finish();
			return null;
		}
		// Only after a successful insert are the upload button, when allowed, and the submit
		// button made visible.
		updateUploadVisibility();
		submitButton.setVisibility(View.VISIBLE);
		return business;
	}

}
