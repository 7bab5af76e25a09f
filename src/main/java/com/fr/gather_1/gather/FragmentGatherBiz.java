/*
 * Drives the business-detail part of a gather screen. It binds the form views, fills them from the
 * current Gather (or, for gatherType 1 and 2, from its Mortgage detail record), decides which
 * sections and whether the save button are shown, then validates input and writes it back.
 * bindClickListeners relies on the views from bindViews and on bankCardEditable from initState, so
 * both must run before it. A save goes from onClick to confirmSave, which calls buildForm
 * (collectFormData plus the checks); after the user confirms, it calls either submitByMode for
 * bank card data or saveBizDetail, or updates the Gather directly. gatherType decides which fields
 * are collected, validated, listed in the confirm text and persisted, while bank card OCR results
 * come in through onOcrResult and recognizeBankName.
 */
package com.fr.gather_1.gather;

import com.blankj.utilcode.util.KeyboardUtils;
import app.common.dialog.StringUtils;
import app.gather.common.GatherUtils;
import app.gather.action.ActionButtonSelectListener;
import app.gather.action.BankCardElementsCheckStarter;
import app.gather.action.BankCardOcrStarter;
import app.gather.action.BankCardOcrTask;
import app.gather.action.BankNoRecognizeStarter;
import app.gather.action.BankSelectListener;
import app.gather.action.BankSupportCheckStarter;
import app.gather.action.CardNoWatcher;
import app.gather.action.FormValidationWatcher;
import app.gather.action.OptionBranchLoader;
import app.gather.validation.GatherFormValidator;
import app.common.util.UiMessenger;
import app.common.dialog.AppUtils;
import app.common.dialog.DateUtils;
import app.common.dialog.NetworkUtils;
import app.common.dialog.NumberUtils;
import app.common.dialog.OcrRecognizer;
import app.common.dialog.ValidationUtils;
import app.data.entity.Customer;
import app.data.entity.Dictionary;
import app.data.entity.DictionaryEntry;
import app.data.entity.ExtendInfo;
import app.data.entity.Gather;
import app.data.entity.Mortgage;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fr.gather_1.gather.bean.GetOptionBranchListInputBean;
import com.fr.gather_1.gather.exception.OcrException;
import com.fr.gather_1.gather.model.ExtendInfoBean;
import com.fr.gather_1.gather.weight.GatherMinBizBasicLayout;
import com.fr.gather_1.global.weight.ClearableEditText;
import com.fr.gather_1.global.weight.HintImageView;
import com.fr.gather_1.global.weight.LoadingSpinner;
import com.fr.gather_1.global.weight.MySpinner;
import com.fr.gather_1.lib.comm.dao.ExtendInfoDao;
import com.fr.gather_1.lib.yi_cheng_camera.PhotoCameraActivity;
import com.idcard.BankTypeID;
import com.idcard.TengineID;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 业务办理明细信息模块
 */
public class FragmentGatherBiz extends AFragmentGatherCommon implements View.OnClickListener {

	/**
	 * Both bounds are computed once, when the class is initialized, so every instance in the
	 * process shares the same today, and maxDate is ten years after it; initDatePickers hands them
	 * to the start and end date pickers.
	 */
	public static final String minDate = DateUtils.getToday();
	public static final String maxDate = DateUtils.shiftYear(minDate, 10);

	// 银行卡是否可编辑
	public boolean bankCardEditable;
	// Set in initState: a new gather, or an editable one without bank card photos
	public boolean autoStartOcr;

	/**
	 * Created in bindClickListeners and inserted first in basicInfoLayout2; it owns the
	 * apply-number row and the extended-info list whose values confirmSave persists.
	 */
	public GatherMinBizBasicLayout basicLayout;

	public ExtendInfoDao extendInfoDao = new ExtendInfoDao();

	public ViewGroup basicInfoLayout2;
	public ViewGroup bankCardInfoLayout;

	public EditText bankNameInput;
	public TextView bankNameLabel;
	public Button recognizeBankNameButton;

	public EditText bankCardNoInput;
	public TextView bankCardNoLabel;

	/**
	 * Organization code of the selected bank: loaded from the gather, replaced by the engine
	 * lookup in recognizeBankName, and copied into BizForm at the end of buildForm.
	 */
	public String bankCode;

	public Spinner bankAccountSpinner;
	public TextView bankAccountNameLabel;
	public EditText bankAccountIdInput;
	public TextView bankAccountIdLabel;

	public ViewGroup addressInfoLayout;
	public ClearableEditText visitAddressInput;
	public TextView visitAddressLabel;

	public ViewGroup loanInfoLayout;
	public EditText loanAmountInput;
	public TextView loanAmountUnitLabel;
	public TextView loanAmountLabel;
	public EditText loanExpirationInput;
	public TextView loanExpirationUnitLabel;
	public TextView loanExpirationLabel;

	public LinearLayout loanWithChanganLayout;
	public MySpinner carRepayMethodSpinner;
	public EditText agreementDateInput;
	public TextView agreementDateLabel;
	public EditText loanContractNoInput;
	public TextView loanContractNoLabel;

	public ViewGroup attributionDivisionLayout;
	public LoadingSpinner<GetOptionBranchListInputBean> attributionDivisionSpinner;
	public TextView attributionDivisionLabel;
	public ViewGroup attributionBankLayout;
	public LoadingSpinner<GetOptionBranchListInputBean> attributionBankSpinner;
	public TextView attributionBankLabel;

	public ViewGroup carInfoLayout;
	public EditText plateNoInput;
	public TextView plateNoLabel;
	public EditText carModelInput;
	public TextView carModelLabel;
	public EditText vinInput;
	public TextView vinLabel;
	public EditText engineNoInput;
	public TextView engineNoLabel;
	public EditText engineEmissionInput;
	public TextView engineEmissionLabel;
	public EditText kilometersInput;
	public TextView kilometersLabel;
	public EditText estimateValueInput;
	public TextView estimateValueUnitLabel;
	public TextView estimateValueLabel;

	public ViewGroup operatorInfoLayout;
	public EditText operatorNameInput;
	public TextView operatorNameLabel;
	public EditText visitorNameInput;
	public TextView visitorNameLabel;
	public LinearLayout visitorNameLayout;

	public Button saveBizBasicButton;
	public View dividerView;

	public LinearLayout loanChanganLayout;
	public LinearLayout llBizInfo;
	/**
	 * 担保信息
	 */
	public TextView collateralTitleLabel;
	public ClearableEditText propertyOwnerInput;
	public ClearableEditText houseAddressInput;
	public ClearableEditText houseAgeInput;
	public ClearableEditText houseAreaInput;
	public ClearableEditText unitPriceInput;
	public ClearableEditText ownershipNumberInput;
	public LinearLayout mortgageHolderLayout;
	/**
	 * 抵押人
	 */
	public ClearableEditText mortgageHolderInput;
	/**
	 * 抵押余额
	 */
	public ClearableEditText balanceOfLoanInput;
	public LinearLayout mortgageFlagLayout;
	/**
	 * 是否存在抵押
	 */
	public MySpinner mortgageFlagSpinner;
	/**
	 * 贷款金额
	 */
	public ClearableEditText loanMoneyInput;
	public ClearableEditText loanAnnualRateInput;
	public TextView rateLabel;
	public EditText loanNumberInput;
	public ClearableEditText startDateInput;
	public ClearableEditText endDateInput;
	public EditText termOfLoanInput;
	public TextView loanTermUnitLabel;
	public ClearableEditText usageOfLoanInput;
	public ClearableEditText paymentInput;
	public Spinner lendingModelSpinner;
	public MySpinner lendModelSpinner;
	public MySpinner repaymentMethodSpinner;
	public ClearableEditText openingBankInput;
	public ClearableEditText accountNumberInput;
	public LinearLayout loanInfoSectionLayout;
	public ClearableEditText lendingBankInput;
	public ClearableEditText lendingAmountInput;

	public LinearLayout bizTypeLayout;
	public MySpinner bizTypeSpinner;
	public TextView bizTypeLabel;

	/**
	 * Mortgage detail of the gather, loaded only for gatherType 1 and 2 and null otherwise;
	 * saveBizDetail links it to the gather by id, and a gather id of zero is what keeps the save
	 * button enabled in bindClickListeners.
	 */
	public Mortgage loanRecord;

	public UiMessenger datePickerHelper = UiMessenger.getInstance();

	@Override
	public String getSubjectName() {
		return "";
	}

	@Override
	public boolean isOcrEnabled() {
		// Reads the GatherUtils.initialized flag; recognizeBankName and onOcrResult use it to
		// choose the on-device engine over the network-based starters.
		return GatherUtils.initialized;
	}

	@Override
	public TengineID getIdCardEngine() {
		// Selects the bank card engine, the same TIDBANK id that recognizeBankName initializes.
		return TengineID.TIDBANK;
	}

	@Override
	public List<PhotoCameraActivity.ItemArgs> getPhotoItems() {
		// Builds two camera items, front then back, in the tmp/ocr directory under the superclass
		// temp file names. Their frame types 20 and 21 are the codes saveBankCardForm matches when
		// clearing bank card thumbnails and passes to renameTempFiles, and onOcrResult only
		// proceeds when index 0, the front item, was modified.
		List<PhotoCameraActivity.ItemArgs> result = new ArrayList<PhotoCameraActivity.ItemArgs>();

		PhotoCameraActivity.ItemArgs item = new PhotoCameraActivity.ItemArgs();
		item.directory = "tmp/ocr";
		item.fileName = frontTempFile.getName();
		item.frameType = "20";
		item.rotation = 270;
		item.title = getString(com.fr.gather_1.vw.R.string.ocr_camera_bank_card_front_title);
		item.itemTitle = getString(com.fr.gather_1.vw.R.string.ocr_camera_bank_card_front_short_title);
		item.sizeCode = "30";
		result.add(item);

		item = new PhotoCameraActivity.ItemArgs();
		item.directory = "tmp/ocr";
		item.fileName = backTempFile.getName();
		item.frameType = "21";
		item.rotation = 270;
		item.title = getString(com.fr.gather_1.vw.R.string.ocr_camera_bank_card_back_title);
		item.itemTitle = getString(com.fr.gather_1.vw.R.string.ocr_camera_bank_card_back_short_title);
		item.sizeCode = "30";
		result.add(item);

		return result;
	}

