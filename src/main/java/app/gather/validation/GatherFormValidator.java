/*
 * Checks the business form before submission, but only while AppUtils.isDebugMode() returns true;
 * otherwise it returns true without looking at the form. The required fields are tested in a fixed
 * order from loan amount down to operator name. The first empty field yields a localized hint
 * built from a fill-in or choose template, and that one hint is shown as a toast before the method
 * returns false.
 */
package app.gather.validation;

import app.common.dialog.AppUtils;
import app.common.util.UiMessenger;

import android.text.TextUtils;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.vw.R;

/**
 * 案件提交表单.
 *
 */
public class GatherFormValidator {

	public GatherFormValidator() {

	}

	public static boolean validateForm(ABaseActivity activity, FragmentGatherBiz.BizForm form) {
		// hint stays null until the first empty field is found. Every later check tests hint ==
		// null, so only the first missing field is reported.
		String hint = null;
		if (AppUtils.isDebugMode()) {

			if (TextUtils.isEmpty(form.loanAmount)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in),
						activity.getString(R.string.gather_loan_amount));
			}
			// This field uses the choose template rather than the fill-in one.
			if (hint == null && TextUtils.isEmpty(form.carRepayMethodCode)) {
				hint = String.format(activity.getString(R.string.gather_please_choose),
						activity.getString(R.string.gather_repayment_method));
			}
			if (hint == null && TextUtils.isEmpty(form.loanContractNo)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in),
						activity.getString(R.string.gather_loan_contract_number));
			}
			if (hint == null && TextUtils.isEmpty(form.loanExpiration)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in), activity.getString(R.string.gather_txt_loan_expiration));
			}
			if (hint == null && TextUtils.isEmpty(form.plateNo)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in), activity.getString(R.string.gather_txt_plate_no));
			}
			if (hint == null && TextUtils.isEmpty(form.carModel)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in), activity.getString(R.string.gather_txt_car_model));
			}
			if (hint == null && TextUtils.isEmpty(form.vin)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in), activity.getString(R.string.gather_txt_vin));
			}
			if (hint == null && TextUtils.isEmpty(form.engineNo)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in), activity.getString(R.string.gather_txt_engine_no));
			}
			if (hint == null && TextUtils.isEmpty(form.engineEmission)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in), activity.getString(R.string.gather_txt_engine_emission));
			}
			if (hint == null && TextUtils.isEmpty(form.kilometers)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in), activity.getString(R.string.gather_txt_kilometers));
			}
			if (hint == null && TextUtils.isEmpty(form.estimateValue)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in), activity.getString(R.string.gather_txt_car_estimate_value));
			}
			if (hint == null && TextUtils.isEmpty(form.operatorName)) {
				hint = String.format(activity.getString(R.string.gather_please_fill_in), activity.getString(R.string.gather_txt_operator_name));
			}

			// Example: if the loan amount is filled and the repayment method is empty, the
			// repayment-method choose hint is toasted and false is returned, even if later fields
			// are also empty.
			if (hint != null) {
				UiMessenger.showToast(activity, hint, 0);
				return false;
			}
		}

		return true;
	}

}
