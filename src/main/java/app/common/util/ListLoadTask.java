/*
 * Loads a list adapter off the UI thread for a LoadingListView. The loading indicator is shown
 * first and the source builds the adapter in the background. Then the adapter is installed, the
 * empty state is refreshed and the source is notified, in that order.
 */
package app.common.util;

import android.os.AsyncTask;
import android.view.View;
import android.widget.BaseAdapter;

import com.fr.gather_1.global.weight.LoadingListView;

public class ListLoadTask extends AsyncTask<Void, Void, BaseAdapter> {

    public final LoadingListView listView;
    public final LoadingListView.AsyncLoader source;
    
	public ListLoadTask(LoadingListView listView, LoadingListView.AsyncLoader source) {
        super();
        this.listView = listView;
        this.source = source;
    }

    @Override
    public BaseAdapter doInBackground(Void... params) {
        return source.loadAdapter();
    }

    @Override
    public void onPreExecute() {
        LoadingListView.setLoadingVisibility(listView, View.VISIBLE);
    }

    @Override
    public void onPostExecute(BaseAdapter result) {
        LoadingListView.getListView(listView).setAdapter(result);
        LoadingListView.updateEmptyState(listView);
        // Called last, after the adapter and empty state are already in place.
        source.onLoadComplete();
    }
	
}
