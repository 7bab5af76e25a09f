/*
 * Decides whether the business-info save button should be enabled when a spinner selection
 * changes. It compares the code key of each spinner's selected dictionary entry with the branch id
 * stored on the current Gather. The button is enabled if either differs or the gather has no name
 * yet.
 */
package app.gather.action;

import app.common.dialog.StringUtils;
import app.gather.common.GatherUtils;
import app.data.entity.DictionaryEntry;
import app.data.entity.Gather;

import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.global.weight.LoadingSpinner;

import java.math.BigDecimal;

public class ActionButtonSelectListener implements AdapterView.OnItemSelectedListener {
    public final FragmentGatherBiz fragment;

    public ActionButtonSelectListener(FragmentGatherBiz frag) {
        this.fragment = frag;
    }

    /**
     * Returns true when nothing is selected. Otherwise the stored value is turned into a string
     * (null to empty, BigDecimal via toPlainString, Integer via toString, else cast to String) and
     * compared with the selected code key; for example key "101" against Integer 101 gives false.
     */
    public final boolean isSpinnerDifferent(LoadingSpinner lsp, @Nullable Object newVal) {
        DictionaryEntry current = (DictionaryEntry) lsp.getSelectedItem();
        if (current == null) {
            return true;
        }
        String szCurrent = StringUtils.asString(current.getCodeKey());
        String oldVal = newVal == null ? "" : newVal instanceof BigDecimal ?
                ((BigDecimal) newVal).toPlainString() : newVal instanceof Integer ? newVal.toString() : (String) newVal;
        return !(szCurrent.equals(oldVal));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean isModified = false;
        Gather gather = fragment.activity.getBusiness();
        if (fragment.loanInfoLayout.getVisibility() == View.VISIBLE &&
                (isSpinnerDifferent(fragment.attributionDivisionSpinner, gather.getPiccnbBranchId()) ||
                        isSpinnerDifferent(fragment.attributionBankSpinner, gather.getSelTerminalBranchId()))) {
            isModified = true;
        }
        fragment.saveBizBasicButton.setEnabled(isModified || !GatherUtils.hasGatherName(gather));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
