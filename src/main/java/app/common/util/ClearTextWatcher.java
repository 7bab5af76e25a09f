/*
 * Watches a ClearableEditText and, after each text change, calls ClearableEditText.refreshDrawable
 * on it; the before and on-change hooks do nothing.
 */
package app.common.util;

import android.text.Editable;
import android.text.TextWatcher;

import com.fr.gather_1.global.weight.ClearableEditText;

/**
 * 文本变化时刷新清除图标的显示状态
 */
public class ClearTextWatcher implements TextWatcher {

    public final ClearableEditText editText;

    public ClearTextWatcher(ClearableEditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs once the edit has been applied to the text.
        ClearableEditText.refreshDrawable(editText);
    }
}
