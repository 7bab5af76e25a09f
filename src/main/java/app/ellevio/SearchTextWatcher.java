/*
 * Watches the search field and enables the fragment's search button only while the trimmed text is
 * non-empty. Emptying the field also forwards null results with showDone false.
 */
package app.ellevio;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.fr.gather_1.biz_search.FragmentElleVio;

public class SearchTextWatcher implements TextWatcher {

	public final FragmentElleVio search;

	public SearchTextWatcher(FragmentElleVio search) {
		this.search = search;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Trimming makes input of only spaces count as empty, so "  " disables the button.
		String text = s.toString().trim();
		if (TextUtils.isEmpty(text)) {
			FragmentElleVio.getSearchButton(search).setEnabled(false);
			FragmentElleVio.forwardResults(search, null, false);
		} else {
			FragmentElleVio.getSearchButton(search).setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

}
