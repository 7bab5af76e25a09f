/*
 * Lets the user enter, confirm, save, edit and delete the identity details of one customer within
 * the current business (Gather), and then shows that customer's record groups. initDaos fetches
 * the DAOs and registers the save receiver, initState works out serverMode and the config flags,
 * and bindClickListeners builds the inputs and picks input mode (no customer yet) or label mode (a
 * saved customer). Saving and editing both run buildCustomerForm, which validates the input and
 * derives some fields, and then saveWithConfirm, which shows a summary and calls back either
 * directly or through SaveCustomerStarter when remote sync is on. The customer field is the shared
 * state: null means nothing is saved, and most visibility and record routing depends on it.
 */
package com.fr.gather_1.gather;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import app.common.dialog.StringUtils;
import app.gather.action.DeleteCustomerStarter;
import app.gather.action.GatherInfoReceiver;
import app.gather.action.GatherTypeSelectListener;
import app.gather.action.OcrIdCardTask;
import app.gather.action.SaveCustomerStarter;
import app.common.util.UiMessenger;
import app.common.dialog.AppUtils;
import app.common.dialog.DateUtils;
import app.common.dialog.FileCrypto;
import app.common.dialog.FileUtils;
import app.common.dialog.NetworkUtils;
import app.common.dialog.ValidationUtils;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import app.data.entity.Dictionary;
import app.data.entity.Gather;
import app.data.entity.Mortgage;
import app.data.entity.RecordConfig;
import app.data.entity.RecordItem;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fr.gather_1.gather.bean.DeleteCustomerInfoOutputBean;
import com.fr.gather_1.gather.bean.SaveCustomerInfoOutputBean;
import com.fr.gather_1.gather.model.RecordBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.model.CustomerInfoDto;
import com.fr.gather_1.global.weight.ClearableEditText;
import com.fr.gather_1.global.weight.HintImageView;
import com.fr.gather_1.global.weight.MySpinner;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.MortgageDao;
import com.fr.gather_1.lib.comm.dao.RecordDao;
import com.fr.gather_1.lib.yi_cheng_camera.PhotoCameraActivity;
import com.fr.gather_1.vw.R;
import com.idcard.TengineID;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Record callbacks split on RecordItem.getCustomerType(). Items where it is null go to the
 * superclass, and the rest are resolved against this fragment's customer, so those branches need a
 * saved customer.
 */
public class FragmentGatherCust extends AFragmentGatherCommon implements View.OnClickListener {

    /**
     * Null until saveCustomer stores a new customer, and reset to null by applyDeletion.
     * getRecordList, findMatchingRecord, getRecordPath and onPrepareIntent read it without a null
     * check.
     */
    public Customer customer;
    public boolean hasBizPrefix;

    /**
     * Copied into each new Customer by saveCustomer. With hasBizPrefix it also forms the first
     * part of getCustomKey.
     */
    public String customerType;
    /**
     * Used as the new customer's sort number, which sortCustomers compares after customerType.
     */
    public Integer sequence;

    /**
     * This flag and the four below are set only in initState from the config cache. Each is true
     * only when its value is "1", except hideIdInfo, which is true unless the value is "1".
     */
    public boolean showGen2Options;
    public boolean remoteSyncEnabled;
    public boolean hideIdInfo;
    public boolean phoneEnabled;
    public boolean maritalEnabled;

    public CustomerDao customerDao;
    public RecordDao recordDao;
    public MortgageDao mortgageDao2;

    /**
     * Shared UiMessenger instance. setupInputs calls initDatePicker on it before it binds any date
     * field.
     */
    public UiMessenger datePicker = UiMessenger.getInstance();

    /**
     * Set by prepareOcrFiles and moved into the record folder by attachHeadPhoto after a save. Any
     * leftover file is removed by deleteTempFiles.
     */
    public File headPhotoFile;

    /**
     * Registered for the "saveBiz" action in initDaos and unregistered in onDestroy, so the two
     * calls must stay paired.
     */
    public BroadcastReceiver saveReceiver = new GatherInfoReceiver(this);

    public ClearableEditText custNameInput;
    public Spinner idTypeSpinner;
    public ClearableEditText idNoInput;

    public ClearableEditText birthdayInput;

    public EditText nationalityInput;
    public ClearableEditText addressInput;
    public EditText signOrganInput;
    public ClearableEditText validPeriodStartInput;
    public ClearableEditText validPeriodEndInput;
    public CheckBox longTermCheckBox;
    public EditText phoneInput;

    public Button resetButton;
    public Button saveButton;
    public Button deleteButton;

    public ViewGroup basicButtonsLayout;
    public ViewGroup editButtonsLayout;
    public Button editBasicButton;
    public Button finishEditButton;
    public Button cancelEditButton;

    public LinearLayout roleLayout;
    public TextView roleLabel;

    public ViewGroup extraInputsLayout;
    public ViewGroup gen2OptionsLayout;
    public ViewGroup phoneLayout;
    public MySpinner maritalSpinner;
    public ViewGroup maritalLayout;
    public ViewGroup validPeriodLayout;