	@Override
	public void bindViews() {
		// Returns early when the fragment has no view yet, leaving every field below unbound and
		// null.
		super.bindViews();
		View view = getView();
		if (view == null) {
			return;
		}
		basicInfoLayout2 = (ViewGroup) view.findViewById(com.fr.gather_1.vw.R.id.layoutBasicInfoContent);
		bankCardInfoLayout = (ViewGroup) view.findViewById(com.fr.gather_1.vw.R.id.layoutBankCardInfo);
		bankNameInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtBankName);
		bankNameLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtBankName);
		recognizeBankNameButton = (Button) view.findViewById(com.fr.gather_1.vw.R.id.btnRecognizeBankName);
		bankCardNoInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtBankCardNo);
		bankCardNoLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtBankCardNo);
		bankAccountSpinner = (Spinner) view.findViewById(com.fr.gather_1.vw.R.id.spnBankAccountName);
		bankAccountNameLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtBankAccountName);
		bankAccountIdInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtBankAccountIdNo);
		bankAccountIdLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtBankAccountIdNo);
		addressInfoLayout = (ViewGroup) view.findViewById(com.fr.gather_1.vw.R.id.layoutAddressInfo);
		visitAddressInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtVisitAddress);
		visitAddressLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtVisitAddress);
		loanInfoLayout = (ViewGroup) view.findViewById(com.fr.gather_1.vw.R.id.layoutLoanInfo);
		loanAmountInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtLoanAmount);
		loanAmountUnitLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtLoanAmountUnit);
		loanAmountLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtLoanAmount);
		loanExpirationInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtLoanExpiration);
		loanExpirationUnitLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtLoanExpirationUnit);
		loanExpirationLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtLoanExpiration);
		loanWithChanganLayout = (LinearLayout) view.findViewById(com.fr.gather_1.vw.R.id.llLoanInfoWithCA);
		carRepayMethodSpinner = (MySpinner) view.findViewById(com.fr.gather_1.vw.R.id.spn_car_repay_method);
		agreementDateInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtAgreementDate);
		agreementDateLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtAgreementDate);
		loanContractNoInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtLoanContractNo);
		loanContractNoLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtLoanContractNo);
		attributionDivisionLayout = (ViewGroup) view.findViewById(com.fr.gather_1.vw.R.id.layoutAttributionDivision);
		attributionBankLayout = (ViewGroup) view.findViewById(com.fr.gather_1.vw.R.id.layoutAttributionBank);
		attributionDivisionSpinner = (LoadingSpinner) view.findViewById(com.fr.gather_1.vw.R.id.attributionDivision);
		attributionBankSpinner = (LoadingSpinner) view.findViewById(com.fr.gather_1.vw.R.id.attributionBank);
		attributionDivisionLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtAttributionDivision);
		attributionBankLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtAttributionBank);
		carInfoLayout = (ViewGroup) view.findViewById(com.fr.gather_1.vw.R.id.layoutCarInfo);
		plateNoInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtPlateNo);
		plateNoLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtPlateNo);
		carModelInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtCarModel);
		carModelLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtCarModel);
		vinInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtVin);
		vinLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtVin);
		engineNoInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtEngineNo);
		engineNoLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtEngineNo);
		engineEmissionInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtEngineEmission);
		engineEmissionLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtEngineEmission);
		kilometersInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtKilometers);
		kilometersLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtKilometers);
		estimateValueInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtEstimateValue);
		estimateValueUnitLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtEstimateValueUnit);
		estimateValueLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtEstimateValue);
		operatorInfoLayout = (ViewGroup) view.findViewById(com.fr.gather_1.vw.R.id.layoutOperatorInfo);
		operatorNameInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtOperatorName);
		operatorNameLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtOperatorName);
		visitorNameInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtVisitorName);
		visitorNameLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtVisitorName);
		visitorNameLayout = (LinearLayout) view.findViewById(com.fr.gather_1.vw.R.id.llVisitorName);
		saveBizBasicButton = (Button) view.findViewById(com.fr.gather_1.vw.R.id.btnSaveBizBasic);
		dividerView = view.findViewById(com.fr.gather_1.vw.R.id.dividerBtnsAndRecordInfo);
		loanChanganLayout = (LinearLayout) view.findViewById(com.fr.gather_1.vw.R.id.ll_loan_changan);
		collateralTitleLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtPorperty);
		propertyOwnerInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtPorpertyOwner);
		houseAddressInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtHouseAddress);
		houseAgeInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtHouseAge);
		houseAreaInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtHouseArea);
		unitPriceInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtUnitPrice);
		ownershipNumberInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtOwnerShipNumber);
		mortgageHolderLayout = (LinearLayout) view.findViewById(com.fr.gather_1.vw.R.id.llMortgageHolder);
		mortgageHolderInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtMortgageHolder);
		balanceOfLoanInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtBalanceOfLoan);
		mortgageFlagLayout = (LinearLayout) view.findViewById(com.fr.gather_1.vw.R.id.llWhetherMortgage);
		mortgageFlagSpinner = (MySpinner) view.findViewById(com.fr.gather_1.vw.R.id.spn_mortgage_flag);
		loanMoneyInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtLoanMoney);
		loanAnnualRateInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtLoanAnnualRate);
		loanNumberInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtLoanNumber);
		startDateInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtStartDate);
		endDateInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtEndDate);
		termOfLoanInput = (EditText) view.findViewById(com.fr.gather_1.vw.R.id.edtTermOfLoan);
		loanTermUnitLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.tv_date_days);
		usageOfLoanInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtUsageOfLoan);
		paymentInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtPayment);
		lendingModelSpinner = (Spinner) view.findViewById(com.fr.gather_1.vw.R.id.spnLendingModel);
		openingBankInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtOpeningBank);
		accountNumberInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtAccountNumber);
		loanInfoSectionLayout = (LinearLayout) view.findViewById(com.fr.gather_1.vw.R.id.ll_loan_info);
		lendingBankInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtLendingBank);
		lendingAmountInput = (ClearableEditText) view.findViewById(com.fr.gather_1.vw.R.id.edtLendingAmount);
		// llBizInfo and the business type views are bound only for gatherType 2 and stay null for
		// other types; every read of them in this class sits behind a gatherType == 2 test,
		// including the short-circuited term in the save-button check of bindClickListeners.
		if (gatherType == 2) {
			llBizInfo = (LinearLayout) view.findViewById(com.fr.gather_1.vw.R.id.llBizInfo);
			bizTypeLayout = (LinearLayout) view.findViewById(com.fr.gather_1.vw.R.id.llBizType);
			bizTypeSpinner = (MySpinner) view.findViewById(com.fr.gather_1.vw.R.id.spn_type);
			bizTypeLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.txtType);
		}
		lendModelSpinner = (MySpinner) view.findViewById(com.fr.gather_1.vw.R.id.spn_lend_model);
		repaymentMethodSpinner = (MySpinner) view.findViewById(com.fr.gather_1.vw.R.id.spn_repayment_method);
		rateLabel = (TextView) view.findViewById(com.fr.gather_1.vw.R.id.tv_rate);
	}

	@Override
	public void initState() {
		super.initState();
		// A new gather always starts OCR automatically; an existing one does so only when it is
		// editable and neither bank card photo path is stored.
		if (activity.isNewGather()) {
			autoStartOcr = true;
		} else {
			autoStartOcr = activity.isEditable() && TextUtils.isEmpty(activity.getBusiness().getBankCardFrontPhoto())
					&& TextUtils.isEmpty(activity.getBusiness().getBankCardBackPhoto());
		}
		// Both conditions must hold: business status 10 and config entry 00080 equal to 1. The
		// result drives section visibility and the save route later in bindClickListeners, which
		// is why initState has to run first.
		bankCardEditable = "10".equals(activity.getBusinessStatus()) && "1".equals(gatherManager.getConfigCache().getValue("00080"));
	}

	@SuppressLint("SetTextI18n")
	@Override
	public void bindClickListeners() {
		super.bindClickListeners();

		// The basic layout is created here, not in bindViews, and placed at index 0 so it sits
		// above the other children of basicInfoLayout2.
		basicLayout = new GatherMinBizBasicLayout(activity, this);
		basicLayout.updateView();
		basicInfoLayout2.addView(basicLayout, 0);
		basicInfoLayout2.setVisibility(View.VISIBLE);

		Gather gather = activity.getBusiness();
		// Without a gather the method stops here, so no fields are filled, no watchers are
		// attached and section and button visibility stay as inflated.
		if (gather == null) {
			return;
		}

		// 获取loan_record详情
		if (gatherType == 1 || gatherType == 2) {
			// Other types keep loanRecord null; it can also be null when the gather has no detail,
			// which is why each fill below checks it first.
			loanRecord = gather.getDetail();
		}

		// Read mode shows labels: types 1 and 2 fill the detail fields, while other types go
		// through saveBizBasicFromGather, which also swaps inputs for labels via
		// setFormVisibility(false).
		if (activity.isReadMode()) {
			// 只读时展示信息布局
			if (gatherType == 1 || gatherType == 2) {
				if (loanRecord != null) {
					fillBizDetail(loanRecord);
				}
			} else {
				saveBizBasicFromGather(gather);
			}

		} else {
			// initSpinnersAndFilters must run before the customer lookup below, because it
			// installs the adapter whose items are scanned, and before fillBizDetail later, which
			// replaces some of the filters it sets.
			initSpinnersAndFilters();
			setFormVisibility(true);

			// 从gather实体中获取基本信息
			bankNameInput.setText(gather.getBankName());
			bankCardNoInput.setText(gather.getBankCardNo());
			bankCode = gather.getBankOrgCode();

			Customer customer = gather.getBankCardCustomer();
			if (customer != null) {
				// Customers are matched by id rather than by object, and the first match ends the
				// scan. Example: with items placeholder, id 7 and id 9, a stored customer with id
				// 9 selects position 2; no match leaves the default selection.
				int itemCount = bankAccountSpinner.getCount();
				for (int i = 0; i < itemCount; i++) {
					Customer item = (Customer) bankAccountSpinner.getItemAtPosition(i);
					if (item.getId() == customer.getId()) {
						bankAccountSpinner.setSelection(i);
						break;
					}
				}
			}

			visitAddressInput.setText(gather.getVisitAddress());

			// Null amounts and expirations leave the inputs empty; toPlainString avoids exponent
			// notation, so a BigDecimal of 1E+4 is shown as 10000.
			if (gather.getLoanAmount() != null) {
				loanAmountInput.setText(gather.getLoanAmount().toPlainString());
			}

			if (gather.getLoanExpiration() != null) {
				loanExpirationInput.setText(gather.getLoanExpiration().toString());
			}
			// setActivity is called on both branch spinners even when no id is stored; only a
			// non-null id preselects an item, using the stored name.
			attributionDivisionSpinner.setActivity(getActivity());
			if (gather.getPiccnbBranchId() != null) {
				attributionDivisionSpinner.setItem(gather.getPiccnbBranchId(), gather.getPiccnbBranchName());
			}

			attributionBankSpinner.setActivity(getActivity());
			if (gather.getSelTerminalBranchId() != null) {
				attributionBankSpinner.setItem(gather.getSelTerminalBranchId(), gather.getSelTerminalBranchName());
			}

			plateNoInput.setText(gather.getPlateNo());
			carModelInput.setText(gather.getCarModel());
			vinInput.setText(gather.getVin());
			engineNoInput.setText(gather.getEngineNo());
			engineEmissionInput.setText(gather.getEngineEmission());

			if (gather.getKilometers() != null) {
				kilometersInput.setText(gather.getKilometers().toString());
			}

			if (gather.getEstimateValue() != null) {
				estimateValueInput.setText(gather.getEstimateValue().toPlainString());
			}

			operatorNameInput.setText(gather.getOperatorName());
			visitorNameInput.setText(gather.getVisitorName());

			// The repayment method, agreed day and contract number inputs are filled only in debug
			// mode, matching collectFormData, which reads them only then; the spinner text is
			// mapped from the stored code through the RepayMd dictionary.
			if(AppUtils.isDebugMode()) {

				List<Dictionary>list = gatherManager.getDictionaryCache().getItems("RepayMd");
				carRepayMethodSpinner.setData(list);
				if (gather.getRepaymentMethodCode() != null) {
					carRepayMethodSpinner.getTextView().setText(
							carRepayMethodSpinner.getTextByKey(gather.getRepaymentMethodCode()));
				}
				agreementDateInput.setText(gather.getRepaymentDay());
				loanContractNoInput.setText(gather.getContractNo());
			}

		}

		setMustHints();

		// The bank card section depends only on bankCardEditable, in read mode as well as edit
		// mode.
		if (bankCardEditable) {
			// 显示银行卡信息
			bankCardInfoLayout.setVisibility(View.VISIBLE);
		} else {
			// 隐藏银行卡信息
			bankCardInfoLayout.setVisibility(View.GONE);
		}

		// Status 01 opens the four general sections, then updateLayoutForType narrows them: types
		// 1 and 2 hide them again in favour of the loan detail layout.
		if("01".equals(activity.getBusinessStatus())) {
			addressInfoLayout.setVisibility(View.VISIBLE);
			loanInfoLayout.setVisibility(View.VISIBLE);
			carInfoLayout.setVisibility(View.VISIBLE);
			operatorInfoLayout.setVisibility(View.VISIBLE);

			updateLayoutForType();

		}else {
			addressInfoLayout.setVisibility(View.GONE);
			loanInfoLayout.setVisibility(View.GONE);
			carInfoLayout.setVisibility(View.GONE);
			operatorInfoLayout.setVisibility(View.GONE);

			// With any other status, type 2 still shows its business type, but only as a label:
			// the spinner is loaded so getTextByKey can turn the stored prepay code into text, and
			// the detail block llBizInfo is hidden.
			if(gatherType == 2) {
				bizTypeLayout.setVisibility(View.VISIBLE);
				List<Dictionary> list = gatherManager.getDictionaryCache().getItems("PrepayTp");
				bizTypeSpinner.setData(list);
				bizTypeSpinner.setVisibility(View.GONE);
				bizTypeLabel.setVisibility(View.VISIBLE);
				bizTypeLabel.setText(bizTypeSpinner.getTextByKey(loanRecord.getPrepayType()));
				llBizInfo.setVisibility(View.GONE);
			}else{
				loanChanganLayout.setVisibility(View.GONE);
			}
		}

		// Debug mode overrides the choices above: the repayment block is shown while the address
		// section and the visitor name row are hidden.
		if(AppUtils.isDebugMode()) {
			loanWithChanganLayout.setVisibility(View.VISIBLE);
			addressInfoLayout.setVisibility(View.GONE);
			visitorNameLayout.setVisibility(View.GONE);
		}

		// Each branch layout stays visible only when the authority cache holds its permission
		// code; the same checks run again after the save-button logic below.
		if (!gatherManager.getAuthorityCache().contains("APP40001")) {
			attributionDivisionLayout.setVisibility(View.GONE);
		}
		if (!gatherManager.getAuthorityCache().contains("APP40002")) {
			attributionBankLayout.setVisibility(View.GONE);
		}

		// For types 1 and 2 the detail record is filled here in either mode, so in read mode the
		// same record is filled a second time after the read-mode fill above.
		if(gatherType == 1 || gatherType == 2){
			if(loanRecord != null) {
				fillBizDetail(loanRecord);
			}
		}

		// The save button is hidden in read mode and whenever no editable part is showing. The
		// last two terms count loanChanganLayout only for types other than 2 and llBizInfo only
		// for type 2; the && short-circuit keeps llBizInfo, null for other types, from being read.
		if (activity.isReadMode()
				|| (!basicLayout.isApplyNumVisible() && bankCardInfoLayout.getVisibility() != View.VISIBLE
				&& addressInfoLayout.getVisibility() != View.VISIBLE
				&& loanInfoLayout.getVisibility() != View.VISIBLE && carInfoLayout.getVisibility() != View.VISIBLE
				&& operatorInfoLayout.getVisibility() != View.VISIBLE
				&& !(loanChanganLayout.getVisibility() == View.VISIBLE && gatherType != 2)
				&& !(gatherType == 2 && llBizInfo.getVisibility() == View.VISIBLE))) {
			saveBizBasicButton.setVisibility(View.GONE);
		} else {
			saveBizBasicButton.setVisibility(View.VISIBLE);
			// When the gather already has a name, types 1 and 2 keep the button enabled only while
			// the detail record is unlinked (gather id 0); saveBizDetail sets that id, so after a
			// save the button starts disabled. Other types start disabled, and without a name the
			// enabled state is left as it is.
			if(GatherUtils.hasGatherName(gather)) {
				if (gatherType == 1 || gatherType == 2) {
					if (loanRecord.getGatherId() == 0) {
						saveBizBasicButton.setEnabled(true);
					} else {
						saveBizBasicButton.setEnabled(false);
					}
				} else {
					saveBizBasicButton.setEnabled(false);
				}
			}
			// Watchers are attached only when the save button is shown, and only after visibility
			// is final, because addTextWatchers picks fields by section visibility.
			addTextWatchers();
		}

		if (bankCardEditable) {
			saveBizBasicButton.setText(com.fr.gather_1.vw.R.string.gather_btn_save_bank_card_info);
		}

		// The outer basic section is hidden when neither the apply-number section nor any of the
		// five sections is visible; this check uses isApplyNumSectionVisible, whereas the
		// save-button check above uses isApplyNumVisible.
		if (!basicLayout.isApplyNumSectionVisible() && bankCardInfoLayout.getVisibility() != View.VISIBLE
				&& addressInfoLayout.getVisibility() != View.VISIBLE
				&& loanInfoLayout.getVisibility() != View.VISIBLE && carInfoLayout.getVisibility() != View.VISIBLE
				&& operatorInfoLayout.getVisibility() != View.VISIBLE) {
			basicInfoLayout.setVisibility(View.GONE);
		} else {
			basicInfoLayout.setVisibility(View.VISIBLE);
		}

		if (!gatherManager.getAuthorityCache().contains("APP40001")) {
			attributionDivisionLayout.setVisibility(View.GONE);
		}
		if (!gatherManager.getAuthorityCache().contains("APP40002")) {
			attributionBankLayout.setVisibility(View.GONE);
		}
		// buildRecordGroups runs before the divider check, which reads recordInfoLayout; the
		// divider appears only when the basic section, the save button and the record list are all
		// visible.
		buildRecordGroups();
		if (basicInfoLayout.getVisibility() == View.VISIBLE && saveBizBasicButton.getVisibility() == View.VISIBLE
				&& recordInfoLayout.getVisibility() == View.VISIBLE) {
			dividerView.setVisibility(View.VISIBLE);
		} else {
			dividerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Attaches change listeners only to fields inside sections that are visible at call time, so
	 * it must run after bindClickListeners has settled visibility; sections shown later get no
	 * watcher. One shared FormValidationWatcher serves most fields, a few fields get their own
	 * instance built with a numeric argument, and spinners are observed through their text views.
	 */
	public final void addTextWatchers() {
		FormValidationWatcher watcher = new FormValidationWatcher(this);
		ActionButtonSelectListener selectListener = new ActionButtonSelectListener(this);

		if (basicLayout.isApplyNumVisible()) {
			basicLayout.getEdtApplyNum().addTextChangedListener(watcher);
		}
		if (bankCardInfoLayout.getVisibility() == View.VISIBLE) {
			bankNameInput.addTextChangedListener(watcher);
			bankCardNoInput.addTextChangedListener(watcher);
			bankAccountIdInput.addTextChangedListener(watcher);
		}
		if (addressInfoLayout.getVisibility() == View.VISIBLE) {
			visitAddressInput.addTextChangedListener(watcher);
		}
		if (loanInfoLayout.getVisibility() == View.VISIBLE) {
			loanAmountInput.addTextChangedListener(watcher);
			loanExpirationInput.addTextChangedListener(watcher);
			attributionDivisionSpinner.setItemSelectedListener(selectListener);
			attributionBankSpinner.setItemSelectedListener(selectListener);
		}
		if (carInfoLayout.getVisibility() == View.VISIBLE) {
			plateNoInput.addTextChangedListener(watcher);
			carModelInput.addTextChangedListener(watcher);
			vinInput.addTextChangedListener(watcher);
			engineNoInput.addTextChangedListener(watcher);
			engineEmissionInput.addTextChangedListener(watcher);
			kilometersInput.addTextChangedListener(watcher);
			estimateValueInput.addTextChangedListener(watcher);
		}
		if (operatorInfoLayout.getVisibility() == View.VISIBLE) {
			operatorNameInput.addTextChangedListener(watcher);
			visitorNameInput.addTextChangedListener(watcher);
		}

		// In the loan detail layout, the mortgage flag and mortgage holder fields are watched only
		// when their rows are visible, which updateLayoutForType decides per type; type 2 also
		// watches the text of its business type spinner.
		if (loanChanganLayout.getVisibility() == View.VISIBLE) {

			if (gatherType == 2) {
				bizTypeSpinner.getTextView().addTextChangedListener(watcher);
			}

			propertyOwnerInput.addTextChangedListener(watcher);
			houseAddressInput.addTextChangedListener(watcher);
			houseAgeInput.addTextChangedListener(watcher);
			houseAreaInput.addTextChangedListener(new FormValidationWatcher(this, 5));
			unitPriceInput.addTextChangedListener(new FormValidationWatcher(this, 2));
			ownershipNumberInput.addTextChangedListener(watcher);
			if(mortgageFlagLayout.getVisibility() == View.VISIBLE) {
				mortgageFlagSpinner.getTextView().addTextChangedListener(watcher);
			}
			if(mortgageHolderLayout.getVisibility() == View.VISIBLE) {
				mortgageHolderInput.addTextChangedListener(watcher);
				balanceOfLoanInput.addTextChangedListener(new FormValidationWatcher(this, 5));
			}
			loanMoneyInput.addTextChangedListener(new FormValidationWatcher(this, 1));//借款金额
			loanAnnualRateInput.addTextChangedListener(new FormValidationWatcher(this, 5));//借款年利率
			loanNumberInput.addTextChangedListener(watcher);
			startDateInput.addTextChangedListener(new FormValidationWatcher(this, 3));//借款开始日期
			endDateInput.addTextChangedListener(new FormValidationWatcher(this, 4));//借款结束日期
			usageOfLoanInput.addTextChangedListener(watcher);
			paymentInput.addTextChangedListener(watcher);
			lendModelSpinner.getTextView().addTextChangedListener(watcher);
			openingBankInput.addTextChangedListener(watcher);
			accountNumberInput.addTextChangedListener(watcher);
			// Lending bank and amount are watched only while loanInfoSectionLayout is visible,
			// which updateLayoutForType sets for type 2.
			if (loanInfoSectionLayout.getVisibility() == View.VISIBLE) {
				lendingBankInput.addTextChangedListener(watcher);
				lendingAmountInput.addTextChangedListener(new FormValidationWatcher(this, 2));//放款金额
			}
		}

		if (loanWithChanganLayout.getVisibility() == View.VISIBLE) {
			carRepayMethodSpinner.getTextView().addTextChangedListener(watcher);
			agreementDateInput.addTextChangedListener(watcher);
			loanContractNoInput.addTextChangedListener(watcher);
		}

		// When extended info is listed, each change recomputes whether the beans differ from the
		// gather's stored extended infos and sets the button's enabled state to that result, so
		// undoing an edit disables the button again.
		if(basicLayout.getExtendLvVisbile()) {
			// 扩展信息变化时刷新保存按钮状态
			basicLayout.extendAdapter.setListener(() -> {
				Gather gather = activity.getBusiness();
				GatherMinBizBasicLayout layout = basicLayout;
				boolean isChanged = layout.isExtendInfoChanged(layout.getExtendInfoBeans(), gather.getExtendInfos());
				saveBizBasicButton.setEnabled(isChanged);
			});
		}
	}

	/**
	 * Prepares the editable inputs in edit mode. The account spinner list starts with a blank
	 * Customer placeholder, followed by the gather's customers of type 0 or 1 in their original
	 * order, each displayed through its toString. Example: customers of types 0, 2 and 1 give the
	 * placeholder plus the first and third.
	 */
	public final void initSpinnersAndFilters() {
		bankCardNoInput.addTextChangedListener(new CardNoWatcher(this));
		List<Customer> customers = new ArrayList<Customer>();
		customers.add(new Customer());

		if (activity.getBusiness() != null) {
			for (Customer customer : activity.getBusiness().getCustomers()) {
				if ("0".equals(customer.getCustomerType())
						|| "1".equals(customer.getCustomerType())) {
					customers.add(customer);
				}
			}
		}

		ArrayAdapter<Customer> adapter;
		adapter = new ArrayAdapter<Customer>(activity, android.R.layout.simple_spinner_item, customers);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bankAccountSpinner.setAdapter(adapter);
		bankAccountSpinner.setOnItemSelectedListener(new BankSelectListener(FragmentGatherBiz.this));
		visitAddressInput.setMultiLineImeOptions(EditorInfo.IME_ACTION_NEXT);

		// Filters upper-case input and cap its length; the VIN cap of 17 matches the exact-length
		// check in buildForm, so only shorter entries fail there. fillBizDetail later replaces the
		// car model and VIN filters with caps of 8 and 10.
		plateNoInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)});
		carModelInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(50)});
		vinInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(17)});
		engineNoInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(20)});
		engineEmissionInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(10)});

		// 受理机构
		LoadingSpinner.ProcessCallback spinnerProcess = createSpinnerProcess("0", attributionBankSpinner);
		attributionBankSpinner.setWebserviceProcess(spinnerProcess);

		// 受理部门
		spinnerProcess = createSpinnerProcess("1", attributionDivisionSpinner);
		attributionDivisionSpinner.setWebserviceProcess(spinnerProcess);

		// 识别银行名称
		recognizeBankNameButton.setOnClickListener(this);
		// Both buttons route to onClick, which sends save clicks to confirmSave and recognition
		// clicks to recognizeBankName(true).
		saveBizBasicButton.setOnClickListener(this);

	}

	/**
	 * Called from fillBizDetail each time it runs. Both date fields use the display pattern
	 * yyyy/M/d, which collectFormData converts to yyyyMMdd before saving; the start picker gets
	 * minDate and the end picker maxDate.
	 */
	public final void initDatePickers() {

		datePickerHelper.initDatePicker(activity);

		// 选择借款日期
		datePickerHelper.bindDateEditText(startDateInput, getString(com.fr.gather_1.vw.R.string.gather_start_date), minDate, "yyyy/M/d");
		datePickerHelper.bindDateEditText(endDateInput, getString(com.fr.gather_1.vw.R.string.gather_end_date), maxDate, "yyyy/M/d");
	}


	/**
	 * Validates first: buildForm shows its own toast and returns null on the first failure, so no
	 * dialog appears and nothing is saved. The dialog text is HTML assembled as header,
	 * type-specific body from appendConfirmText, then footer, and all saving happens in the
	 * positive button handler.
	 */
	public final void confirmSave() {
		final BizForm form = buildForm();
		if (form == null) {
			return;
		}

		StringBuilder builder = new StringBuilder();
		builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_header));
		appendConfirmText(gatherType, builder, form);
		builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_footer));

		UiMessenger.createConfirmDialogDefault(activity, null, Html.fromHtml(builder.toString()),
				activity.getString(com.fr.gather_1.vw.R.string.gather_btn_save), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Bank card editing takes its own route: submitByMode decides how the card
						// data is saved, and none of the steps after the else branch, such as
						// saving extended infos or the toast, run on this route.
						if(bankCardEditable) {
							submitByMode(form);
						}else {
							Gather gather = activity.getBusiness();

							// Types 1 and 2 persist the detail record through saveBizDetail, which
							// also updates the gather and marks it as draft; type 2 then
							// broadcasts the saveBiz action to any receiver registered for it.
							if (gatherType == 1 || gatherType == 2) {
								// 更新详情
								saveBizDetail(loanRecord, form);
								if(gatherType == 2){
									Intent intent = new Intent();
									intent.setAction("saveBiz");
									activity.sendBroadcast(intent);
								}
							} else {

								// Other types copy only the sections currently visible, so values
								// in hidden sections are not written to the gather; the repayment
								// fields are copied only when both the loan section and the
								// repayment block are visible.
								if (basicLayout.isApplyNumVisible()) {
									gather.setApplyNum(form.applyNo);
								}

								if (addressInfoLayout.getVisibility() == View.VISIBLE) {
									gather.setVisitAddress(form.visitAddress);
								}

								if (loanInfoLayout.getVisibility() == View.VISIBLE) {
									gather.setLoanAmount(form.loanAmountValue);
									gather.setLoanExpiration(form.loanExpirationMonths);
									gather.setPiccnbBranchId(form.attributionDivisionCode);
									gather.setPiccnbBranchName(form.attributionDivisionName);
									gather.setSelTerminalBranchId(form.attributionBankCode);
									gather.setSelTerminalBranchName(form.attributionBankName);

									if (loanWithChanganLayout.getVisibility() == View.VISIBLE) {
										gather.setRepaymentMethodCode(form.carRepayMethodCode);
										gather.setRepaymentDay(form.agreementDate);
										gather.setContractNo(form.loanContractNo);
									}
								}

								if (carInfoLayout.getVisibility() == View.VISIBLE) {
									gather.setPlateNo(form.plateNo);
									gather.setCarModel(form.carModel);
									gather.setVin(form.vin);
									gather.setEngineNo(form.engineNo);
									gather.setEngineEmission(form.engineEmission);
									gather.setKilometers(form.kilometersValue);
									gather.setEstimateValue(form.estimateValueAmount);
								}

								if (operatorInfoLayout.getVisibility() == View.VISIBLE) {
									gather.setOperatorName(form.operatorName);
									gather.setVisitorName(form.visitorName);
								}

								// The gather is written and marked as draft before extended infos
								// are stored below.
								gatherDao.update(gather);

								activity.markAsDraft();
							}

							// 保存扩展信息
							List<ExtendInfo> extendInfos = basicLayout.getExtendInfos();
							// A null or empty list skips both setting and saving, but
							// refreshExtendInfos still runs; each info is saved on its own through
							// extendInfoDao.
							if (extendInfos != null && extendInfos.size() != 0) {
								gather.setExtendInfos(extendInfos);
								for (ExtendInfo ext : extendInfos) {
									extendInfoDao.saveOrUpdate(ext);
								}
							}
							basicLayout.refreshExtendInfos(gather);

							// Disabling the button is what marks the form as saved for
							// checkBizBasicSaved; clearing focus takes the cursor out of the field
							// being edited.
							saveBizBasicButton.setEnabled(false);

							View view = activity.getCurrentFocus();

							if (view != null) {
								view.clearFocus();
							}
							UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_biz_basic_save_success, 2);
						}
					}
				}, null, null);
	}

	/**
	 * Returns a filled BizForm, or null after a toast. Checks run in a fixed order and the first
	 * failure wins. For types 1 and 2, collectFormData leaves the general fields null, and
	 * TextUtils.isEmpty treats null as empty, so the bank card, apply number, loan, VIN, emission,
	 * kilometers and estimate checks pass them by.
	 */
	@Nullable
	public final BizForm buildForm() {
		BizForm form = new BizForm();
		collectFormData(form);
		String[] fields = GatherUtils.toArray(form);

		// Any empty entry from GatherUtils.toArray rejects the form, but only while the
		// apply-number row is visible; when it is hidden this loop never rejects.
		for (String t : fields) {
			// The apply number is required only while its row is shown, as in confirmSave.
			if (TextUtils.isEmpty(t) && basicLayout.isApplyNumVisible()) {
				UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_biz_basic_incomplete, 0);
				return null;
			}
		}

		// 校验必填字段
		if((gatherType == 1 || gatherType == 2) && !checkRequiredFields(form)){
			return null;
		}

		// The extra validator runs only in debug mode, the same mode in which the repayment fields
		// are collected.
		if (AppUtils.isDebugMode()) {
			if (!GatherFormValidator.validateForm(activity, form)) {
				return null;
			}
		}

		// Card numbers shorter than 16 characters are rejected: 15 digits fail, 16 or more pass.
		// An empty number passes this check.
		if (!TextUtils.isEmpty(form.bankCardNo) && form.bankCardNo.length() < 16) {
			UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_bank_card_no_too_short, 1);
			return null;
		}

		if (!TextUtils.isEmpty(form.applyNo) && basicLayout.isApplyNumErrorVisible()) {
			UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_applyNum_has_error, 1);
			return null;
		}

		// Amount and expiration must be positive integers when given; a decimal such as 12.5 is
		// rejected here even though loanAmountValue is later parsed as a decimal.
		if (!TextUtils.isEmpty(form.loanAmount) && !ValidationUtils.isPositiveInteger(form.loanAmount)) {
			UiMessenger.showToast(activity,
					getString(com.fr.gather_1.vw.R.string.comm_msg_invalid_money_format, getString(com.fr.gather_1.vw.R.string.gather_txt_loan_amount)),
					1);
			return null;
		}

		if (!TextUtils.isEmpty(form.loanExpiration) && !ValidationUtils.isPositiveInteger(form.loanExpiration)) {
			UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_invalid_loan_expiration, 1);
			return null;
		}

		// A VIN must be exactly 17 characters when given; the input filter already caps it at 17,
		// so this catches shorter entries.
		if (!TextUtils.isEmpty(form.vin) && form.vin.length() != 17) {
			UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_invalid_vin, 1);
			return null;
		}

		// Accepts a litre or turbo size with at most one decimal, or whole cubic centimetres:
		// 1.5L, 2T, 0.8T and 1600CC pass, while 1.55L, 0.0L, 01.5L and 1600cc fail. Typed entries
		// are upper-cased by the AllCaps filter, so a lower-case unit typed on the keyboard still
		// matches.
		if (!TextUtils.isEmpty(form.engineEmission)
				&& !Pattern.matches("^([1-9]\\d*(\\.\\d)?|0\\.[1-9])[LT]|[1-9]\\d*CC$", form.engineEmission)) {
			UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_invalid_engine_emission, 1);
			return null;
		}

		// Kilometres may be zero, unlike the amount fields; the estimated value below must again
		// be a positive integer.
		if (!TextUtils.isEmpty(form.kilometers) && !ValidationUtils.isNonNegativeInteger(form.kilometers)) {
			UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_invalid_kilometers, 1);
			return null;
		}

		if (!TextUtils.isEmpty(form.estimateValue) && !ValidationUtils.isPositiveInteger(form.estimateValue)) {
			UiMessenger.showToast(activity,
					getString(com.fr.gather_1.vw.R.string.comm_msg_invalid_money_format, getString(com.fr.gather_1.vw.R.string.gather_txt_car_estimate_value)), 1);
			return null;
		}

		// Range checks apply only to types 1 and 2; validateInputRanges shows its own message.
		if (gatherType == 2 || gatherType == 1) {
			if (!validateInputRanges(form)) {// 借款金额不能大于放款金额或房产价值
				return null;
			}
		}

		// Extended info is validated for every type, after all field checks.
		if (!basicLayout.validateInput()) {// 扩展信息校验
			return null;
		}

		// Parsed values and display texts are derived only for the general types. Example: loan
		// amount 50000 gives loanAmountValue 50000 and a text of the number formatted by
		// NumberUtils.formatDecimal, a space and the unit label text; a null parsed kilometers
		// value gives an empty kilometers text.
		if (gatherType != 1 && gatherType != 2) {
			form.loanAmountValue = NumberUtils.parseDecimal(form.loanAmount);
			form.loanAmountText = formatWithUnit(form.loanAmountValue, loanAmountUnitLabel.getText());
			form.loanExpirationMonths = NumberUtils.parseInteger(form.loanExpiration);
			form.loanExpirationText = formatWithUnit(form.loanExpirationMonths, loanExpirationUnitLabel.getText());
			form.kilometersValue = NumberUtils.parseInteger(form.kilometers);
			// Division and bank codes come from the selected entries here, while their names were
			// already read in collectFormData.
			form.attributionDivisionCode = getSelectedSpinnerCode(attributionDivisionSpinner);
			form.attributionBankCode = getSelectedSpinnerCode(attributionBankSpinner);
			if (form.kilometersValue == null) {
				form.kilometersText = "";
			} else {
				form.kilometersText = form.kilometersValue.toString();
			}
			form.estimateValueAmount = NumberUtils.parseDecimal(form.estimateValue);
			form.estimateValueText = formatWithUnit(form.estimateValueAmount, estimateValueUnitLabel.getText());
		}
		// bankCode is copied from the fragment field for every type, so it reflects the last load
		// or bank lookup, not the current text of the card number input.
		form.bankCode = bankCode;
		return form;
	}

	// 根据业务类型调整布局
	public void updateLayoutForType() {

		// Called only for business status 01. Type 1 shows the loan detail layout and hides the
		// four general sections. Type 2 does the same, also shows the business type, mortgage
		// holder and lending rows, and hides the mortgage flag, which only type 1 requires. Other
		// types hide the loan detail layout and keep the general sections.
		if (gatherType == 1) {
			loanChanganLayout.setVisibility(View.VISIBLE);
			basicInfoLayout2.setVisibility(View.VISIBLE);
			addressInfoLayout.setVisibility(View.GONE);
			loanInfoLayout.setVisibility(View.GONE);
			carInfoLayout.setVisibility(View.GONE);
			operatorInfoLayout.setVisibility(View.GONE);
		} else if (gatherType == 2) {
			basicInfoLayout2.setVisibility(View.VISIBLE);
			bizTypeLayout.setVisibility(View.VISIBLE);
			loanChanganLayout.setVisibility(View.VISIBLE);
			mortgageHolderLayout.setVisibility(View.VISIBLE);
			loanInfoSectionLayout.setVisibility(View.VISIBLE);
			mortgageFlagLayout.setVisibility(View.GONE);
			addressInfoLayout.setVisibility(View.GONE);
			loanInfoLayout.setVisibility(View.GONE);
			carInfoLayout.setVisibility(View.GONE);
			operatorInfoLayout.setVisibility(View.GONE);
		} else {
			loanChanganLayout.setVisibility(View.GONE);
			basicInfoLayout2.setVisibility(View.VISIBLE);
		}
	}

	// 设置必填提示
	public void setMustHints(){


		// Required-field hints are set only in debug mode; otherwise this method changes nothing.
		if (AppUtils.isDebugMode()) {

			loanAmountInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
			carRepayMethodSpinner.setHint(getString(com.fr.gather_1.vw.R.string.gather_must_select_repay_method));
			loanExpirationInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
			plateNoInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
			carModelInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
			vinInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
			engineNoInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
			kilometersInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
			estimateValueInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
			engineEmissionInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
			operatorNameInput.setHint(getString(com.fr.gather_1.vw.R.string.gather_txt_must));
		}


	}

	/**
	 * 有未保存的业务信息时给出提示
	 */
	public boolean checkBizBasicSaved() {
		// A visible, enabled save button in a visible basic section is taken as unsaved input: a
		// toast is shown and false returned so the caller can hold back. confirmSave and
		// saveBankCardForm disable the button after saving, which makes this return true.
		if (basicInfoLayout.getVisibility() == View.VISIBLE && saveBizBasicButton.getVisibility() == View.VISIBLE
				&& saveBizBasicButton.isEnabled()) {
			UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_biz_basic_not_saved, 0);
			return false;
		}
		return true;
	}

	/**
	 * 检查必填字段，并给出提示
	 * @param form
	 * @return
	 */
	public final boolean checkRequiredFields(BizForm form) {
		// Checks fields in screen order and keeps only the first missing one, so a single toast
		// names it. The mortgage flag is required only for type 1. For type 2 the two lending
		// checks do not test msg between them, so when both lending fields are empty the lending
		// amount message is the one shown.
		String msg = null;
		if (TextUtils.isEmpty(form.propertyOwner)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_property_owner));
		}
		if (msg == null && TextUtils.isEmpty(form.houseAddress)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_house_address));
		}
		if (msg == null && TextUtils.isEmpty(form.houseAge)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_house_age));
		}
		if (msg == null && TextUtils.isEmpty(form.houseArea)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_house_area));
		}
		if (msg == null && TextUtils.isEmpty(form.unitPrice)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_property_appraisal_unit_price));
		}
		if (msg == null && TextUtils.isEmpty(form.ownershipNumber)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_property_ownership_certificate));
		}
		if (msg == null && gatherType == 1 && TextUtils.isEmpty(form.mortgageFlagCode)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_whether_mortgage));
		}
		if (msg == null && TextUtils.isEmpty(form.loanMoney)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_loan_amount));
		}

		if (msg == null && TextUtils.isEmpty(form.loanAnnualRate)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_annual_interest_rate));
		}

		if (msg == null && TextUtils.isEmpty(form.startDate)) {
			// Date prompts use the choose message rather than fill-in, with a fixed literal placed
			// before the start and end date labels.
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_choose), "借款" + activity.getString(com.fr.gather_1.vw.R.string.gather_start_date));
		}
		if (msg == null && TextUtils.isEmpty(form.endDate)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_choose), "借款" + activity.getString(com.fr.gather_1.vw.R.string.gather_end_date));
		}
		if (msg == null && TextUtils.isEmpty(form.usageOfLoan)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_usage_of_loan));
		}
		if (msg == null && TextUtils.isEmpty(form.payment)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_payment));
		}
		if (msg == null && TextUtils.isEmpty(form.openingBank)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_collection_account_opening_bank));
		}
		if (msg == null && TextUtils.isEmpty(form.accountNumber)) {
			msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_collection_account_number));
		}

		if (msg == null && gatherType == 2) {
			// 必须填写放款行
			if (TextUtils.isEmpty(form.lendingBank)) {
				msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_lending_bank));
			}

			// 必须填写放款金额
			if (TextUtils.isEmpty(form.lendingAmount)) {
				msg = String.format(activity.getString(com.fr.gather_1.vw.R.string.gather_please_fill_in), activity.getString(com.fr.gather_1.vw.R.string.gather_lending_amount));
			}
		}

		if (msg != null) {
			UiMessenger.showToast(activity, msg, 0);
			return false;
		}
		return true;
	}

	/**
	 * 校验输入值的范围
	 * @param form
	 * @return
	 */
	public boolean validateInputRanges(BizForm form) {
		// Limits unit price to 10 characters and the ownership certificate number to 15, then
		// compares loan money as a double: type 2 against the lending amount, type 1 against the
		// unit price. Example: type 1 with loan money 120 and unit price 100 fails, equal values
		// pass. Both strings must parse as doubles, because Double.parseDouble throws on any other
		// text.
		if (form.unitPrice != null && form.unitPrice.length() > 0) {
			if (form.unitPrice.length() > 10) {
				UiMessenger.showToast(activity,"输入金额超出范围",0);
				return false;
			}
		}

		if (form.ownershipNumber != null && form.ownershipNumber.length() > 0) {
			if (form.ownershipNumber.length() > 15) {
				UiMessenger.showToast(activity,"输入房产证号不对",0);
				return false;
			}
		}

		if (form.loanMoney != null && form.lendingAmount != null) {
			if (form.loanMoney.length() > 0 && form.lendingAmount.length() > 0) {
				// 借款金额不能大于放款金额
				if (gatherType == 2 && Double.parseDouble(form.loanMoney) > Double.parseDouble(form.lendingAmount)) {
					String msg = getString(com.fr.gather_1.vw.R.string.gather_loan_amount_check, getString(com.fr.gather_1.vw.R.string.gather_lending_amount));
					UiMessenger.showToast(activity, msg, 0);
					return false;
				}
			}
		}

		if (form.loanMoney != null && form.unitPrice != null) {
			if (form.loanMoney.length() > 0 && form.unitPrice.length() > 0) {
				// 借款金额不能大于房产价值
				if (gatherType == 1 && Double.parseDouble(form.loanMoney) > Double.parseDouble(form.unitPrice)) {
					String msg = getString(com.fr.gather_1.vw.R.string.gather_loan_amount_check, getString(com.fr.gather_1.vw.R.string.gather_property_appraisal_unit_price));
					UiMessenger.showToast(activity, msg, 0);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * 根据开关信息选择相应的提交方式
	 */
	public final void submitByMode(BizForm form) {
		// Config entry 00081 picks the route. For 1, an account holder with id kind 0 gets the
		// online card element check and any other kind saves directly. For 2, a bank support check
		// runs when the network is available. Any other value saves the card data locally at once.
		String swtBiz = StringUtils.asString(gatherManager.getConfigCache().getValue("00081"));
		switch (swtBiz) {
			case "1":
				// 根据证件类型判断使用哪种提交方式
				if ("0".equals(form.accountItem.getIdKind())) {
					submitBasicForm(form);
				} else {
					saveBankCardForm(form);
				}
				break;
			case "2":
				NetworkUtils.runIfNetworkOk(activity, false, new BankSupportCheckStarter(this, form));
				break;
			default:
				saveBankCardForm(form);
		}
	}

	/**
	 * 只读时展示业务办理明细
	 */
	@SuppressLint("SetTextI18n")
	public final void saveBizBasicFromGather(Gather gather) {
		// Read-only display for the general types: setFormVisibility(false) hides the inputs and
		// shows their labels, which are then filled. The card number is split into groups of four,
		// and amounts are joined with their unit text by formatWithUnit, which yields an empty
		// string for null.
		setFormVisibility(false);

		bankNameLabel.setText(gather.getBankName());
		bankCardNoLabel.setText(StringUtils.groupByFour(gather.getBankCardNo()));
		bankCode = gather.getBankOrgCode();

		Customer customer = gather.getBankCardCustomer();
		if (customer != null) {
			bankAccountNameLabel.setText(customer.getCustomerName());
			bankAccountIdLabel.setText(customer.getIdNo());
		}

		visitAddressLabel.setText(gather.getVisitAddress());
		loanAmountLabel.setText(formatWithUnit(gather.getLoanAmount(), loanAmountUnitLabel.getText()));
		loanExpirationLabel.setText(formatWithUnit(gather.getLoanExpiration(), loanExpirationUnitLabel.getText()));

		plateNoLabel.setText(gather.getPlateNo());
		carModelLabel.setText(gather.getCarModel());
		vinLabel.setText(gather.getVin());
		engineNoLabel.setText(gather.getEngineNo());
		engineEmissionLabel.setText(gather.getEngineEmission());

		// Kilometres are set only when present, and branch names are shown only when a branch id
		// is stored.
		if (gather.getKilometers() != null) {
			kilometersLabel.setText(gather.getKilometers().toString());
		}

		estimateValueLabel.setText(formatWithUnit(gather.getEstimateValue(), estimateValueUnitLabel.getText()));
		operatorNameLabel.setText(gather.getOperatorName());
		visitorNameLabel.setText(gather.getVisitorName());
		if (gather.getPiccnbBranchId() != null) {
			attributionDivisionLabel.setText(gather.getPiccnbBranchName());
		}
		if (gather.getSelTerminalBranchId() != null) {
			attributionBankLabel.setText(gather.getSelTerminalBranchName());
		}

		// In debug mode the repayment fields are filled into the input views rather than labels.
		if(AppUtils.isDebugMode()) {
			List<Dictionary> list = gatherManager.getDictionaryCache().getItems("RepayMd");
			carRepayMethodSpinner.setData(list);
			if (gather.getRepaymentMethodCode() != null) {
				carRepayMethodSpinner.getTextView().setText(
						carRepayMethodSpinner.getTextByKey(gather.getRepaymentMethodCode()));
			}
			agreementDateInput.setText(gather.getRepaymentDay());
			loanContractNoInput.setText(gather.getContractNo());
		}

	}

	/**
	 * Fills the loan detail layout from the Mortgage record for types 1 and 2, in edit and read
	 * mode alike. It first installs upper-case filters with fixed caps, replacing the car model
	 * and VIN filters from initSpinnersAndFilters with caps of 8 and 10; since filters also apply
	 * to setText, longer stored values are cut when filled.
	 */
	public final void fillBizDetail (Mortgage loanRecord) {

		houseAgeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
		carModelInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(8)});
		vinInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(10)});
		balanceOfLoanInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(10)});
		accountNumberInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(30)});
		lendingAmountInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(30)});

		// A dictionary must be loaded into a spinner before getTextByKey can map a stored code to
		// display text; the mortgage flag, loan model and repayment method spinners below follow
		// the same order.
		if (gatherType == 2) {
			List<Dictionary> list = gatherManager.getDictionaryCache().getItems("PrepayTp");
			bizTypeSpinner.setData(list);
			if (loanRecord.getPrepayType() != null) {
				bizTypeSpinner.getTextView().setText(bizTypeSpinner.getTextByKey(loanRecord.getPrepayType()));
			}
		}

		if (gatherType == 1) {
			collateralTitleLabel.setText(getString(com.fr.gather_1.vw.R.string.gather_txt_collateral_info));
		} else if (gatherType == 2) {
			collateralTitleLabel.setText(getString(com.fr.gather_1.vw.R.string.gather_property_information));
		}

		propertyOwnerInput.setText(loanRecord.getHousePropertyOwner());
		houseAddressInput.setText(loanRecord.getHouseAddress());
		houseAgeInput.setText(loanRecord.getConstructionTime());
		houseAreaInput.setText(loanRecord.getHouseArea());
		unitPriceInput.setText(loanRecord.getHouseEvaluationPrice());
		ownershipNumberInput.setText(loanRecord.getHousePropertyNumber());

		if (gatherType == 1) {
			mortgageFlagSpinner.setHint(getString(com.fr.gather_1.vw.R.string.gather_must_order_select));
			List<Dictionary> list = gatherManager.getDictionaryCache().getItems("Mortgage");
			mortgageFlagSpinner.setData(list);

			if(loanRecord.getMortgageFlag() != null ) {
				mortgageFlagSpinner.getTextView().setText(mortgageFlagSpinner.getTextByKey(loanRecord.getMortgageFlag()));
			}
		}

		if(gatherType == 2) {
			mortgageHolderInput.setText(loanRecord.getMortgageObligee());
			balanceOfLoanInput.setText(loanRecord.getLoanOutstandingBalance());
		}

		loanMoneyInput.setText(loanRecord.getHouseLoanAmount());
		loanAnnualRateInput.setText(loanRecord.getLoanAnnualRate());
		loanNumberInput.setText(loanRecord.getLoanPercentage());
		// Stored dates are yyyyMMdd and shown as yyyy/M/d, which drops leading zeros of month and
		// day; collectFormData converts them back.
		startDateInput.setText(DateUtils.convertDateFormat(loanRecord.getLoanDateFrom(), "yyyyMMdd", "yyyy/M/d"));
		endDateInput.setText(DateUtils.convertDateFormat(loanRecord.getLoanDateTo(), "yyyyMMdd", "yyyy/M/d"));
		termOfLoanInput.setText(loanRecord.getLoanTerm());
		usageOfLoanInput.setText(loanRecord.getLoanUsage());
		paymentInput.setText(loanRecord.getRepayOrigin());

		lendModelSpinner.setHint(getString(com.fr.gather_1.vw.R.string.gather_must_select_loan_model));
		List<Dictionary> list = gatherManager.getDictionaryCache().getItems("LoanMd");
		lendModelSpinner.setData(list);
		if(loanRecord.getLoanModel() != null ) {
			lendModelSpinner.getTextView().setText(lendModelSpinner.getTextByKey(loanRecord.getLoanModel()));
		}

		repaymentMethodSpinner.setHint(getString(com.fr.gather_1.vw.R.string.gather_must_select_repay_model));
		list = gatherManager.getDictionaryCache().getItems("RepayMd");
		repaymentMethodSpinner.setData(list);
		if(loanRecord.getRepaymentMethod() != null ) {
			repaymentMethodSpinner.getTextView().setText(repaymentMethodSpinner.getTextByKey(loanRecord.getRepaymentMethod()));
		}

		// Date pickers are bound after the dates are filled, and only through this method, so they
		// exist only for types 1 and 2.
		initDatePickers();

		// The term unit depends on type: type 1 counts months, others count days, and
		// appendConfirmText uses the same units; the rate label below switches between monthly and
		// annual the same way.
		if (gatherType == 1) {
			loanTermUnitLabel.setText(activity.getString(com.fr.gather_1.vw.R.string.comm_txt_ge_yue));
		} else
			loanTermUnitLabel.setText(activity.getString(com.fr.gather_1.vw.R.string.comm_day));

		openingBankInput.setText(loanRecord.getCollectionAccountOpenBank());
		accountNumberInput.setText(loanRecord.getCollectionAccountNumber());

		if (gatherType == 2) {
			lendingBankInput.setText(loanRecord.getLendingBank());
			lendingAmountInput.setText(loanRecord.getLendingAmount());
		}

		if (gatherType == 1) {
			rateLabel.setText(getString(com.fr.gather_1.vw.R.string.gather_monthly_interest));
		} else {
			rateLabel.setText(getString(com.fr.gather_1.vw.R.string.gather_annual_interest_rate));
		}

	}

	public final void setFormVisibility(boolean editable) {
		// Switches between input views and static labels with complementary flags: editable true
		// shows inputs and hides labels, false does the reverse. The branch spinners and their
		// labels swap the same way, the superclass OCR button follows the inputs, and the contract
		// number pair is swapped only in debug mode.
		int editableFlag = editable ? View.VISIBLE : View.GONE;
		int staticFlag = editable ? View.GONE : View.VISIBLE;

		// 设置input是否显示
		bankNameInput.setVisibility(editableFlag);
		recognizeBankNameButton.setVisibility(editableFlag);
		bankCardNoInput.setVisibility(editableFlag);
		bankAccountSpinner.setVisibility(editableFlag);
		bankAccountIdInput.setVisibility(editableFlag);

		visitAddressInput.setVisibility(editableFlag);
		loanAmountInput.setVisibility(editableFlag);
		loanAmountUnitLabel.setVisibility(editableFlag);
		loanExpirationInput.setVisibility(editableFlag);
		loanExpirationUnitLabel.setVisibility(editableFlag);

		attributionDivisionSpinner.setVisibility(editableFlag);
		attributionDivisionLabel.setVisibility(staticFlag);
		attributionBankSpinner.setVisibility(editableFlag);
		attributionBankLabel.setVisibility(staticFlag);

		plateNoInput.setVisibility(editableFlag);
		carModelInput.setVisibility(editableFlag);
		vinInput.setVisibility(editableFlag);
		engineNoInput.setVisibility(editableFlag);
		engineEmissionInput.setVisibility(editableFlag);
		kilometersInput.setVisibility(editableFlag);
		estimateValueInput.setVisibility(editableFlag);
		estimateValueUnitLabel.setVisibility(editableFlag);

		operatorNameInput.setVisibility(editableFlag);
		visitorNameInput.setVisibility(editableFlag);

		// 设置label是否显示
		bankNameLabel.setVisibility(staticFlag);
		bankCardNoLabel.setVisibility(staticFlag);
		bankAccountNameLabel.setVisibility(staticFlag);
		bankAccountIdLabel.setVisibility(staticFlag);

		visitAddressLabel.setVisibility(staticFlag);
		loanAmountLabel.setVisibility(staticFlag);
		loanExpirationLabel.setVisibility(staticFlag);

		plateNoLabel.setVisibility(staticFlag);
		carModelLabel.setVisibility(staticFlag);
		vinLabel.setVisibility(staticFlag);
		engineNoLabel.setVisibility(staticFlag);
		engineEmissionLabel.setVisibility(staticFlag);
		kilometersLabel.setVisibility(staticFlag);
		estimateValueLabel.setVisibility(staticFlag);

		operatorNameLabel.setVisibility(staticFlag);
		visitorNameLabel.setVisibility(staticFlag);

		ocrButton.setVisibility(editableFlag);

		if(AppUtils.isDebugMode()) {
			loanContractNoInput.setVisibility(editableFlag);
			loanContractNoLabel.setVisibility(staticFlag);
		}
	}


	/**
	 * Value holder filled by collectFormData and completed in buildForm. String fields hold
	 * trimmed input; which fields are filled depends on gatherType, the rest staying null, and the
	 * parsed values and display texts such as loanAmountValue are set only for the general types.
	 */
	public static class BizForm {

		public String bankName;
		// 银行卡号
		public String bankCardNo;
		public String bankCode;
		/**
		 * Selected spinner item, possibly the blank placeholder; saveBankCardForm stores it only
		 * when its id is above zero.
		 */
		public Customer accountItem;

		public String applyNo;// 进件号
		public String visitAddress;// 门店地址
		public String loanAmount;// 贷款金额
		public BigDecimal loanAmountValue;
		public String loanAmountText;
		public String loanExpiration;// 贷款期限
		public Integer loanExpirationMonths;
		public String loanExpirationText;

		public String plateNo;// 车牌号码
		public String carModel;// 车型号
		public String vin;// 车架号(VIN)
		public String engineNo;// 发动机号
		public String engineEmission;// 发动机排量
		public String kilometers;// 行驶公里数
		public Integer kilometersValue;
		public String kilometersText;
		public String estimateValue;// 车辆评估价值
		public BigDecimal estimateValueAmount;
		public String estimateValueText;

		public String operatorName;// 经办人
		public String visitorName;

		public String attributionDivisionName;
		public String attributionBankName;
		public String attributionDivisionCode;
		public String attributionBankCode;

		public String carRepayMethodCode;// 还款方式CODE
		public String agreementDate;// 约定还款日
		public String loanContractNo;// 借款合同号

		/**
		 * 业务类型
		 */
		public String bizTypeCode;
		/**
		 * 房产所有权人
		 */
		public String propertyOwner;
		/**
		 * 房屋地址
		 */
		public String houseAddress;
		/**
		 * 房屋年龄
		 */
		public String houseAge;
		/**
		 * 房屋面积
		 */
		public String houseArea;
		/**
		 * 单价
		 */
		public String unitPrice;
		/**
		 * 房产证号
		 */
		public String ownershipNumber;
		/**
		 * 抵押权人
		 */
		public String mortgageHolder;
		/**
		 * 抵押余额
		 */
		public String balanceOfLoan;
		/**
		 * 是否存在抵押
		 */
		public String mortgageFlagCode;
		/**
		 * 贷款金额
		 */
		public String loanMoney;
		/**
		 * 贷款年利率/月利率
		 */
		public String loanAnnualRate;
		public String loanNumber;
		// 借款开始日期
		public String startDate;
		// 借款结束日期
		public String endDate;
		// 借款期限
		public String termOfLoan;
		/**
		 * 借款用途
		 */
		public String usageOfLoan;
		// 还款来源
		public String payment;
		// 贷款产品
		public String lendModelCode;
		// 收款账户开户银行
		public String openingBank;
		// 收款账号
		public String accountNumber;
		/**
		 * Lending bank and amount are collected, required and persisted for type 2 only.
		 */
		public String lendingBank;
		public String lendingAmount;
		// 还款方式
		public String repaymentMethodCode;
	}


	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// Inflated without attaching; the parent only supplies layout parameters.
		return inflater.inflate(com.fr.gather_1.vw.R.layout.gather_biz_fragment, parent, false);
	}


	/**
	 * Looks up the bank for the typed card number. With OCR available, the on-device engine is
	 * initialized and asked for the name and organization code, which go into the name input and
	 * bankCode; otherwise BankNoRecognizeStarter runs behind a network check. userSwiped is true
	 * for the button click, and only then are engine errors toasted, the keyboard hidden and an
	 * empty name reported.
	 */
	public final void recognizeBankName(boolean userSwiped) {
		String bankNo = bankCardNoInput.getText().toString().trim();
		if (isOcrEnabled()) {
			// An engine init failure ends the lookup without touching the name input or bankCode.
			try {
				OcrRecognizer.initEngine(TengineID.TIDBANK);
			} catch (OcrException e) {
				if (userSwiped) {
					UiMessenger.showToast(activity, e.getErrorMessage(), 1);
				}
				return;
			}

			String bankName = OcrRecognizer.getEngine().getBankInfo(BankTypeID.T_GET_BANK_NAME, bankNo);
			bankNameInput.setText(bankName);
			bankCode = OcrRecognizer.getEngine().getBankInfo(BankTypeID.T_GET_BANK_OrganizeCode, bankNo);

			if (userSwiped) {
				KeyboardUtils.hideSoftInput(activity);
				if (TextUtils.isEmpty(bankName)) {
					UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_failed_to_get_bank_name, 1);
				}
			}
		} else {
			// 判断网络状态
			NetworkUtils.runWithNetworkCheck(activity, false, new BankNoRecognizeStarter(this, bankNo, userSwiped),
					userSwiped);
		}
	}

	@Override
	public void onOcrResult(Intent data) {
		// The camera result lists the indexes of modified items; only a change to index 0, the
		// front item from getPhotoItems, starts recognition, so retaking only the back does
		// nothing here.
		ArrayList<Integer> resultIndexes = data.getIntegerArrayListExtra("modified");
		if (!resultIndexes.contains(0)) {
			return;
		}

		// The local path runs BankCardOcrTask on the shared thread pool executor, so it can run in
		// parallel with other tasks instead of queueing on the serial default executor.
		if (isOcrEnabled()) {
			new BankCardOcrTask(FragmentGatherBiz.this, data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
		} else {
			// 判断网络状态
			NetworkUtils.runIfNetworkOk(activity, false, new BankCardOcrStarter(this));
		}
	}

	/**
	 * Copies the form into the Mortgage record: the mortgage flag only for type 1, and prepay
	 * type, mortgage holder, balance and lending fields only for type 2. The record is then linked
	 * to the current gather by id, inserted when no record for that gather is found and updated
	 * otherwise.
	 */
	public void saveBizDetail(Mortgage loanRecord, BizForm form) {

		loanRecord.setHousePropertyOwner(form.propertyOwner);
		loanRecord.setHouseAddress(form.houseAddress);
		loanRecord.setConstructionTime(form.houseAge);
		loanRecord.setHouseArea(form.houseArea);
		loanRecord.setHouseEvaluationPrice(form.unitPrice);
		loanRecord.setHousePropertyNumber(form.ownershipNumber);
		if (gatherType == 1) {
			loanRecord.setMortgageFlag(form.mortgageFlagCode);
		}


		if (gatherType == 2) {
			loanRecord.setPrepayType(form.bizTypeCode);
			loanRecord.setMortgageObligee(form.mortgageHolder);
			loanRecord.setLoanOutstandingBalance(form.balanceOfLoan);
		}

		loanRecord.setHouseLoanAmount(form.loanMoney);
		loanRecord.setLoanAnnualRate(form.loanAnnualRate);
		loanRecord.setLoanPercentage(form.loanNumber);
		loanRecord.setLoanDateFrom(form.startDate);
		loanRecord.setLoanDateTo(form.endDate);
		loanRecord.setLoanTerm(form.termOfLoan);
		loanRecord.setLoanUsage(form.usageOfLoan);
		loanRecord.setRepayOrigin(form.payment);
		loanRecord.setLoanModel(form.lendModelCode);
		loanRecord.setCollectionAccountOpenBank(form.openingBank);
		loanRecord.setCollectionAccountNumber(form.accountNumber);
		loanRecord.setRepaymentMethod(form.repaymentMethodCode);

		if (gatherType == 2) {
			loanRecord.setLendingBank(form.lendingBank);
			loanRecord.setLendingAmount(form.lendingAmount);

		}

		Gather gather = activity.getBusiness();
		loanRecord.setGatherId(gather.getId());

		if (mortgageDao.getByGather(loanRecord.getGatherId(), true, false) == null) {
			mortgageDao.addIfNotExists(loanRecord);
		} else {
			mortgageDao.update(loanRecord);
		}


		// termOfLoan must be integer text, since Integer.parseInt throws on empty or decimal
		// input; the value becomes the gather's loan expiration whether it counts months (type 1)
		// or days (type 2), after which the gather is updated and marked as draft.
		gather.setLoanExpiration(Integer.valueOf(Integer.parseInt(form.termOfLoan)));
		gather.setDetail(loanRecord);
		gatherDao.update(gather);

		activity.markAsDraft();


	}


	/**
	 * Appends HTML fragments for the confirm dialog. Types 1 and 2 format fixed string resources,
	 * append unit strings to numbers and turn spinner codes back into text; example: a house area
	 * of 90 becomes 90, a space and the square-metre string. Other types append one block per
	 * visible section in screen order, so hidden sections never appear.
	 */
	public final void appendConfirmText(int gatherType, StringBuilder builder, BizForm form) {
		if (gatherType == 1) {// 担保信息
			builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_collateral_info, form.propertyOwner, form.houseAddress,
					form.houseAge, form.houseArea + " " + getString(com.fr.gather_1.vw.R.string.gather_square_meter), form.unitPrice + " "
							+ getString(com.fr.gather_1.vw.R.string.gather_wan_yuan), form.ownershipNumber, mortgageFlagSpinner.getTextByKey(form.mortgageFlagCode)));
			// 借款信息
			builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_borrow_info,
							form.loanMoney + " " + getString(com.fr.gather_1.vw.R.string.gather_wan_yuan),
							form.loanAnnualRate
									+ " "
									+ getString(com.fr.gather_1.vw.R.string.gather_percent),
							form.loanNumber,
							form.termOfLoan + " " + getString(com.fr.gather_1.vw.R.string.comm_txt_ge_yue),
							form.usageOfLoan,
							form.payment, repaymentMethodSpinner.getTextByKey(form.repaymentMethodCode), form.openingBank, form.accountNumber));
		} else if (gatherType == 2) {
			// 房产信息
			builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_property_info, form.propertyOwner, form.houseAddress,
					form.houseAge, form.houseArea + " " + getString(com.fr.gather_1.vw.R.string.gather_square_meter),
					form.unitPrice + " " + getString(com.fr.gather_1.vw.R.string.gather_wan_yuan), form.ownershipNumber, form.mortgageHolder, form.balanceOfLoan));
			// 借款信息(垫款)
			builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_borrow_info_about_advance,
					form.loanMoney + " " + getString(com.fr.gather_1.vw.R.string.gather_wan_yuan),
					form.loanAnnualRate + " " + getString(com.fr.gather_1.vw.R.string.gather_percent),
					form.loanNumber,
					form.termOfLoan + " " + getString(com.fr.gather_1.vw.R.string.comm_day),
					form.usageOfLoan,
					form.payment, repaymentMethodSpinner.getTextByKey(form.repaymentMethodCode), form.openingBank, form.accountNumber));
			// 放款信息
			builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_loan_info,
					form.lendingBank, form.lendingAmount + " " + getString(com.fr.gather_1.vw.R.string.gather_wan_yuan)));
		} else {
			// The bank card header comes before the apply number and the card details after it, so
			// both blocks test the same visibility.
			if (bankCardInfoLayout.getVisibility() == View.VISIBLE) {// 银行卡信息
				builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_header_bank_card));
			}
			if (basicLayout.isApplyNumVisible()) {// 进件号
				builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_apply_no, form.applyNo));
			}
			if (bankCardInfoLayout.getVisibility() == View.VISIBLE) {// 银行卡信息
				builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_bank_card_info,
						StringUtils.groupByFour(form.bankCardNo), form.bankName, form.accountItem.getCustomerName(),
						form.accountItem.getIdNo()));
			}
			if (addressInfoLayout.getVisibility() == View.VISIBLE) {// 地址信息
				builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_address_info, form.visitAddress));
			}
			if (loanInfoLayout.getVisibility() == View.VISIBLE) {// 贷款信息
				// With the repayment block visible, the loan text also lists repayment method and
				// contract number, and the operator text below leaves out the visitor name.
				if (loanWithChanganLayout.getVisibility() == View.VISIBLE) {
					builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_loan_info_with_changan, form.loanAmountText,
							carRepayMethodSpinner.getTextByKey(form.carRepayMethodCode), form.loanContractNo, form.loanExpirationText
							));
				} else {
					builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_loan_info, form.loanAmountText,
							form.loanExpirationText));
				}
				if (attributionBankLayout.getVisibility() == View.VISIBLE) {
					builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_attribution_bank_info, form.attributionBankName));
				}
				if (attributionDivisionLayout.getVisibility() == View.VISIBLE) {
					builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_attribution_division_info, form.attributionDivisionName));
				}
			}
			if (carInfoLayout.getVisibility() == View.VISIBLE) {// 车辆信息
				builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_car_info, form.plateNo, form.carModel, form.vin,
						form.engineNo, form.engineEmission, form.kilometersText, form.estimateValueText));
			}
			if (operatorInfoLayout.getVisibility() == View.VISIBLE) {// 经办人信息
				if (loanWithChanganLayout.getVisibility() == View.VISIBLE) {
					builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_operator_info_with_changan, form.operatorName));
				} else {
					builder.append(getString(com.fr.gather_1.vw.R.string.gather_confirm_save_biz_basic_operator_info, form.operatorName, form.visitorName));
				}
			}
			// 弹出框显示扩展信息
			if (basicLayout.getExtendLvVisbile()) {
				List<ExtendInfoBean> extendInfoBeans = basicLayout.getExtendInfoBeans();
				for (ExtendInfoBean bean : extendInfoBeans) {
					/* 根据控件类型拼不同字符串 */
					if ("1".equals(bean.getControlType())) {
						/* 下拉框 */
						String infoName = bean.getTableConfigName();
						String infoOption = bean.getChooseOptionName() != null ? bean.getChooseOptionName() : "";
						String infoAll = getString(com.fr.gather_1.vw.R.string.gather_confirm_save_extend_info, infoName, infoOption);
						builder.append(infoAll);
					} else {
						/* 输入框 */
						String infoName = bean.getTableConfigName();
						String infoValue = bean.getExtendInfoValue() != null ? bean.getExtendInfoValue() : "";
						String infoAll = getString(com.fr.gather_1.vw.R.string.gather_confirm_save_extend_info, infoName, infoValue);
						builder.append(infoAll);
					}
				}
			}
		}
	}

	/**
	 * A missing selection or an all-blank code gives an empty string; otherwise the code is
	 * returned untrimmed, so a code of two spaces gives an empty string while " 12 " comes back as
	 * is.
	 */
	public final String getSelectedSpinnerCode(LoadingSpinner spinner) {
		DictionaryEntry entry = (DictionaryEntry) spinner.getSelectedItem();

		return entry == null || "".equals(entry.getCodeKey().trim()) ? "" : entry.getCodeKey();
	}

	/**
	 * Same rule as getSelectedSpinnerCode, applied to the display value instead of the code.
	 */
	public final String getSelectedSpinnerName(LoadingSpinner spinner) {
		DictionaryEntry entry = (DictionaryEntry) spinner.getSelectedItem();

		return entry == null || "".equals(entry.getCodeValue().trim()) ? "" : entry.getCodeValue();
	}

	/**
	 * 联网校验银行卡要素后再保存
	 */
	public final void submitBasicForm(BizForm form) {
		// Runs only when the network check passes; BankCardElementsCheckStarter receives the form
		// for the online card check.
		NetworkUtils.runIfNetworkOk(activity, false, new BankCardElementsCheckStarter(this, form));
	}

	/**
	 * 数值加单位的显示文本，值为空时返回空串
	 */
	@NonNull
	public final String formatWithUnit(@Nullable Object value, CharSequence unit) {
		// Integers print as they are, BigDecimals go through NumberUtils.formatDecimal, and any
		// other non-null value is cast to String, so other types throw ClassCastException.
		// Example: 36 with unit text u gives "36 u"; null gives an empty string without reading
		// the unit.
		if (value == null) {
			return "";
		}
		return (value instanceof Integer ? value.toString()
				: value instanceof BigDecimal ? NumberUtils.formatDecimal((BigDecimal) value) : (String) value) + " "
				+ unit.toString();
	}

	public final void saveBankCardForm(BizForm form) {
		// Writes the card fields to the gather, saves it and marks it as draft, disables the save
		// button, then clears the thumbnails of previous bank card photos and passes frame types
		// 20 and 21 to renameTempFiles.
		Gather gather = activity.getBusiness();
		gather.setBankName(form.bankName);
		gather.setBankCardNo(form.bankCardNo);
		gather.setBankOrgCode(form.bankCode);
		// Ids of zero or below are not stored, so choosing such an entry keeps the card holder
		// saved before.
		if (form.accountItem.getId() > 0) { // 未选择时不保存
			gather.setBankCardCustomer(form.accountItem);
		}

		gatherDao.update(gather);
		activity.markAsDraft();
		saveBizBasicButton.setEnabled(false);

		View view = activity.getCurrentFocus();
		if (view != null) {
			view.clearFocus();
		}
		// 处理银行卡照片缩略图
		for (int i = 0; i < recordForm.getChildCount(); i = i + 2) {
			LinearLayout container = (LinearLayout) recordForm.getChildAt(i).findViewById(com.fr.gather_1.vw.R.id.groupItems);

			for (int j = 0; j < container.getChildCount(); j++) {
				ViewGroup item = (ViewGroup) container.getChildAt(j);
				AFragmentGatherCommon.RecordItem r = (AFragmentGatherCommon.RecordItem) item.getTag();

				if ("20".equals(r.basicInfo.getFrameType()) || "21".equals(r.basicInfo.getFrameType())) {
					AFragmentGatherCommon.ItemAction action = r.getActionHandler();
					action.setItem(r);
					if (action.canDelete()) {
						action.clearItem((HintImageView) item.findViewById(com.fr.gather_1.vw.R.id.itemThumbnail));
					}
				}
			}
		}

		renameTempFiles("20", "21");

		pendingName = null;

		UiMessenger.showToastById(activity, com.fr.gather_1.vw.R.string.gather_msg_save_bank_card_info_success, 2);
	}

	/**
	 * Each call builds a new OptionBranchLoader bound to this fragment, the type string and the
	 * given spinner.
	 */
	public final LoadingSpinner.ProcessCallback createSpinnerProcess(String type, LoadingSpinner spinner) {
		return new OptionBranchLoader(this, type, spinner);
	}

	/**
	 * Scales both operands by 10000 before dividing, which cancels out, then multiplies by 100.
	 * Example: part 3 and total 4 give 30000 / 40000 = 0.75, then 75.0, which formatDecimal
	 * renders. A zero total gives infinity or NaN, which BigDecimal.valueOf rejects with
	 * NumberFormatException.
	 */
	public String calculatePercent(double part, double total) {
		return NumberUtils.formatDecimal(BigDecimal.valueOf(part * 10000.0 / (total * 10000.0) * 100.0));
	}

	/**
	 * Reads trimmed text from the inputs of the current type only. Type 2 adds business type,
	 * mortgage holder, balance and lending fields to the type 1 set, and type 1 adds the mortgage
	 * flag. All other types read the bank card, general, car and operator fields. Spinner
	 * selections are stored as codes through getCodeKey.
	 */
	public final void collectFormData(BizForm form) {
		switch (gatherType) {
			case 2:
				form.bizTypeCode = bizTypeSpinner.getCodeKey();
				form.propertyOwner = AppUtils.getTrimmedText(propertyOwnerInput);
				form.houseAddress = AppUtils.getTrimmedText(houseAddressInput);
				form.houseAge = AppUtils.getTrimmedText(houseAgeInput);
				form.houseArea = AppUtils.getTrimmedText(houseAreaInput);
				form.unitPrice = AppUtils.getTrimmedText(unitPriceInput);
				form.ownershipNumber = AppUtils.getTrimmedText(ownershipNumberInput);
				form.mortgageHolder = AppUtils.getTrimmedText(mortgageHolderInput);
				form.balanceOfLoan = AppUtils.getTrimmedText(balanceOfLoanInput);
				form.loanMoney = AppUtils.getTrimmedText(loanMoneyInput);
				form.loanAnnualRate = AppUtils.getTrimmedText(loanAnnualRateInput);
				form.loanNumber = AppUtils.getTrimmedText(loanNumberInput);
				// Date text is converted from the picker pattern yyyy/M/d to yyyyMMdd, the format
				// fillBizDetail reads back.
				form.startDate = DateUtils.convertDateFormat(AppUtils.getTrimmedText(startDateInput), "yyyy/M/d", "yyyyMMdd");
				form.endDate = DateUtils.convertDateFormat(AppUtils.getTrimmedText(endDateInput), "yyyy/M/d", "yyyyMMdd");
				form.termOfLoan = AppUtils.getTrimmedText(termOfLoanInput);
				form.usageOfLoan = AppUtils.getTrimmedText(usageOfLoanInput);
				form.payment = AppUtils.getTrimmedText(paymentInput);
				form.lendModelCode = lendModelSpinner.getCodeKey();
				form.repaymentMethodCode = repaymentMethodSpinner.getCodeKey();
				form.openingBank = AppUtils.getTrimmedText(openingBankInput);
				form.accountNumber = AppUtils.getTrimmedText(accountNumberInput);
				form.lendingBank = AppUtils.getTrimmedText(lendingBankInput);
				form.lendingAmount = AppUtils.getTrimmedText(lendingAmountInput);
				break;
			case 1:
				form.propertyOwner = AppUtils.getTrimmedText(propertyOwnerInput);
				form.houseAddress = AppUtils.getTrimmedText(houseAddressInput);
				form.houseAge = AppUtils.getTrimmedText(houseAgeInput);
				form.houseArea = AppUtils.getTrimmedText(houseAreaInput);
				form.unitPrice = AppUtils.getTrimmedText(unitPriceInput);
				form.ownershipNumber = AppUtils.getTrimmedText(ownershipNumberInput);
				form.mortgageFlagCode = mortgageFlagSpinner.getCodeKey();

				form.loanMoney = AppUtils.getTrimmedText(loanMoneyInput);
				form.loanAnnualRate = AppUtils.getTrimmedText(loanAnnualRateInput);
				form.loanNumber = AppUtils.getTrimmedText(loanNumberInput);
				form.startDate = DateUtils.convertDateFormat(AppUtils.getTrimmedText(startDateInput), "yyyy/M/d", "yyyyMMdd");
				form.endDate = DateUtils.convertDateFormat(AppUtils.getTrimmedText(endDateInput), "yyyy/M/d", "yyyyMMdd");
				form.termOfLoan = AppUtils.getTrimmedText(termOfLoanInput);
				form.usageOfLoan = AppUtils.getTrimmedText(usageOfLoanInput);
				form.payment = AppUtils.getTrimmedText(paymentInput);
				form.lendModelCode = lendModelSpinner.getCodeKey();
				form.repaymentMethodCode = repaymentMethodSpinner.getCodeKey();
				form.openingBank = AppUtils.getTrimmedText(openingBankInput);
				form.accountNumber = AppUtils.getTrimmedText(accountNumberInput);
				break;
			default:
				form.bankName = AppUtils.getTrimmedText(bankNameInput);
				form.bankCardNo = AppUtils.getTrimmedText(bankCardNoInput);
				form.accountItem = (Customer) bankAccountSpinner.getSelectedItem();
				form.applyNo = AppUtils.getTrimmedText(basicLayout.getEdtApplyNum());
				// Line breaks from the multi-line address input are removed so the saved address
				// is a single line.
				form.visitAddress = AppUtils.getTrimmedText(visitAddressInput).replaceAll("\n", "");// 门店地址
				form.loanAmount = AppUtils.getTrimmedText(loanAmountInput);
				form.loanExpiration = AppUtils.getTrimmedText(loanExpirationInput);
				form.plateNo = AppUtils.getTrimmedText(plateNoInput);
				form.carModel = AppUtils.getTrimmedText(carModelInput);
				form.vin = AppUtils.getTrimmedText(vinInput);
				form.engineNo = AppUtils.getTrimmedText(engineNoInput);
				form.engineEmission = AppUtils.getTrimmedText(engineEmissionInput);
				form.kilometers = AppUtils.getTrimmedText(kilometersInput);
				form.estimateValue = AppUtils.getTrimmedText(estimateValueInput);
				form.operatorName = AppUtils.getTrimmedText(operatorNameInput);
				form.visitorName = AppUtils.getTrimmedText(visitorNameInput);
				form.attributionDivisionName = getSelectedSpinnerName(attributionDivisionSpinner);
				form.attributionBankName = getSelectedSpinnerName(attributionBankSpinner);

				// Repayment fields are collected only in debug mode, the same mode in which they
				// are shown and filled.
				if (AppUtils.isDebugMode()) {
					form.carRepayMethodCode = carRepayMethodSpinner.getCodeKey(); // 还款方式
					form.agreementDate = AppUtils.getTrimmedText(agreementDateInput); // 约定还款日
					form.loanContractNo = AppUtils.getTrimmedText(loanContractNoInput); // 借款合同号
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The superclass handler runs first for every click; this method then acts only on its two
		// buttons.
		super.onClick(v);

		if (v == saveBizBasicButton) {
			confirmSave();
		} else if (v == recognizeBankNameButton) {
			recognizeBankName(true);
		}
	}

}
