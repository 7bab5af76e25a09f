/*
 * Acts as a LoadingListView loader. It builds a BizInfoListAdapter over the given results using
 * the fragment's activity, and on completion hides the shared UiMessenger loading indicator when
 * showDone is set.
 */
package app.ellevio;

import app.ellevio.adapter.BizInfoListAdapter;
import app.common.util.UiMessenger;

import android.widget.BaseAdapter;

import com.fr.gather_1.biz_search.FragmentElleVio;
import com.fr.gather_1.global.weight.LoadingListView;

import java.util.List;

public class SearchResultLoader implements LoadingListView.AsyncLoader {

	public final FragmentElleVio search;
	public final List results;
	/**
	 * When false, onLoadComplete leaves the loading indicator as it is.
	 */
	public final boolean showDone;
	public SearchResultLoader(FragmentElleVio searchFragment, List results, boolean showDoneMessage) {
		this.search = searchFragment;
		this.results = results;
		this.showDone = showDoneMessage;
	}

	@Override
	public BaseAdapter loadAdapter() {
		return new BizInfoListAdapter(FragmentElleVio.getActivity2(search), results);
	}

	@Override
	public void onLoadComplete() {
		if (this.showDone) {
			UiMessenger.getInstance().hideLoading();
		}
	}

}
