/*
 * Keeps the bank name in step with the card number being typed.
 */
package app.gather.action;

import android.text.Editable;
import android.text.TextWatcher;

import com.fr.gather_1.gather.FragmentGatherBiz;

public class CardNoWatcher implements TextWatcher {
    public final FragmentGatherBiz fragment;

    public CardNoWatcher(FragmentGatherBiz frag) {
        this.fragment = frag;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int before, int end, int charCount) {
    }

    @Override
    public void onTextChanged(CharSequence sequence, int before, int oldLen, int newLen) {
        // The parameters are start, removed count and added count. Typing one character at index 8
        // of eight characters gives 8, 0, 1 and length 9, which starts a quiet lookup.
        if (before == 8 && oldLen == 0 && newLen == 1 && sequence.length() == before + 1) {
            fragment.recognizeBankName(false);
        } else if (newLen == 0 && sequence.length() < 7) {
            // A deletion leaving fewer than seven characters clears the name and code.
            fragment.bankNameInput.setText("");
            fragment.bankCode = null;
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