    public TextView custNameLabel;
    public TextView idTypeLabel;
    public TextView idNoLabel;
    public Spinner genderSpinner;
    public TextView genderLabel;
    public TextView birthdayLabel;
    public TextView nationalityLabel;
    public TextView addressLabel;
    public TextView signOrganLabel;
    public TextView validPeriodLabel;
    public TextView phoneLabel;
    public TextView maritalLabel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false inflates the layout without attaching it, which is the standard fragment
        // contract, since the framework adds the returned view itself.
        return inflater.inflate(R.layout.gather_cust_fragment, container, false);
    }

    @Override
    public void bindViews() {
        // The superclass binds its own views first, including the OCR and record layouts used
        // later in this class.
        super.bindViews();

        final View contentView = getView();
        // No view lookups happen without a content view, so every field below stays null in that
        // case.
        if (null == contentView) {
            return;
        }

        custNameInput = contentView.findViewById(R.id.edtCustName);
        custNameLabel = contentView.findViewById(R.id.txtCustName);

        idTypeSpinner = contentView.findViewById(R.id.spnIdType);
        idTypeLabel = contentView.findViewById(R.id.txtIdType);
        idNoInput = contentView.findViewById(R.id.edtIdNo);
        idNoLabel = contentView.findViewById(R.id.txtIdNo);

        extraInputsLayout = contentView.findViewById(R.id.layoutExtraInputs);
        genderSpinner = contentView.findViewById(R.id.spnGender);
        genderLabel = contentView.findViewById(R.id.txtGender);
        birthdayInput = contentView.findViewById(R.id.edtBirthday);
        birthdayLabel = contentView.findViewById(R.id.txtBirthday);

        gen2OptionsLayout = contentView.findViewById(R.id.layoutGen2OptionInputs);
        nationalityInput = contentView.findViewById(R.id.edtNationality);
        nationalityLabel = contentView.findViewById(R.id.txtNationality);
        addressInput = contentView.findViewById(R.id.edtAddress);
        addressLabel = contentView.findViewById(R.id.txtAddress);
        signOrganInput = contentView.findViewById(R.id.edtSignOrgan);
        signOrganLabel = contentView.findViewById(R.id.txtSignOrgan);
        validPeriodLayout = contentView.findViewById(R.id.layoutValidPeriodInputs);
        validPeriodStartInput = contentView.findViewById(R.id.edtValidPeriodStart);
        validPeriodEndInput = contentView.findViewById(R.id.edtValidPeriodEnd);
        longTermCheckBox = contentView.findViewById(R.id.cbxValidPeriodEnd);
        validPeriodLabel = contentView.findViewById(R.id.txtValidPeriod);

        phoneLayout = contentView.findViewById(R.id.layoutPhone);
        phoneInput = contentView.findViewById(R.id.edtPhone);
        phoneLabel = contentView.findViewById(R.id.txtPhone);

        basicButtonsLayout = contentView.findViewById(R.id.layoutBasicBtns);
        saveButton = contentView.findViewById(R.id.btnSaveCust);
        resetButton = contentView.findViewById(R.id.btnResetCust);

        editButtonsLayout = contentView.findViewById(R.id.layoutEditBasicBtns);
        editBasicButton = contentView.findViewById(R.id.btnEditBasic);
        finishEditButton = contentView.findViewById(R.id.btnFinishEditBasic);
        cancelEditButton = contentView.findViewById(R.id.btnCancelEditBasic);

        deleteButton = contentView.findViewById(R.id.btnDeleteCust);

        maritalLayout = contentView.findViewById(R.id.layoutMarital);
        maritalSpinner = contentView.findViewById(R.id.spnMarital);
        maritalLabel = contentView.findViewById(R.id.txtMarital);

        roleLayout = contentView.findViewById(R.id.ll_role);
        roleLabel = contentView.findViewById(R.id.txtRole);
    }

    @Override
    public void deleteTempFiles() {
        // The superclass removes its own temp files, and the OCR head photo is removed here when
        // one was prepared.
        super.deleteTempFiles();

        if (null != headPhotoFile) {
            headPhotoFile.delete();
        }
    }

    @Override
    public List<PhotoCameraActivity.ItemArgs> getPhotoItems() {

        // The front item is always added. The back item is added only when gen2OptionsLayout is
        // shown, so the camera gets one or two items.
        List<PhotoCameraActivity.ItemArgs> items = new ArrayList<>();

        {
            PhotoCameraActivity.ItemArgs args = new PhotoCameraActivity.ItemArgs();
            args.directory = "tmp/ocr";
            args.fileName = frontTempFile.getName();
            // The front uses frameType "00" and the back uses "01". Both items share the
            // directory, rotation and size code.
            args.frameType = "00";
            args.rotation = 270;

            args.title = getString(R.string.ocr_camera_id_card_front_title);
            args.itemTitle = getString(R.string.ocr_camera_id_card_front_short_title);
            args.sizeCode = "30";

            items.add(args);
        }

        // This visibility is set by applyFormMode: it is visible only for ID kind "0" with
        // showGen2Options on.
        if (gen2OptionsLayout.getVisibility() == View.VISIBLE) {
            PhotoCameraActivity.ItemArgs args = new PhotoCameraActivity.ItemArgs();
            args.directory = "tmp/ocr";
            args.fileName = backTempFile.getName();
            args.frameType = "01";
            args.rotation = 270;

            args.title = getString(R.string.ocr_camera_id_card_back_title);
            args.itemTitle = getString(R.string.ocr_camera_id_card_back_short_title);
            args.sizeCode = "30";

            items.add(args);
        }

        return items;
    }

    @Override
    public void initDaos() {
        super.initDaos();
        // All three DAOs come from the hosting activity, so the fragment must be attached before
        // this runs.
        customerDao = activity.getCustomerDao();
        recordDao = activity.getRecordDao();
        mortgageDao2 = activity.getMortgageDao();

        // The receiver is constructed with this fragment and listens for the "saveBiz" broadcast
        // for as long as the fragment lives.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("saveBiz");
        activity.registerReceiver(saveReceiver, iFilter);
    }

    @Override
    public void initState() {
        super.initState();
        // True only for customerType "0" when the activity has no biz fragment. It changes getCustomKey
        // and makes deletion remove the biz records.
        hasBizPrefix = "0".equals(customerType) && !activity.isUseFragmentLayout();

        // A new customer is never in server mode, and read mode always is. Otherwise serverMode
        // needs pending edits, no return reason on either the business or the customer, and a
        // customer created before the business was submitted. serverMode makes both
        // needsEditWarning and needsDeleteWarning return false.
        if (null == customer) {
            serverMode = false;
        } else if (activity.isReadMode()) {
            serverMode = true;
        } else {
            // The creation time is compared against the submit time with compareTo, so the result
            // is true only when the creation time is strictly earlier.
            serverMode = activity.hasPendingEdits() &&
                    TextUtils.isEmpty(activity.getBusiness().getBizReturnReason()) &&
                    TextUtils.isEmpty(customer.getReturnReason()) &&
                    null != customer.getCreateDatetime() &&
                    customer.getCreateDatetime().compareTo(activity.getBusiness().getBusinessSubmitDatetime()) < 0;
        }

        // Each flag compares its config value with "1", so a missing or other value gives false,
        // or true in the case of hideIdInfo.
        showGen2Options = "1".equals(gatherManager.getConfigCache().getValue("00053"));
        remoteSyncEnabled = "1".equals(gatherManager.getConfigCache().getValue("00052"));
        hideIdInfo = !"1".equals(gatherManager.getConfigCache().getValue("00062"));
        phoneEnabled = "1".equals(gatherManager.getConfigCache().getValue("00074"));
        maritalEnabled = "1".equals(gatherManager.getConfigCache().getValue("00079"));
    }

    @Override
    public void bindClickListeners() {
        super.bindClickListeners();
        // setupInputs must run before setFormMode. When customer is null, applyFormMode reads the
        // ID-type spinner's selected item, which needs the adapter set here.
        setupInputs();

        // A saved customer is shown as read-only labels. Codes become labels through the
        // dictionary cache, and the stored birthday is reformatted, for example "19800101" to
        // "1980/1/1".
        if (null != customer) {
            setFormMode(false);
            custNameLabel.setText(customer.getCustomerName());
            idTypeLabel.setText(gatherManager.getDictionaryCache().getLabel("IdTp", customer.getIdKind()));
            idNoLabel.setText(customer.getIdNo());
            genderLabel.setText(gatherManager.getDictionaryCache().getLabel("Gender", customer.getGender()));
            birthdayLabel.setText(DateUtils.convertDateFormat(
                    customer.getBirthday(), "yyyyMMdd", "yyyy/M/d"));
            nationalityLabel.setText(customer.getNationality());
            addressLabel.setText(customer.getIdAddress());
            signOrganLabel.setText(customer.getSignOrgan());
            validPeriodLabel.setText(formatValidPeriod(customer.getIdBeginDate(), customer.getIdEndDate()));
            phoneLabel.setText(customer.getPhone());
            maritalLabel.setText(gatherManager.getDictionaryCache().getLabel("Marital", customer.getMaritalStatus()));

            // The edit buttons become visible only when needsDeleteWarning returns true.
            if (needsDeleteWarning()) {
                editButtonsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setFormMode(true);
        }

        // Both rows are shown or hidden only by config, whatever the form mode.
        phoneLayout.setVisibility(phoneEnabled ? View.VISIBLE : View.GONE);
        maritalLayout.setVisibility(maritalEnabled ? View.VISIBLE : View.GONE);

        // Record groups are built only for a saved customer. A new form hides the record area
        // completely.
        if (null != customer) {
            buildRecordGroups();
        } else {
            recordInfoLayout.setVisibility(View.GONE);
        }

        deleteButton.setOnClickListener(this);

        // The delete button stays visible only when needsEditWarning returns true. saveCustomer
        // shows it again after a save if that check then passes.
        if (!needsEditWarning()) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the spinners from the dictionary cache, binds the date pickers and IME behaviour,
     * wires the buttons, and shows the role row when the business has a mortgage with a prepay
     * type.
     */
    public final void setupInputs() {
        List<Dictionary> dicts = gatherManager.getDictionaryCache().getItems("IdTp");

        ArrayAdapter<Dictionary> adapter = new ArrayAdapter<Dictionary>(activity,
                android.R.layout.simple_spinner_item, dicts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        idTypeSpinner.setAdapter(adapter);
        idTypeSpinner.setOnItemSelectedListener(new GatherTypeSelectListener(this));
        // When the extra inputs are visible, the IME action on the ID number clears focus and
        // hides the keyboard. Returning false otherwise lets the default editor action run.
        idNoInput.setOnEditorActionListener((v, actionId, event) -> {
            if (extraInputsLayout.getVisibility() == View.VISIBLE) {
                v.clearFocus();
                KeyboardUtils.hideSoftInput(activity);
                return true;
            } else {
                return false;
            }
        });

        // The gender spinner uses the "Gender" dictionary, the same one getLabel uses to turn
        // stored gender codes into labels.
        dicts = gatherManager.getDictionaryCache().getItems("Gender");
        ArrayAdapter<Dictionary> adapter2 = new ArrayAdapter<Dictionary>(activity,
                android.R.layout.simple_spinner_item, dicts);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        genderSpinner.setAdapter(adapter2);

        // The picker must be initialised with the activity before any bindDateEditTextInRange
        // call.
        datePicker.initDatePicker(activity);

        // birthdays up to yesterday can be picked
        final long maxData = new Date().getTime() - 1000L * 60 * 60 * 24;
        // maxData is the current time minus 86,400,000 ms (one day), and "19800101" is the default
        // date passed to the picker.
        showDatePicker(birthdayInput, R.string.gather_dialog_title_birthday, "19800101", maxData);

        // The multi-line address field gets a Next action instead of inserting newlines.
        // buildCustomerForm still strips any newlines that do get in.
        addressInput.setMultiLineImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The sign-organ field always ends input: its action clears focus and hides the keyboard.
        signOrganInput.setOnEditorActionListener((v, actionId, event) -> {
            v.clearFocus();
            KeyboardUtils.hideSoftInput(activity);
            return true;
        });

        // These two pickers use the three-argument overload, which passes 0L as the max date.
        showDatePicker(validPeriodStartInput, R.string.gather_dialog_title_valid_period_start, "20050101");
        showDatePicker(validPeriodEndInput, R.string.gather_dialog_title_valid_period_end, "20250101");
        // Checking the box hides the end input and fills it with the long-term text.
        // buildCustomerForm stores that text unconverted, and fillFormForEdit matches it to
        // restore the checkbox. Unchecking clears the text and shows the input again.
        longTermCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            LinearLayout layout = (LinearLayout) longTermCheckBox.getParent();

            if (isChecked) {
                validPeriodEndInput.setVisibility(View.GONE);
                validPeriodEndInput.setText(
                        getString(R.string.gather_value_valid_period_end_long_term));

                // Adds 12dp of top padding to the checkbox's parent while the end input is hidden,
                // and removes it when the box is unchecked.
                layout.setPadding(0, SizeUtils.dp2px(12.0F), 0, 0);
            } else {
                validPeriodEndInput.setText("");
                validPeriodEndInput.setVisibility(View.VISIBLE);

                layout.setPadding(0, 0, 0, 0);
            }
        });

        // The marital spinner is a MySpinner, which takes the dictionary list directly through
        // setData instead of an ArrayAdapter.
        List<Dictionary> dictionaryList = gatherManager.getDictionaryCache().getItems("Marital");
        maritalSpinner.setData(dictionaryList);

        // All six buttons share this fragment's onClick, which tells them apart by view identity.
        ocrButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        editBasicButton.setOnClickListener(this);
        finishEditButton.setOnClickListener(this);
        cancelEditButton.setOnClickListener(this);

        // The role row appears only when a business exists, getByGather returns a mortgage, and
        // that mortgage has a non-null prepayType. roleLabelOf maps the prepay type to its label.
        Mortgage mortgage = null;
        if (activity.getBusiness() != null) {
            mortgage = mortgageDao2.getByGather(activity.getBusiness().getId(), true, false);
        }
        if (mortgage != null) {
            String prepayType = mortgage.getPrepayType();
            if (prepayType != null) {
                roleLayout.setVisibility(View.VISIBLE);
                roleLabel.setText(roleLabelOf(prepayType));
            }
        }
    }

    /**
     * Delegates with a max date of 0L.
     */
    public final void showDatePicker(ClearableEditText edt, int titleResId,
                                String defaultDate) {
        showDatePicker(edt, titleResId, defaultDate, 0L);
    }

    public final void showDatePicker(ClearableEditText edt, int titleResId,
                                String defaultDate, long maxDate) {

        // The "yyyy/M/d" format must match the pattern buildCustomerForm uses to parse and convert
        // these fields. The trailing 0L is passed as the other range bound.
        datePicker.bindDateEditTextInRange(
                edt, getString(titleResId), defaultDate,
                "yyyy/M/d", maxDate, 0L);
    }

    /**
     * Full mode switch: applyFormMode with applyForBasicLayout true, which also toggles the OCR
     * area and the save/reset buttons.
     */
    public final void setFormMode(boolean editMode) {
        applyFormMode(editMode, true);
    }

    /**
     * editMode true shows the inputs and hides the labels, and false does the reverse. The edit
     * flows pass applyForBasicLayout false, so the OCR area and the save/reset buttons keep their
     * state.
     */
    public final void applyFormMode(boolean editMode, boolean applyForBasicLayout) {
        int inputVisibility = editMode ? View.VISIBLE : View.GONE;
        int labelVisibility = editMode ? View.GONE : View.VISIBLE;

        custNameInput.setVisibility(inputVisibility);
        idTypeSpinner.setVisibility(inputVisibility);
        idNoInput.setVisibility(inputVisibility);
        genderSpinner.setVisibility(inputVisibility);
        birthdayInput.setVisibility(inputVisibility);
        nationalityInput.setVisibility(inputVisibility);
        addressInput.setVisibility(inputVisibility);
        signOrganInput.setVisibility(inputVisibility);
        validPeriodLayout.setVisibility(inputVisibility);
        phoneInput.setVisibility(inputVisibility);

        custNameLabel.setVisibility(labelVisibility);
        idTypeLabel.setVisibility(labelVisibility);
        idNoLabel.setVisibility(labelVisibility);
        genderLabel.setVisibility(labelVisibility);
        birthdayLabel.setVisibility(labelVisibility);
        nationalityLabel.setVisibility(labelVisibility);
        addressLabel.setVisibility(labelVisibility);
        signOrganLabel.setVisibility(labelVisibility);
        validPeriodLabel.setVisibility(labelVisibility);
        phoneLabel.setVisibility(labelVisibility);

        maritalSpinner.setVisibility(inputVisibility);
        maritalLabel.setVisibility(labelVisibility);

        // With no customer the ID kind comes from the spinner. A saved customer's stored kind is
        // used instead, and the spinner is disabled while such a customer is edited.
        String idKind = customer == null ?
                ((Dictionary) idTypeSpinner.getSelectedItem()).getCodeKey() : customer.getIdKind();
        boolean isIdTypeGen2 = "0".equals(idKind);

        // The gender and birthday inputs are hidden only when editing kind "0", because
        // buildCustomerForm derives them from the ID number. In label mode they are always shown.
        // For example, editMode true with kind "0" gives GONE, and editMode true with any other
        // kind gives VISIBLE.
        extraInputsLayout.setVisibility(editMode && isIdTypeGen2 ? View.GONE : View.VISIBLE);
        gen2OptionsLayout.setVisibility(isIdTypeGen2 && showGen2Options ? View.VISIBLE : View.GONE);

        if (applyForBasicLayout) {
            // OCR is offered exactly when the gender and birthday inputs are hidden, which means
            // editing kind "0".
            ocrLayout.setVisibility(
                    extraInputsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            basicButtonsLayout.setVisibility(inputVisibility);
        }
    }

    @Override
    public void prepareOcrFiles(int requestCode, String typeName) {
        super.prepareOcrFiles(requestCode, typeName);

        // The file name joins the request code, "head" and the type name. For example, request
        // code 3 and type "X" give "3headX" under "tmp/ocr".
        headPhotoFile = FileUtils.getOrCreateFile("tmp/ocr",
                requestCode + "head" + typeName);
    }

    @Override
    public String getSubjectName() {
        // An empty subject name is returned until a customer is saved.
        if (null == customer) {
            return "";
        }

        // Gender code "0" selects the male call string and any other code selects the female one,
        // with the customer's name as the format argument in both.
        return "0".equals(customer.getGender()) ?
                getString(R.string.tts_info_customer_call_male, customer.getCustomerName()) :
                getString(R.string.tts_info_customer_call_female, customer.getCustomerName());
    }

    @Override
    public void onOcrResult(Intent data) {
        // The thread-pool executor lets this task run alongside other AsyncTasks instead of
        // queuing on the default serial executor.
        new OcrIdCardTask(this, data).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public List<CustomerRecord> getRecordList(app.data.entity.RecordItem recordItem) {
        // Business-level items, where customerType is null, keep the superclass list. Customer
        // items use the saved customer's own record list.
        if (recordItem.getCustomerType() == null) {
            return super.getRecordList(recordItem);
        }

        return customer.getCustomerRecords();
    }

    @Override
    public RecordConfig findBasicTemplate(RecordBean recordBean) {
        if (recordBean.getBasicInfo().getCustomerType() == null) {
            return super.findBasicTemplate(recordBean);
        }
        // Customer items look up their template by business status, the customer's input mode and
        // the customer's ID kind.
        return gatherManager.getRecordCache().findConfig(
                recordBean, activity.getBusiness().getBusinessStatus(), customer.getInputMode(), customer.getIdKind());
    }

    @Nullable
    @Override
    public CustomerRecord findMatchingRecord(app.data.entity.RecordItem recordItem) {
        if (recordItem.getCustomerType() == null) {
            return super.findMatchingRecord(recordItem);
        }

        // Linear scan by recordId that returns the first match, or null when the customer has no
        // record for this item.
        for (CustomerRecord customerRecord : customer.getCustomerRecords()) {
            if (TextUtils.equals(customerRecord.getRecordId(), recordItem.getRecordId())) {
                return customerRecord;
            }
        }

        return null;
    }

    @Override
    public void bindRecordTo(CustomerRecord customerRecord, app.data.entity.RecordItem recordItem) {
        if (recordItem.getCustomerType() == null) {
            super.bindRecordTo(customerRecord, recordItem);
            return;
        }

        // Customer items are linked to the customer, while business items are bound by the
        // superclass.
        customerRecord.setCustomer(customer);
    }

    @Override
    public String getRecordPath(app.data.entity.RecordItem recordItem) {
        if (recordItem.getCustomerType() == null) {
            return super.getRecordPath(recordItem);
        }

        // Customer items use the customer's numeric database id as their folder path, which is
        // where attachHeadPhoto moves the head photo.
        return String.valueOf(customer.getId());
    }

    @Override
    public void onPrepareIntent(Intent intent, app.data.entity.RecordItem recordItem) {
        if (recordItem.getCustomerType() == null) {
            super.onPrepareIntent(intent, recordItem);
            return;
        }

        // The "customerId" extra carries the database id, not the server-side customer id.
        intent.putExtra("customerId", customer.getId());
    }

    @Override
    public void onClick(View view) {
        // The superclass runs first so it can handle its own buttons, such as OCR. The branches
        // below then match only this class's buttons.
        super.onClick(view);

        if (view == saveButton) {
            saveCustomer();
        } else if (view == resetButton) {
            // Reset asks for confirmation, then clears every input and deletes the temp OCR files,
            // including headPhotoFile.
            UiMessenger.createConfirmDialogDefault(
                    activity, null,
                    getString(R.string.gather_confirm_reset_customer),
                    null, (dialog, which) -> {
                        clearForm();

                        deleteTempFiles();
                    }, null, null);
        } else if (view == deleteButton) {
            confirmDelete();
        } else if (view == editBasicButton) {
            fillFormForEdit();
        } else if (view == finishEditButton) {
            updateCustomer();
        } else if (view == cancelEditButton) {
            exitEditMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in initDaos.
        activity.unregisterReceiver(saveReceiver);
    }

    /**
     * Creates and stores a new customer once the user confirms. respBean is null when remote sync
     * is off, so every server-derived value below is optional.
     */
    public final void saveCustomer() {
        saveWithConfirm((customerForm, respBean) -> {
            BusinessInfoDto businessInfoDto = null;
            if (null != respBean) {
                businessInfoDto = respBean.getBusinessInfo();
            }
            Gather gather = activity.getBusiness();

            // With no business yet, one is created from the server info, or from null. An existing
            // business takes the server's business id and update time only when a response came
            // back.
            if (null == gather) {
                gather = activity.createBusiness(null, businessInfoDto);
            } else if (null != businessInfoDto) {
                gather.setBusinessId(businessInfoDto.getBusinessId());
                gather.setUpdateDatetime(businessInfoDto.getBusinessUpdateDatetime());

                gatherDao.update(gather);
            }

            Customer customer = new Customer();

            customer.setCustomerName(customerForm.custName);
            customer.setIdKind(customerForm.idType);
            customer.setIdNo(customerForm.idNo);
            customer.setGender(customerForm.genderCode);
            customer.setNationality(customerForm.nationality);
            customer.setBirthday(customerForm.birthday);
            customer.setIdBeginDate(customerForm.validPeriodStartCompact);
            customer.setIdEndDate(customerForm.validPeriodEndCompact);
            customer.setIdAddress(customerForm.address);
            customer.setSignOrgan(customerForm.signOrgan);
            customer.setPhone(customerForm.phone);
            // Input mode "1" and create way "2" are fixed values for customers saved from this
            // form. needsDeleteWarning treats input mode "0" differently.
            customer.setInputMode("1");

            customer.setGather(gather);
            customer.setCustomerType(customerType);
            customer.setSortNo(sequence);
            customer.setCustomerCreateWay("2");
            customer.setCustomerRecords(new ArrayList<>());

            // Only the first customer-info entry of the response is used, for the server id and
            // both timestamps.
            if (null != businessInfoDto &&
                    null != businessInfoDto.getCustomerInfo() &&
                    businessInfoDto.getCustomerInfo().size() > 0) {
                CustomerInfoDto customerInfoDto = businessInfoDto.getCustomerInfo().get(0);

                customer.setCustomerId(customerInfoDto.getCustomerId());
                customer.setCreateDatetime(customerInfoDto.getCustomerCreateDatetime());
                customer.setUpdateDatetime(customerInfoDto.getCustomerUpdateDatetime());
            }
            customer.setMaritalStatus(customerForm.maritalCode);
            customerDao.add(customer);

            // The field is set before buildRecordGroups, attachHeadPhoto and needsEditWarning run,
            // because all three read it.
            this.customer = customer;
            gather.getCustomers().add(customer);
            // Sorts the business's customer list in place so the new customer takes its position
            // by type and sort number.
            sortCustomers(gather.getCustomers());

            activity.markAsDraft();

            setFormMode(false);
            custNameLabel.setText(customerForm.custName);
            idTypeLabel.setText(customerForm.idTypeLabel);
            idNoLabel.setText(customerForm.idNo);
            genderLabel.setText(customerForm.genderLabel);
            birthdayLabel.setText(customerForm.birthdayDisplay);
            nationalityLabel.setText(customerForm.nationality);
            addressLabel.setText(customerForm.address);
            signOrganLabel.setText(customerForm.signOrgan);
            validPeriodLabel.setText(
                    formatValidPeriod(customerForm.validPeriodStart, customerForm.validPeriodEnd));
            phoneLabel.setText(customerForm.phone);

            // Same check as in bindClickListeners: the edit buttons appear only when
            // needsDeleteWarning returns true for the new customer.
            if (needsDeleteWarning()) {
                editButtonsLayout.setVisibility(View.VISIBLE);
            }

            maritalLabel.setText(customerForm.maritalLabel);

            buildRecordGroups();

            // For ID kind "0", this fragment's temp files are renamed with the arguments "0" and
            // "1". When the activity uses the pager layout, the biz fragment at index 0 does the
            // same if it has pending temp files.
            if ("0".equals(customerForm.idType)) {

                renameTempFiles("0", "1");

                if (activity.isUseFragmentLayout()) {
                    FragmentGatherBiz fragmentGatherBiz =
                            (FragmentGatherBiz) activity.getCustPagerAdapter().getFragments().get(0);
                    if (fragmentGatherBiz.hasPendingTempFiles()) {
                        fragmentGatherBiz.renameTempFiles("0", "1");
                    }
                }

                // attachHeadPhoto reads pendingName as the record location, so pendingName is
                // cleared only after the attach.
                attachHeadPhoto();
                pendingName = null;
            }

            // The delete button is shown again only if needsEditWarning passes for the saved
            // customer.
            if (needsEditWarning()) {
                deleteButton.setVisibility(View.VISIBLE);
            }

            // Only for customerType "0", and only in release builds.
            if ("0".equals(customerType) && AppUtils.isReleaseBuild()) {
                // Opens FocusWeChatOAActivity after the save under the condition above.
                activity.startActivity(new Intent(activity, FocusWeChatOAActivity.class));
            }
        });
    }

    // Moves the head photo cut out by OCR into the record folder and registers it
    public final void attachHeadPhoto() {
        // Nothing happens when OCR left no head image file.
        if (!headPhotoFile.exists()) {
            return;
        }

        app.data.entity.RecordItem headItem = recordDao.getHeadPhotoRecord(getCustomKey(), activity.getStatusCode());

        // Without a head-photo record item for this key and status, the image has nowhere to go
        // and is deleted.
        if (null == headItem) {
            headPhotoFile.delete();
            return;
        }

        // The target path is the record path (the customer id), then the record id plus the photo
        // suffix from fileSuffixes.
        File attachFile = FileUtils.getOrCreateFile(
                getRecordPath(headItem), headItem.getRecordId() + fileSuffixes.getProperty("fileSuffix.photo"));

        headPhotoFile.renameTo(attachFile);

        CustomerRecord fileToUpload = new CustomerRecord();

        fileToUpload.setRecordId(headItem.getRecordId());

        // inJustDecodeBounds reads only the image size, so no bitmap is allocated.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(attachFile.getAbsolutePath(), opt);

        fileToUpload.setFileWidth(opt.outWidth);
        fileToUpload.setFileHeight(opt.outHeight);

        fileToUpload.setFileSavePath(attachFile.getAbsolutePath());
        // The encrypt flag starts at "0" and becomes "1" only when xorFileHeader returns true. The
        // record is saved and added to the in-memory list first, then updated with that flag and
        // the MD5 of the file as it ends up on disk.
        fileToUpload.setEncryptFlg("0");
        fileToUpload.setUploadFlg("1");
        fileToUpload.setLocation(pendingName);

        bindRecordTo(fileToUpload, headItem);

        customerRecordDao.add(fileToUpload);
        getRecordList(headItem).add(fileToUpload);

        if (FileCrypto.xorFileHeader(fileToUpload)) {
            fileToUpload.setEncryptFlg("1");
        }

        fileToUpload.setMd5(AppUtils.getFileDigest(attachFile));
        customerRecordDao.update(fileToUpload);
    }

    /**
     * Returns null after showing a toast at the first failed check, in this order: a required
     * field is empty, the kind "0" ID number is invalid, only one validity date is filled, the
     * start is not before the end, or the ID duplicates another customer.
     */
    @Nullable
    public final CustomerForm buildCustomerForm() {
        final CustomerForm customerForm = new CustomerForm();
        List<String> inputs = new ArrayList<>();

        customerForm.custName = AppUtils.getTrimmedText(custNameInput);

        Dictionary idTypeDictionary = (Dictionary) idTypeSpinner.getSelectedItem();
        customerForm.idType = idTypeDictionary.getCodeKey();
        customerForm.idTypeLabel = idTypeDictionary.getCodeValue();
        customerForm.idNo = AppUtils.getTrimmedText(idNoInput);
        // Upper-casing happens before validation and the duplicate check, so "x" and "X" endings
        // compare equal.
        if ("0".equals(customerForm.idType)) {
            customerForm.idNo = customerForm.idNo.toUpperCase();
        }

        inputs.add(customerForm.custName);
        inputs.add(customerForm.idType);
        inputs.add(customerForm.idNo);

        // Gender and birthday come from the inputs only when that section is visible. For kind "0"
        // they are overwritten later by values derived from the ID number.
        if (extraInputsLayout.getVisibility() == View.VISIBLE) {
            final Dictionary genderDictionary = (Dictionary) genderSpinner.getSelectedItem();
            customerForm.genderCode = genderDictionary.getCodeKey();
            customerForm.genderLabel = genderDictionary.getCodeValue();
            customerForm.birthdayDisplay = AppUtils.getTrimmedText(birthdayInput);
            customerForm.birthday = DateUtils.convertDateFormat(
                    customerForm.birthdayDisplay, "yyyy/M/d", "yyyyMMdd");

            inputs.add(customerForm.genderCode);
            inputs.add(customerForm.birthday);
        }

        if (phoneEnabled) {
            // The phone number is read and trimmed only when the phone row is enabled. Otherwise
            // it stays null.
            customerForm.phone = phoneInput.getText().toString().trim();
            inputs.add(customerForm.phone);
        }

        // The marital code and its label are read only when the marital row is enabled.
        if (maritalEnabled) {
            customerForm.maritalCode = maritalSpinner.getCodeKey();
            customerForm.maritalLabel = maritalSpinner.getTextByKey(maritalSpinner.getCodeKey());
            inputs.add(customerForm.maritalCode);
        }

        // Every value collected above must be non-empty. For kind "0" in edit mode that means
        // name, kind and number, plus phone and marital when they are enabled.
        for (String s : inputs) {
            if (TextUtils.isEmpty(s)) {
                UiMessenger.showToastById(
                        activity, R.string.gather_msg_cust_basic_incomplete, Toast.LENGTH_SHORT);
                return null;
            }
        }

        if ("0".equals(customerForm.idType)) {

            if (!ValidationUtils.isValidIdCard(customerForm.idNo)) {
                UiMessenger.showToastById(
                        activity, R.string.gather_msg_idno_invalid_gen2, Toast.LENGTH_LONG);
                return null;
            }

            customerForm.validPeriodStart = AppUtils.getTrimmedText(validPeriodStartInput);
            customerForm.validPeriodEnd = AppUtils.getTrimmedText(validPeriodEndInput);

            // Exactly one filled date is rejected. Both empty is allowed and skips the date
            // comparison.
            if ((customerForm.validPeriodStart.length() == 0 && customerForm.validPeriodEnd.length() > 0) ||
                    (customerForm.validPeriodStart.length() > 0 && customerForm.validPeriodEnd.length() == 0)) {
                UiMessenger.showToastById(activity,
                        R.string.gather_msg_valid_period_only_one_inputed, Toast.LENGTH_SHORT);
                return null;
            }

            // The comparison is skipped when long-term is checked, because the end text is then
            // not a date. Equal dates are rejected, so "2020/1/1" to "2020/1/1" fails. A parse
            // failure only prints the stack trace and lets the form through.
            if (customerForm.validPeriodStart.length() > 0 && !longTermCheckBox.isChecked()) {

                try {
                    SimpleDateFormat sdf =
                            new SimpleDateFormat("yyyy/M/d", Locale.SIMPLIFIED_CHINESE);
                    Date d1 = sdf.parse(customerForm.validPeriodStart);
                    Date d2 = sdf.parse(customerForm.validPeriodEnd);
                    if (d1.compareTo(d2) >= 0) {
                        UiMessenger.showToastById(activity,
                                R.string.gather_msg_valid_period_start_not_less_than_end, Toast.LENGTH_SHORT);
                        return null;
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // gender and birthday are derived from the ID number: an odd 17th digit gives code "0"
            customerForm.genderCode =
                    (customerForm.idNo.charAt(16) - 48) % 2 == 1 ? "0" : "1";
            // The label is taken from the dictionary cache, since no spinner selection is used for
            // kind "0".
            customerForm.genderLabel =
                    gatherManager.getDictionaryCache().getLabel("Gender", customerForm.genderCode);
            // Characters at positions 6 to 13 give the eight-digit yyyyMMdd birthday. For example,
            // "19800101" is shown as "1980/1/1". The charAt and substring calls need at least 17
            // characters in idNo.
            customerForm.birthday = customerForm.idNo.substring(6, 14);
            customerForm.birthdayDisplay =
                    DateUtils.convertDateFormat(customerForm.birthday, "yyyyMMdd", "yyyy/M/d");

            customerForm.nationality = nationalityInput.getText().toString().trim();
            // A nationality that ends with the configured suffix string loses exactly one trailing
            // character.
            if (customerForm.nationality.length() > 0 &&
                    customerForm.nationality.endsWith(getString(R.string.gather_value_nationality_zu))) {
                customerForm.nationality = customerForm.nationality.substring(
                        0, customerForm.nationality.length() - 1);
            }

            // Newlines from the multi-line address are removed before the final trim.
            customerForm.address = AppUtils.getTrimmedText(addressInput).replaceAll("\n", "").trim();
            customerForm.signOrgan = AppUtils.getTrimmedText(signOrganInput);
            customerForm.validPeriodStartCompact = DateUtils.convertDateFormat(
                    customerForm.validPeriodStart, "yyyy/M/d", "yyyyMMdd");
            // A long-term end is stored as its display text. formatValidPeriod then leaves it
            // unchanged because it is not a valid yyyyMMdd date.
            if (longTermCheckBox.isChecked()) {
                customerForm.validPeriodEndCompact = customerForm.validPeriodEnd;
            } else {
                customerForm.validPeriodEndCompact = DateUtils.convertDateFormat(
                        customerForm.validPeriodEnd, "yyyy/M/d", "yyyyMMdd");
            }
        }

        // Matching needs both the same ID kind and the same number. Customers are skipped by
        // reference, so editing a customer never clashes with itself.
        if (null != activity.getBusiness()) {
            for (Customer otherCustomer : activity.getBusiness().getCustomers()) {
                if (otherCustomer != this.customer &&
                        StringUtils.isEqual(otherCustomer.getIdKind(), customerForm.idType) &&
                        StringUtils.isEqual(otherCustomer.getIdNo(), customerForm.idNo)) {
                    UiMessenger.showToastById(
                            activity, R.string.gather_msg_customer_duplicate, Toast.LENGTH_LONG);
                    return null;
                }
            }
        }

        return customerForm;
    }

    /**
     * Orders by customerType string, then by sortNo difference. For example, type "0" comes before
     * "1", and within one type sortNo 1 comes before 2.
     */
    public final List<Customer> sortCustomers(List<Customer> customers) {
        Collections.sort(customers, (o1, o2) -> {
            int result = o1.getCustomerType().compareTo(o2.getCustomerType());
            return result != 0 ? result : o1.getSortNo() - o2.getSortNo();
        });
        return customers;
    }

    public final void clearForm() {
        custNameInput.setText("");
        idTypeSpinner.setSelection(0);
        idNoInput.setText("");
        genderSpinner.setSelection(0);
        birthdayInput.setText("");
        nationalityInput.setText("");
        addressInput.setText("");
        signOrganInput.setText("");
        validPeriodStartInput.setText("");

        // Unchecking fires the checkbox listener, which clears and shows the end input. The text
        // is cleared directly only when the box was already unchecked.
        if (longTermCheckBox.isChecked()) {
            longTermCheckBox.setChecked(false);
        } else {
            validPeriodEndInput.setText("");
        }

        phoneInput.setText("");
        // Clears both the spinner's key and its displayed text, since fillFormForEdit sets the
        // text alone.
        maritalSpinner.setKey(null);
        maritalSpinner.getTextView().setText("");
    }

    /**
     * Writes the form into the existing customer and saves it. A server response refreshes the
     * business and customer update times. Without one, a customer that already has a server id
     * gets chgFlg "1".
     */
    public final void updateCustomer() {
        saveWithConfirm((customerForm, respBean) -> {
            BusinessInfoDto businessInfoDto = null;
            if (null != respBean) {
                businessInfoDto = respBean.getBusinessInfo();
            }

            if (null != businessInfoDto) {
                Gather gather = activity.getBusiness();

                gather.setUpdateDatetime(businessInfoDto.getBusinessUpdateDatetime());

                gatherDao.update(gather);
            }

            customer.setCustomerName(customerForm.custName);
            customer.setIdKind(customerForm.idType);
            customer.setIdNo(customerForm.idNo);
            customer.setGender(customerForm.genderCode);
            customer.setNationality(customerForm.nationality);
            customer.setBirthday(customerForm.birthday);
            customer.setIdBeginDate(customerForm.validPeriodStartCompact);
            customer.setIdEndDate(customerForm.validPeriodEndCompact);
            customer.setIdAddress(customerForm.address);
            customer.setSignOrgan(customerForm.signOrgan);
            customer.setPhone(customerForm.phone);

            if (null != businessInfoDto &&
                    null != businessInfoDto.getCustomerInfo() &&
                    businessInfoDto.getCustomerInfo().size() > 0) {
                CustomerInfoDto customerInfoDto = businessInfoDto.getCustomerInfo().get(0);

                customer.setUpdateDatetime(customerInfoDto.getCustomerUpdateDatetime());
            } else if (!TextUtils.isEmpty(customer.getCustomerId())) {
                customer.setChgFlg("1");
            }
            customer.setMaritalStatus(customerForm.maritalCode);
            customerDao.update(customer);
            activity.markAsDraft();

            // Only this method writes the labels in edit mode, so fillFormForEdit sees these
            // values the next time editing starts.
            custNameLabel.setText(customerForm.custName);
            idTypeLabel.setText(customerForm.idTypeLabel);
            idNoLabel.setText(customerForm.idNo);
            genderLabel.setText(customerForm.genderLabel);
            birthdayLabel.setText(customerForm.birthdayDisplay);
            nationalityLabel.setText(customerForm.nationality);
            addressLabel.setText(customerForm.address);
            signOrganLabel.setText(customerForm.signOrgan);
            validPeriodLabel.setText(
                    formatValidPeriod(customerForm.validPeriodStart, customerForm.validPeriodEnd));
            phoneLabel.setText(customerForm.phone);
            maritalLabel.setText(customerForm.maritalLabel);

            // Leaves edit mode the same way exitEditMode does, and re-enables the ID-type spinner
            // that fillFormForEdit disabled.
            applyFormMode(false, false);
            idTypeSpinner.setEnabled(true);
            editBasicButton.setVisibility(View.VISIBLE);
            finishEditButton.setVisibility(View.GONE);
            cancelEditButton.setVisibility(View.GONE);
        });
    }

    /**
     * Only an unsaved form can be dirty; once a customer exists this always returns false.
     * Birthday counts only when its input is visible, and phone only when enabled.
     */
    public boolean isFormDirty() {
        if (null != customer) {
            return false;
        }

        return AppUtils.getTrimmedText(custNameInput).length() > 0
                || AppUtils.getTrimmedText(idNoInput).length() > 0
                || (extraInputsLayout.getVisibility() == View.VISIBLE && AppUtils.getTrimmedText(birthdayInput).length() > 0)
                || (phoneEnabled && AppUtils.getTrimmedText(phoneInput).length() > 0);
    }

    /**
     * True only while editing a saved customer, because finishEditButton is shown only by
     * fillFormForEdit.
     */
    public boolean isEditMode() {
        return editButtonsLayout.getVisibility() == View.VISIBLE &&
                finishEditButton.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancelling discards the inputs. The labels keep the last saved values because only
     * updateCustomer writes them.
     */
    public final void exitEditMode() {
        applyFormMode(false, false);
        idTypeSpinner.setEnabled(true);
        editBasicButton.setVisibility(View.VISIBLE);
        finishEditButton.setVisibility(View.GONE);
        cancelEditButton.setVisibility(View.GONE);
    }

    /**
     * Copies the labels back into the inputs. Spinners are set to the first entry whose display
     * text equals the label, and the selection is unchanged when nothing matches. The ID kind is
     * then locked by disabling its spinner.
     */
    public final void fillFormForEdit() {
        custNameInput.setText(custNameLabel.getText());
        for (int i = 0, n = idTypeSpinner.getCount(); i < n; i ++) {
            Dictionary dictionary = (Dictionary) idTypeSpinner.getItemAtPosition(i);
            if (TextUtils.equals(dictionary.getCodeValue(), idTypeLabel.getText())) {
                idTypeSpinner.setSelection(i);
                break;
            }
        }
        idNoInput.setText(idNoLabel.getText());
        for (int i = 0, n = genderSpinner.getCount(); i < n; i ++) {
            Dictionary dictionary = (Dictionary) genderSpinner.getItemAtPosition(i);
            if (TextUtils.equals(dictionary.getCodeValue(), genderLabel.getText())) {
                genderSpinner.setSelection(i);
                break;
            }
        }
        birthdayInput.setText(birthdayLabel.getText());
        nationalityInput.setText(nationalityLabel.getText());
        addressInput.setText(addressLabel.getText());
        signOrganInput.setText(signOrganLabel.getText());
        // The validity dates come from the stored customer fields, not the label, because the
        // label holds the combined period text.
        validPeriodStartInput.setText(DateUtils.convertDateFormat(
                customer.getIdBeginDate(), "yyyyMMdd", "yyyy/M/d"));
        // A stored end date equal to the long-term text checks the box, which also sets the end
        // input's text through the listener.
        if (getString(R.string.gather_value_valid_period_end_long_term).equals(customer.getIdEndDate())) {
            longTermCheckBox.setChecked(true);
        } else {
            longTermCheckBox.setChecked(false);
            validPeriodEndInput.setText(DateUtils.convertDateFormat(
                    customer.getIdEndDate(), "yyyyMMdd", "yyyy/M/d"));
        }
        phoneInput.setText(phoneLabel.getText());
        // Only the marital spinner's displayed text is restored from the label.
        maritalSpinner.getTextView().setText(maritalLabel.getText());

        applyFormMode(true, false);
        idTypeSpinner.setEnabled(false);
        editBasicButton.setVisibility(View.GONE);
        finishEditButton.setVisibility(View.VISIBLE);
        cancelEditButton.setVisibility(View.VISIBLE);
    }

    /**
     * After confirmation, remote sync hands the deletion and the dialog to DeleteCustomerStarter.
     * Otherwise the deletion is applied locally with no response, and the dialog is closed.
     */
    public final void confirmDelete() {
        UiMessenger.createConfirmDialogDefault(
                activity, null,
                getString(R.string.gather_confirm_delete_customer),
                null, (dialog, which) -> {
                    if (remoteSyncEnabled) {
                        NetworkUtils.runIfNetworkOk(
                                activity, false, new DeleteCustomerStarter(this, dialog));
                    } else {
                        applyDeletion(null);
                        dialog.cancel();
                    }
                }, null, null);
    }

    /**
     * needsSyncToServer is true when no server response came back but the customer has a server
     * id. It goes to the DAO's delete and, at the end, marks the business as a draft.
     */
    public final void applyDeletion(@Nullable DeleteCustomerInfoOutputBean respBean) {
        BusinessInfoDto businessInfoDto = null;
        if (null != respBean) {
            businessInfoDto = respBean.getBusinessInfo();
        }
        boolean needsSyncToServer = null == businessInfoDto &&
                !TextUtils.isEmpty(customer.getCustomerId());

        customerDao.delete(customer, needsSyncToServer);

        Gather gather = activity.getBusiness();

        if (null != businessInfoDto) {
            gather.setUpdateDatetime(businessInfoDto.getBusinessUpdateDatetime());
            gatherDao.update(gather);
        }

        // With hasBizPrefix, the business-level records for this status are also deleted from the
        // DAO, and the in-memory list is cleared.
        if (hasBizPrefix) {
            customerRecordDao.deleteBizRecord(gather.getId(), activity.getStatusCode());
            gather.getCustomerRecords().clear();
        }

        gather.getCustomers().remove(customer);

        // The field is nulled before clearForm and setFormMode. applyFormMode then reads the ID
        // kind from the spinner, which clearForm resets to position 0.
        customer = null;

        clearForm();
        setFormMode(true);

        // Edit controls are restored to their initial state, so a later save starts from a clean
        // layout.
        if (editButtonsLayout.getVisibility() == View.VISIBLE) {
            editButtonsLayout.setVisibility(View.GONE);
            editBasicButton.setVisibility(View.VISIBLE);
            finishEditButton.setVisibility(View.GONE);
            cancelEditButton.setVisibility(View.GONE);
            idTypeSpinner.setEnabled(true);
        }

        recordInfoLayout.setVisibility(View.GONE);
        // children alternate between group views and separators
        for (int i = 0; i < recordForm.getChildCount(); i += 2) {
            // The step of 2 visits only the group views, and every thumbnail's image is cleared
            // before all child views are removed.
            LinearLayout groupItems = recordForm.getChildAt(i).findViewById(R.id.groupItems);

            for (int j = 0; j < groupItems.getChildCount(); j ++) {
                HintImageView thumbnail =
                        groupItems.getChildAt(j).findViewById(R.id.itemThumbnail);

                thumbnail.clearImage();
            }
        }
        recordForm.removeAllViews();

        deleteButton.setVisibility(View.GONE);

        if (needsSyncToServer) {
            activity.markAsDraft();
        }
    }

    /**
     * False in server mode or with no customer. True for a customer with no server id. Otherwise
     * the result depends on an authority code chosen by business status: "01", "05" and "10" each
     * have their own code, and any other status uses a fourth. The result decides whether the
     * delete button is shown.
     */
    public final boolean needsEditWarning() {
        if (serverMode) {
            return false;
        }
        if (null == customer) {
            return false;
        }

        if (TextUtils.isEmpty(customer.getCustomerId())) {
            return true;
        }

        switch (StringUtils.asString(activity.getBusinessStatus())) {
            case "01":
                return gatherManager.getAuthorityCache().contains("APP300030");
            case "05":
                return gatherManager.getAuthorityCache().contains("APP300031");
            case "10":
                return gatherManager.getAuthorityCache().contains("APP300032");
            default:
                return gatherManager.getAuthorityCache().contains("APP300033");
        }
    }

    /**
     * Same as needsEditWarning, except that a customer with a server id and input mode "0" always
     * returns false, and a different set of authority codes is used. The result decides whether
     * the edit buttons are shown.
     */
    public final boolean needsDeleteWarning() {
        if (serverMode) {
            return false;
        }
        if (null == customer) {
            return false;
        }

        if (TextUtils.isEmpty(customer.getCustomerId())) {
            return true;
        }

        if ("0".equals(customer.getInputMode())) {
            return false;
        }

        switch (StringUtils.asString(activity.getBusinessStatus())) {
            case "01":
                return gatherManager.getAuthorityCache().contains("APP300020");
            case "05":
                return gatherManager.getAuthorityCache().contains("APP300021");
            case "10":
                return gatherManager.getAuthorityCache().contains("APP300022");
            default:
                return gatherManager.getAuthorityCache().contains("APP300023");
        }
    }

    /**
     * Returns "" when either date is missing. Each date that parses as yyyyMMdd is reformatted,
     * and other text, such as the long-term value or an already formatted date, is kept. For
     * example, "20050101" and "20250101" become "2005/1/1", the inline separator, then "2025/1/1".
     */
    public final String formatValidPeriod(String beginDate, String endDate) {
        if (TextUtils.isEmpty(beginDate) || TextUtils.isEmpty(endDate)) {
            return "";
        }

        if (DateUtils.isValidDate(beginDate, "yyyyMMdd")) {
            beginDate = DateUtils.convertDateFormat(
                    beginDate, "yyyyMMdd", "yyyy/M/d");
        }
        if (DateUtils.isValidDate(endDate, "yyyyMMdd")) {
            endDate = DateUtils.convertDateFormat(
                    endDate, "yyyyMMdd", "yyyy/M/d");
        }

        return beginDate + " " +
                getString(R.string.gather_txt_valid_period_inline) + " " +
                endDate;
    }

    @Override
    public String getCustomKey() {
        // For example, customerType "0" with a parent key "K" gives "0,K". Without the prefix the key is
        // just customerType.
        return hasBizPrefix ? customerType + "," + super.getCustomKey() : customerType;
    }

    /**
     * Holds one validated form submission. The *Compact fields are yyyyMMdd values for storage,
     * and validPeriodStart, validPeriodEnd and birthdayDisplay keep the yyyy/M/d text. Fields of
     * sections that don't apply stay null.
     */
    public class CustomerForm {

        public String custName;
        public String idType;
        public String idTypeLabel;
        public String idNo;

        public String genderCode;
        public String genderLabel;
        public String birthday;
        public String birthdayDisplay;

        public String nationality;
        public String address;
        public String signOrgan;

        public String validPeriodStartCompact;
        public String validPeriodStart;
        public String validPeriodEndCompact;
        public String validPeriodEnd;

        public String phone;
        public String maritalLabel;
        public String maritalCode;

        public CustomerForm() {}
    }

    /**
     * respBean is null when remote sync is off. Otherwise it carries the server's business info,
     * if any.
     */
    public interface CustomerSaveCallback {
        void onSave(CustomerForm customerForm, @Nullable SaveCustomerInfoOutputBean respBean);
    }

    /**
     * Builds a confirmation message whose sections follow the visible layouts and enabled flags,
     * and renders it with Html.fromHtml. The callback runs only after the user confirms, and never
     * when buildCustomerForm returns null.
     */
    public final void saveWithConfirm(CustomerSaveCallback callback) {
        final CustomerForm customerForm = buildCustomerForm();
        if (customerForm == null) {
            return;
        }

        StringBuilder confirmMessageBuilder = new StringBuilder();

        confirmMessageBuilder.append(
                getString(R.string.gather_confirm_save_customer_required_common,
                        customerForm.idTypeLabel, customerForm.custName, customerForm.idNo));
        if (extraInputsLayout.getVisibility() == View.VISIBLE) {
            confirmMessageBuilder.append(
                    getString(R.string.gather_confirm_save_customer_required_extra,
                            customerForm.genderLabel, customerForm.birthdayDisplay));
        }
        if (gen2OptionsLayout.getVisibility() == View.VISIBLE) {
            confirmMessageBuilder.append(
                    getString(R.string.gather_confirm_save_customer_gen2_options,
                            customerForm.nationality, customerForm.address, customerForm.signOrgan,
                            formatValidPeriod(customerForm.validPeriodStart, customerForm.validPeriodEnd)));
        }
        if (phoneEnabled) {
            confirmMessageBuilder.append(getString(
                    R.string.gather_confirm_save_customer_phone, customerForm.phone));
        }
        if (maritalEnabled) {
            confirmMessageBuilder.append(getString(
                    R.string.gather_confirm_save_marital_status, customerForm.maritalLabel));
        }
        confirmMessageBuilder.append(
                getString(R.string.gather_confirm_save_customer_footer));

            UiMessenger.createConfirmDialogDefault(activity, null,
                    Html.fromHtml(confirmMessageBuilder.toString()),
                    getString(R.string.gather_btn_save), (dialog, which) -> {
                        // With remote sync on, the form, the callback and the dialog go to
                        // SaveCustomerStarter. Without it, the callback runs with a null response
                        // and the dialog is closed here.
                        if (remoteSyncEnabled) {
                            NetworkUtils.runIfNetworkOk(activity, false,
                                    new SaveCustomerStarter(this, dialog, customerForm, callback));
                        } else {
                            callback.onSave(customerForm, null);
                            dialog.cancel();
                        }
                    }, null, null);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    /**
     * Maps a role code to its label: "20" and "21" share one label, and any other code gives an
     * empty string.
     */
    public String roleLabelOf(String role) {

        String label = "";
        switch (StringUtils.asString(role)) {

            case "10":
                label = getString(R.string.gather_seller);
                break;

            case "11":
                label = getString(R.string.gather_buyer);
                break;

            case "20":
            case "21":
                label = getString(R.string.gather_house_owner);
                break;

            default:
                break;
        }

        return label;
    }

    @Override
    public boolean isOcrEnabled() {
        // OCR is always offered for this fragment. applyFormMode decides when the OCR area is
        // visible.
        return true;
    }

    @Override
    public TengineID getIdCardEngine() {
        // Always selects the TIDCARD2 engine constant.
        return TengineID.TIDCARD2;
    }
}
