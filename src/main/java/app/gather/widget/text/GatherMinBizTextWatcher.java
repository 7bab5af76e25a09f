/*
 * After each edit of the application-number field, decides whether the save button is enabled and
 * whether a format error is shown. The trimmed text can be saved only if it is non-empty, differs
 * from the layout's default, matches the layout's pattern and differs from the number already on
 * the activity's business.
 */
package app.gather.widget.text;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.fr.gather_1.gather.weight.GatherMinBizBasicLayout;

import java.util.regex.Pattern;

public class GatherMinBizTextWatcher implements TextWatcher {
    public final GatherMinBizBasicLayout layout;

    public GatherMinBizTextWatcher(GatherMinBizBasicLayout layout) {
        this.layout = layout;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    @Override
    public void afterTextChanged(Editable e) {
        String applyNum = e.toString().trim();
        boolean canSave = false;
        String errorText = null;
        // 以下几种情况不允许存储
        if (TextUtils.equals(applyNum, this.layout.getDefaultApplyNum())) {
            canSave = false;
        } else if (applyNum.length() == 0) {
            canSave = false;
        // 不匹配就提示并以、不允许存储
        } else if (!Pattern.matches(this.layout.getApplyNumPattern(), applyNum)) {
            canSave = false;
            errorText = this.layout.getApplyNumPatternError();
        // 不是空、不等于默认值、匹配格式，才允许存储
        } else {
            // 与已保存的相同, 不允许存储
            if (this.layout.getActivity().getBusiness() != null && TextUtils.equals(applyNum, this.layout.getActivity().getBusiness().getApplyNum())) {
                canSave = false;
            } else {
                canSave = true;
            }
        }
        this.layout.getSaveApplyNumButton().setEnabled(canSave);
        // 最后要抛提示的, 在这里
        if (errorText != null) {
            this.layout.getApplyNumErrorText().setText(errorText);
            this.layout.getApplyNumErrorText().setVisibility(View.VISIBLE);
        } else {
            this.layout.getApplyNumErrorText().setVisibility(View.GONE);
        }
    }
}
