/*
 * Acts as a network-check callback. When allowed to proceed, it starts a WebserviceAsyncTask on
 * the thread-pool executor, showing a searching message. A BizInfoQueryCallback bound to this
 * starter's fragment and keyword does the query.
 */
package app.ellevio;

import app.common.dialog.NetworkUtils;

import android.os.AsyncTask;

import com.fr.gather_1.biz_search.FragmentElleVio;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

public class ElleVioStarter implements NetworkUtils.NetworkCallback {

	public final FragmentElleVio search;
	public final String keyword;

	public ElleVioStarter(FragmentElleVio searchFragment, String keyword) {
		this.search = searchFragment;
		this.keyword = keyword;
	}

	@Override
	public void onProceed() {
		new WebserviceAsyncTask<>(
				WebserviceAsyncTask.VERSION_CHECK.ALL,
				FragmentElleVio.getActivity2(search), 
				new BizInfoQueryCallback(this), 
				search.getString(R.string.biz_search_msg_searching),
				WebserviceConstants.SOAP_TIMEOUT.COMMON)
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Does nothing, so no search runs and no results are forwarded.
	 */
	@Override
	public void onUnavailable() {}

}
