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

/**
 * Recomputes after every edit whether the business form differs from the stored Gather. Then
 * applies per-mode input rules: modes 1, 2 and 5 limit decimals, 1 and 2 recompute the loan ratio,
 * and 3 and 4 recompute the loan term. Any other mode, including 0 from the one-argument
 * constructor, only updates the save button.
 */
public class FormValidationWatcher implements TextWatcher {
    public final FragmentGatherBiz fragment;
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
     * Stored values are normalised before comparing: null becomes empty, BigDecimal uses
     * toPlainString (1E+3 compares as "1000") and Integer uses toString. Any other type must be a
     * String, or the cast throws. The field text is trimmed.
     */
    public final boolean isEditTextDifferent(EditText text, @Nullable Object newVal) {
        String szCurrent = AppUtils.getTrimmedText(text);
        String oldVal = newVal == null ? "" : newVal instanceof BigDecimal ?
                ((BigDecimal) newVal).toPlainString() : newVal instanceof Integer ? newVal.toString() : (String) newVal;
        return !(szCurrent.equals(oldVal));
    }

    /**
     * Same normalisation as isEditTextDifferent, but the TextView text is compared untrimmed. Used
     * for spinner labels.
     */
    public final boolean isTextDifferent(TextView tv, @Nullable Object newVal) {
        return !(AppUtils.charSequenceToString(tv.getText()).equals(newVal == null ? "" :
                newVal instanceof BigDecimal ? ((BigDecimal) newVal).toPlainString() :
                        newVal instanceof Integer ? newVal.toString() : (String) newVal));
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    @Override
    public void afterTextChanged(Editable editable) {
        // do/while(false) lets each section break at the first difference and skip the remaining
        // checks. Sections whose layout is not VISIBLE are never compared. Save stays enabled
        // while the gather has no name, even with no differences.
        boolean isModified = false;
        Gather gather = fragment.activity.getGather();
        // mortgage is dereferenced only when the loan-change layout is visible.
        Mortgage mortgage = gather.getDetail();
        // 首先验证基础信息按钮是否该生效
        do {
            // 验证申请编号
            if (FragmentGatherBiz.getBasicLayout(fragment).isApplyNumRequired() &&
                    isEditTextDifferent(FragmentGatherBiz.getBasicLayout(fragment).getEdtApplyNum(), gather.getApplyNum())) {
                isModified = true;
                break;
            }
            // 验证银行卡信息
            if (FragmentGatherBiz.getBankInfoLayout(fragment).getVisibility() == View.VISIBLE &&
                    (isEditTextDifferent(FragmentGatherBiz.getBankNameInput(fragment), gather.getBankName()) ||
                            isEditTextDifferent(FragmentGatherBiz.getBankCardNoInput(fragment), gather.getBankCardNo()) ||
                            (gather.getBankCardCustomer() != null &&
                                    isEditTextDifferent(FragmentGatherBiz.getBankAccountIdInput(fragment), gather.getBankCardCustomer().getIdNo())))) {
                isModified = true;
                break;
            }
            // 验证地址信息
            if (FragmentGatherBiz.getAddressInfoLayout(fragment).getVisibility() == View.VISIBLE &&
                    isEditTextDifferent(FragmentGatherBiz.getVisitAddressInput(fragment), gather.getVisitAddress())) {
                isModified = true;
                break;
            }
            // 验证贷款信息
            if (FragmentGatherBiz.getLoanInfoLayout(fragment).getVisibility() == View.VISIBLE &&
                    (isEditTextDifferent(FragmentGatherBiz.getLoanAmountInput(fragment), gather.getLoanAmount()) ||
                            isEditTextDifferent(FragmentGatherBiz.getLoanExpirationInput(fragment), gather.getLoanExpiration()))) {
                isModified = true;
                break;
            }
            // 验证汽车信息
            if (FragmentGatherBiz.getCarInfoLayout(fragment).getVisibility() == View.VISIBLE &&
                    (isEditTextDifferent(FragmentGatherBiz.getPlateNoInput(fragment), gather.getPlateNo()) ||
                            isEditTextDifferent(FragmentGatherBiz.getCarModelInput(fragment), gather.getCarModel()) ||
                            isEditTextDifferent(FragmentGatherBiz.getVinInput(fragment), gather.getVin()) ||
                            isEditTextDifferent(FragmentGatherBiz.getEngineNoInput(fragment), gather.getEngineNo()) ||
                            isEditTextDifferent(FragmentGatherBiz.getEngineEmissionInput(fragment), gather.getEngineEmission()) ||
                            isEditTextDifferent(FragmentGatherBiz.getKilometersInput(fragment), gather.getKilometers()) ||
                            isEditTextDifferent(FragmentGatherBiz.getEstimateValueInput(fragment), gather.getEstimateValue()))) {
                isModified = true;
                break;
            }
            // 验证操作人员信息
            if (FragmentGatherBiz.getOperatorInfoLayout(fragment).getVisibility() == View.VISIBLE &&
                    (isEditTextDifferent(FragmentGatherBiz.getOperatorNameInput(fragment), gather.getOperatorName()) ||
                            isEditTextDifferent(FragmentGatherBiz.getVisitorNameInput(fragment), gather.getVisitorName()))) {
                isModified = true;
                break;
            }
            // 验证按揭贷变更数据
            if (FragmentGatherBiz.getLoanChangeLayout(fragment).getVisibility() == View.VISIBLE) {
                // 楼盘字典
                if (isEditTextDifferent(FragmentGatherBiz.getPropertyOwnerInput(fragment), mortgage.getHousePropertyOwner()) ||
                        isEditTextDifferent(FragmentGatherBiz.getHouseAddressInput(fragment), mortgage.getHouseAddress()) ||
                        isEditTextDifferent(FragmentGatherBiz.getHouseAgeInput(fragment), mortgage.getConstructionTime()) ||
                        isEditTextDifferent(FragmentGatherBiz.getHouseAreaInput(fragment), mortgage.getHouseArea()) ||
                        isEditTextDifferent(FragmentGatherBiz.getUnitPriceInput(fragment), mortgage.getHouseEvaluationPrice()) ||
                        isEditTextDifferent(FragmentGatherBiz.getOwnershipNumberInput(fragment), mortgage.getHousePropertyNumber())) {
                    isModified = true;
                    break;
                }
                // 贷款信息
                if ((fragment.gatherType == 1 &&
                        isTextDifferent(FragmentGatherBiz.getMortgageFlagSpinner(fragment).getTextView(),
                                FragmentGatherBiz.getMortgageFlagSpinner(fragment).getNameByCode(mortgage.getMortgageFlag()))) ||
                        isEditTextDifferent(FragmentGatherBiz.getMortgageHolderInput(fragment), mortgage.getMortgageObligee()) ||
                        isEditTextDifferent(FragmentGatherBiz.getBalanceOfLoanInput(fragment), mortgage.getLoanOutstandingBalance()) ||
                        isEditTextDifferent(FragmentGatherBiz.getLoanMoneyInput(fragment), fragment.gatherType == 1 ?
                                mortgage.getHouseLoanAmount() : mortgage.getLoanAmount()) ||
                        isEditTextDifferent(FragmentGatherBiz.getLoanAnnualRateInput(fragment), mortgage.getLoanAnnualRate()) ||
                        isEditTextDifferent(FragmentGatherBiz.getLoanNumberInput(fragment), mortgage.getLoanPercentage()) ||
                        isEditTextDifferent(FragmentGatherBiz.getStartDateInput(fragment), DateUtils.convertDateFormat(mortgage.getLoanDateFrom(), "yyyyMMdd", "yyyy/M/d")) ||
                        isEditTextDifferent(FragmentGatherBiz.getEndDateInput(fragment), DateUtils.convertDateFormat(mortgage.getLoanDateTo(), "yyyyMMdd", "yyyy/M/d")) ||
                        isEditTextDifferent(FragmentGatherBiz.getUsageOfLoanInput(fragment), mortgage.getLoanUsage()) ||
                        isEditTextDifferent(FragmentGatherBiz.getPaymentInput(fragment), mortgage.getRepayOrigin()) ||
                        isEditTextDifferent(FragmentGatherBiz.getOpeningBankInput(fragment), mortgage.getCollectionAccountOpenBank()) ||
                        isEditTextDifferent(FragmentGatherBiz.getAccountNumberInput(fragment), mortgage.getCollectionAccountNumber()) ||
                        isEditTextDifferent(FragmentGatherBiz.getLendingBankInput(fragment), mortgage.getLendingBank()) ||
                        isEditTextDifferent(FragmentGatherBiz.getLendingAmountInput(fragment), mortgage.getLendingAmount()) ||
                        isTextDifferent(FragmentGatherBiz.getLendModelSpinner(fragment).getTextView(),
                                FragmentGatherBiz.getLendModelSpinner(fragment).getNameByCode(mortgage.getLoanModel()))) {
                    // In the checks above, stored dates in yyyyMMdd are converted to the field
                    // format yyyy/M/d (no zero padding) before comparing. Loan money is compared
                    // with the house loan amount for type 1 and with the plain loan amount
                    // otherwise. The mortgage-flag spinner counts only for type 1.
                    isModified = true;
                    break;
                }
                // 置换贷款信息
                if (fragment.gatherType == 2 &&
                        isTextDifferent(FragmentGatherBiz.getBizTypeSpinner(fragment).getTextView(),
                                FragmentGatherBiz.getBizTypeSpinner(fragment).getNameByCode(mortgage.getPrepayType()))) {
                    isModified = true;
                    break;
                }
            }
            // 验证汽车消费带置换数据
            if (FragmentGatherBiz.getLoanWithChangeLayout(fragment).getVisibility() == View.VISIBLE &&
                    (isTextDifferent(FragmentGatherBiz.getCarRepayMethodSpinner(fragment).getTextView(),
                            FragmentGatherBiz.getCarRepayMethodSpinner(fragment).getNameByCode(gather.getRepaymentMethodCode())) ||
                            isEditTextDifferent(FragmentGatherBiz.getAgreementDateInput(fragment), gather.getRepaymentDay()) ||
                            isEditTextDifferent(FragmentGatherBiz.getLoanContractNoInput(fragment), gather.getContractNo()))) {
                // This is the last section, so no break is needed.
                isModified = true;
            }
        } while (false);
        // 更新保存按钮的可用状态
        FragmentGatherBiz.getSaveBizBasicButton(fragment).setEnabled(isModified || !GatherUtils.hasGatherName(gather));
        // 输入小数量限制
        if (mode == 2 || mode == 5 || mode == 1) {
            // A lone "." is cleared.
            if (editable.length() == 1 && ".".equals(editable.toString())) {
                editable.clear();
            }
            String string = editable.toString();
            int index = string.indexOf(".");
            // This means index == 0. Text starting with "." returns here, which also skips the
            // ratio and term updates below.
            if (index <= 0 && index != -1) {
                return;
            }
            if (index != -1 && string.length() - index - 1 > 2) {
                // Keeps at most two decimals. For example, "1.234" has index 1 and three decimals,
                // so delete(4, 5) leaves "1.23". Changing the Editable re-enters this watcher, so
                // longer input loses one character per pass.
                editable.delete(index + 3, index + 4);
            }
        }

        // 计算贷款成数：类型1为贷款金额/单价，类型2为贷款金额/放款金额
        if (mode == 1 || mode == 2) {
            // An empty operand clears the ratio, and other gather types leave it unchanged.
            // parseDouble throws on non-numeric text, and nothing here catches it.
            String loanMoneyInputValue = AppUtils.getTrimmedText(FragmentGatherBiz.getLoanMoneyInput(fragment));
            if (fragment.gatherType == 1) {
                String unitPriceInputValue = AppUtils.getTrimmedText(FragmentGatherBiz.getUnitPriceInput(fragment));
                if (TextUtils.isEmpty(unitPriceInputValue) || TextUtils.isEmpty(loanMoneyInputValue)) {
                    FragmentGatherBiz.getLoanNumberInput(fragment).setText("");
                } else {
                    FragmentGatherBiz.getLoanNumberInput(fragment)
                            .setText(fragment.calcPercent(Double.parseDouble(loanMoneyInputValue), Double.parseDouble(unitPriceInputValue)));
                }
            }
            if (fragment.gatherType == 2) {
                String lendingAmountInputValue = AppUtils.getTrimmedText(FragmentGatherBiz.getLendingAmountInput(fragment));
                if (TextUtils.isEmpty(lendingAmountInputValue) || TextUtils.isEmpty(loanMoneyInputValue)) {
                    FragmentGatherBiz.getLoanNumberInput(fragment).setText("");
                } else {
                    FragmentGatherBiz.getLoanNumberInput(fragment).setText(
                            fragment.calcPercent(Double.parseDouble(loanMoneyInputValue), Double.parseDouble(lendingAmountInputValue)));
                }
            }
        }
        // 根据起止日期计算贷款期限
        if (mode == 3 || mode == 4) {
            String fvalue = AppUtils.getTrimmedText(FragmentGatherBiz.getStartDateInput(fragment));
            String tvalue = AppUtils.getTrimmedText(FragmentGatherBiz.getEndDateInput(fragment));
            // Either date empty clears the term.
            if (TextUtils.isEmpty(fvalue) || TextUtils.isEmpty(tvalue)) {
                FragmentGatherBiz.getTermOfLoanInput(fragment).setText("");
            } else {
                try {
                    // Argument order differs: monthsBetween takes end then start, daysBetween
                    // takes start then end. Other gather types leave the term unchanged.
                    if (fragment.gatherType == 1) {
                        FragmentGatherBiz.getTermOfLoanInput(fragment).setText(DateUtils
                                .monthsBetween(new SimpleDateFormat("yyyy/M/d").parse(tvalue),
                                        new SimpleDateFormat("yyyy/M/d").parse(fvalue)) + "");
                    } else if (fragment.gatherType == 2) {
                        FragmentGatherBiz.getTermOfLoanInput(fragment).setText(DateUtils
                                .daysBetween(new SimpleDateFormat("yyyy/M/d").parse(fvalue),
                                        new SimpleDateFormat("yyyy/M/d").parse(tvalue)) + "");
                    }
                } catch (ParseException e) {
                    // An unparsable date only prints the stack trace, and the term keeps its
                    // previous text.
                    e.printStackTrace();
                }
            }
        }

    }
}
