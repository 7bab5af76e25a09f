/*
 * Reacts to edits in the business form. After every change it compares each visible section's
 * inputs with the values stored on the current Gather and its Mortgage detail, and enables the
 * save button when any differ or the gather has no name. Depending on its mode, it then limits the
 * edited text to two decimals, recomputes the loan percentage from loan money and unit price or
 * lending amount, or recomputes the loan term from the start and end dates. The fragment's
 * gatherType picks which spinners and formulas apply.
 */
package app.gather.action;

import app.gather.common.GatherUtils;
import app.common.dialog.AppUtils;
import app.common.dialog.DateUtils;
import app.data.entity.Gather;
import app.data.entity.Mortgage;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fr.gather_1.gather.FragmentGatherBiz;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FormValidationWatcher implements TextWatcher {
    public final FragmentGatherBiz fragment;
    /**
     * Selects the extra work done after the comparison: 1, 2 and 5 limit decimals, 1 and 2
     * recompute the percentage, and 3 and 4 recompute the term. Mode 0, set by the one-argument
     * constructor, does only the comparison.
     */
    public int mode;

    public FormValidationWatcher(FragmentGatherBiz frag) {
        this.fragment = frag;
    }

    public FormValidationWatcher(FragmentGatherBiz frag, int mode) {
        this.fragment = frag;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int before, int end, int length) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int before, int oldLen, int newLen) {
    }

    /**
     * Normalizes the stored value to a string (null to empty, BigDecimal via toPlainString,
     * Integer via toString, otherwise cast to String) and compares it with the trimmed input. The
     * comparison is textual, so input "100" against BigDecimal 100.00 counts as different.
     */
    public final boolean isEditTextDifferent(EditText text, @Nullable Object newVal) {
        String szCurrent = AppUtils.getTrimmedText(text);
        String oldVal = newVal == null ? "" : newVal instanceof BigDecimal ?
                ((BigDecimal) newVal).toPlainString() : newVal instanceof Integer ? newVal.toString() : (String) newVal;
        return !(szCurrent.equals(oldVal));
    }

    /**
     * Uses the same normalization as isEditTextDifferent but against the view's untrimmed text. It
     * serves the spinners, whose stored key is first mapped to display text by getTextByKey.
     */
    public final boolean isTextDifferent(TextView tv, @Nullable Object newVal) {
        return !(AppUtils.charSequenceToString(tv.getText()).equals(newVal == null ? "" :
                newVal instanceof BigDecimal ? ((BigDecimal) newVal).toPlainString() :
                        newVal instanceof Integer ? newVal.toString() : (String) newVal));
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    @Override
    public void afterTextChanged(Editable editable) {
        // The do-while(false) runs once, and each break leaves it at the first difference found,
        // so later sections are not compared; sections whose layout is not visible are skipped.
        boolean isModified = false;
        Gather gather = fragment.activity.getBusiness();
        // Read up front but only used when the mortgage section is visible.
        Mortgage mortgage = gather.getDetail();
        // 首先验证基础信息按钮是否该生效
        do {
            // 验证申请编号
            if (fragment.basicLayout.applyNumRequired &&
                    isEditTextDifferent(fragment.basicLayout.getEdtApplyNum(), gather.getApplyNum())) {
                isModified = true;
                break;
            }
            // 验证银行卡信息
            if (fragment.bankCardInfoLayout.getVisibility() == View.VISIBLE &&
                    (isEditTextDifferent(fragment.bankNameInput, gather.getBankName()) ||
                            isEditTextDifferent(fragment.bankCardNoInput, gather.getBankCardNo()) ||
                            (gather.getBankCardCustomer() != null &&
                                    isEditTextDifferent(fragment.bankAccountIdInput, gather.getBankCardCustomer().getIdNo())))) {
                // The account ID is compared only when a bank card customer is set on the gather.
                isModified = true;
                break;
            }
            // 验证地址信息
            if (fragment.addressInfoLayout.getVisibility() == View.VISIBLE &&
                    isEditTextDifferent(fragment.visitAddressInput, gather.getVisitAddress())) {
                isModified = true;
                break;
            }
            // 验证贷款信息
            if (fragment.loanInfoLayout.getVisibility() == View.VISIBLE &&
                    (isEditTextDifferent(fragment.loanAmountInput, gather.getLoanAmount()) ||
                            isEditTextDifferent(fragment.loanExpirationInput, gather.getLoanExpiration()))) {
                isModified = true;
                break;
            }
            // 验证汽车信息
            if (fragment.carInfoLayout.getVisibility() == View.VISIBLE &&
                    (isEditTextDifferent(fragment.plateNoInput, gather.getPlateNo()) ||
                            isEditTextDifferent(fragment.carModelInput, gather.getCarModel()) ||
                            isEditTextDifferent(fragment.vinInput, gather.getVin()) ||
                            isEditTextDifferent(fragment.engineNoInput, gather.getEngineNo()) ||
                            isEditTextDifferent(fragment.engineEmissionInput, gather.getEngineEmission()) ||
                            isEditTextDifferent(fragment.kilometersInput, gather.getKilometers()) ||
                            isEditTextDifferent(fragment.estimateValueInput, gather.getEstimateValue()))) {
                isModified = true;
                break;
            }
            // 验证操作人员信息
            if (fragment.operatorInfoLayout.getVisibility() == View.VISIBLE &&
                    (isEditTextDifferent(fragment.operatorNameInput, gather.getOperatorName()) ||
                            isEditTextDifferent(fragment.visitorNameInput, gather.getVisitorName()))) {
                isModified = true;
                break;
            }
            // 验证按揭贷变更数据
            if (fragment.loanChanganLayout.getVisibility() == View.VISIBLE) {
                // 楼盘字典
                if (isEditTextDifferent(fragment.propertyOwnerInput, mortgage.getHousePropertyOwner()) ||
                        isEditTextDifferent(fragment.houseAddressInput, mortgage.getHouseAddress()) ||
                        isEditTextDifferent(fragment.houseAgeInput, mortgage.getConstructionTime()) ||
                        isEditTextDifferent(fragment.houseAreaInput, mortgage.getHouseArea()) ||
                        isEditTextDifferent(fragment.unitPriceInput, mortgage.getHouseEvaluationPrice()) ||
                        isEditTextDifferent(fragment.ownershipNumberInput, mortgage.getHousePropertyNumber())) {
                    isModified = true;
                    break;
                }
                // 贷款信息
                if ((fragment.gatherType == 1 &&
                        isTextDifferent(fragment.mortgageFlagSpinner.getTextView(),
                                fragment.mortgageFlagSpinner.getTextByKey(mortgage.getMortgageFlag()))) ||
                        isEditTextDifferent(fragment.mortgageHolderInput, mortgage.getMortgageObligee()) ||
                        isEditTextDifferent(fragment.balanceOfLoanInput, mortgage.getLoanOutstandingBalance()) ||
                        isEditTextDifferent(fragment.loanMoneyInput, mortgage.getHouseLoanAmount()) ||
                        isEditTextDifferent(fragment.loanAnnualRateInput, mortgage.getLoanAnnualRate()) ||
                        isEditTextDifferent(fragment.loanNumberInput, mortgage.getLoanPercentage()) ||
                        isEditTextDifferent(fragment.startDateInput, DateUtils.convertDateFormat(mortgage.getLoanDateFrom(), "yyyyMMdd", "yyyy/M/d")) ||
                        isEditTextDifferent(fragment.endDateInput, DateUtils.convertDateFormat(mortgage.getLoanDateTo(), "yyyyMMdd", "yyyy/M/d")) ||
                        isEditTextDifferent(fragment.usageOfLoanInput, mortgage.getLoanUsage()) ||
                        isEditTextDifferent(fragment.paymentInput, mortgage.getRepayOrigin()) ||
                        isEditTextDifferent(fragment.openingBankInput, mortgage.getCollectionAccountOpenBank()) ||
                        isEditTextDifferent(fragment.accountNumberInput, mortgage.getCollectionAccountNumber()) ||
                        isEditTextDifferent(fragment.lendingBankInput, mortgage.getLendingBank()) ||
                        isEditTextDifferent(fragment.lendingAmountInput, mortgage.getLendingAmount()) ||
                        isTextDifferent(fragment.lendModelSpinner.getTextView(),
                                fragment.lendModelSpinner.getTextByKey(mortgage.getLoanModel()))) {
                    // The start and end dates are stored as yyyyMMdd and converted to yyyy/M/d
                    // before comparing; that is the form the date inputs use and the term
                    // calculation parses. The mortgage-flag spinner counts only for gatherType 1.
                    isModified = true;
                    break;
                }
                // 置换贷款信息
                if (fragment.gatherType == 2 &&
                        isTextDifferent(fragment.bizTypeSpinner.getTextView(),
                                fragment.bizTypeSpinner.getTextByKey(mortgage.getPrepayType()))) {
                    // The prepayment type spinner counts only for gatherType 2.
                    isModified = true;
                    break;
                }
            }
            // 验证汽车消费带置换数据
            if (fragment.loanWithChanganLayout.getVisibility() == View.VISIBLE &&
                    (isTextDifferent(fragment.carRepayMethodSpinner.getTextView(),
                            fragment.carRepayMethodSpinner.getTextByKey(gather.getRepaymentMethodCode())) ||
                            isEditTextDifferent(fragment.agreementDateInput, gather.getRepaymentDay()) ||
                            isEditTextDifferent(fragment.loanContractNoInput, gather.getContractNo()))) {
                // This is the last section, so no break is needed because the loop ends here
                // anyway.
                isModified = true;
            }
        } while (false);
        // 更新保存按钮的可用状态
        fragment.saveBizBasicButton.setEnabled(isModified || !GatherUtils.hasGatherName(gather));
        // 输入小数量限制
        if (mode == 2 || mode == 5 || mode == 1) {
            // A text made only of a decimal point is cleared. Modifying the Editable here calls
            // afterTextChanged again, which then sees the shorter text.
            if (editable.length() == 1 && ".".equals(editable.toString())) {
                editable.clear();
            }
            String string = editable.toString();
            int index = string.indexOf(".");
            // index can only be 0 here, meaning the text starts with '.'. The method then returns
            // before the percentage and term updates.
            if (index <= 0 && index != -1) {
                return;
            }
            // With more than two digits after the point, the third one is removed: "12.345" has
            // index 2 and three decimals, so delete(5, 6) leaves "12.34".
            if (index != -1 && string.length() - index - 1 > 2) {
                editable.delete(index + 3, index + 4);
            }
        }

        // 计算贷款成数：类型1为贷款金额/单价，类型2为贷款金额/放款金额
        if (mode == 1 || mode == 2) {
            // The percentage goes into loanNumberInput via calculatePercent, with loan money as
            // the first argument; if either input is empty the field is cleared instead.
            String loanMoneyInputValue = AppUtils.getTrimmedText(fragment.loanMoneyInput);
            if (fragment.gatherType == 1) {
                String unitPriceInputValue = AppUtils.getTrimmedText(fragment.unitPriceInput);
                if (TextUtils.isEmpty(unitPriceInputValue) || TextUtils.isEmpty(loanMoneyInputValue)) {
                    fragment.loanNumberInput.setText("");
                } else {
                    fragment.loanNumberInput
                            .setText(fragment.calculatePercent(Double.parseDouble(loanMoneyInputValue), Double.parseDouble(unitPriceInputValue)));
                }
            }
            // Type 2 uses the lending amount in place of the unit price; other gather types leave
            // the percentage untouched.
            if (fragment.gatherType == 2) {
                String lendingAmountInputValue = AppUtils.getTrimmedText(fragment.lendingAmountInput);
                if (TextUtils.isEmpty(lendingAmountInputValue) || TextUtils.isEmpty(loanMoneyInputValue)) {
                    fragment.loanNumberInput.setText("");
                } else {
                    fragment.loanNumberInput.setText(
                            fragment.calculatePercent(Double.parseDouble(loanMoneyInputValue), Double.parseDouble(lendingAmountInputValue)));
                }
            }
        }
        // 根据起止日期计算贷款期限
        if (mode == 3 || mode == 4) {
            // Both dates are read as yyyy/M/d, and an empty one clears the term.
            String startText = AppUtils.getTrimmedText(fragment.startDateInput);
            String endText = AppUtils.getTrimmedText(fragment.endDateInput);
            if (TextUtils.isEmpty(startText) || TextUtils.isEmpty(endText)) {
                fragment.termOfLoanInput.setText("");
            } else {
                try {
                    // Type 1 writes monthsBetween called with the end date first, and type 2
                    // writes daysBetween called with the start date first; any other type leaves
                    // the term unchanged.
                    if (fragment.gatherType == 1) {
                        fragment.termOfLoanInput.setText(DateUtils
                                .monthsBetween(new SimpleDateFormat("yyyy/M/d").parse(endText),
                                        new SimpleDateFormat("yyyy/M/d").parse(startText)) + "");
                    } else if (fragment.gatherType == 2) {
                        fragment.termOfLoanInput.setText(DateUtils
                                .daysBetween(new SimpleDateFormat("yyyy/M/d").parse(startText),
                                        new SimpleDateFormat("yyyy/M/d").parse(endText)) + "");
                    }
                } catch (ParseException e) {
                    // A date that fails to parse leaves the term text as it was.
                    e.printStackTrace();
                }
            }
        }

    }
}
