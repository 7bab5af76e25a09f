/*
 * Reloads the submitted list only when an edit really changes the search text. Before each edit it
 * saves the current text as the fragment's keyword. After the edit it compares that keyword with
 * the new text and reloads through the fragment's loading list view only if they differ.
 */
package app.submitted;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.fr.gather_1.global.weight.LoadingListView;
import com.fr.gather_1.submitted.FragmentSubmitted;

public class SubmittedSearchWatcher implements TextWatcher
{
	public final FragmentSubmitted submitted;

	public final LoadingListView.LoadCallback listener;

	public SubmittedSearchWatcher(FragmentSubmitted submitted, LoadingListView.LoadCallback listener)
	{
		this.submitted = submitted;
		this.listener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{// EMPTY
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		FragmentSubmitted.setKeyword(submitted, s.toString());
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// TextUtils.equals compares contents, so an edit that replaces characters with identical
		// ones triggers no reload.
		if (!TextUtils.equals(FragmentSubmitted.getKeyword(submitted), s))
		{
			FragmentSubmitted.getLoadingListView(submitted).load(listener);
		}
	}
}
