/*
 * Supplies the sign list's adapter to the loading list view, and updates the record count once
 * loading finishes.
 */
package app.gather.signcommon;

import android.widget.BaseAdapter;

import app.sign.list.SignCommonAdapter;
import com.fr.gather_1.biz.AFragmentSignCommon;
import com.fr.gather_1.global.weight.LoadingListView.AsyncLoader;

public class SignCommonAdapterProvider implements AsyncLoader {

    public final AFragmentSignCommon fragment;

    public SignCommonAdapterProvider(AFragmentSignCommon fragment) {
        this.fragment = fragment;
    }

    @Override
    public BaseAdapter loadAdapter() {
        // The new adapter is stored on the fragment, so later notifyDataSetChanged calls, such as
        // the one after a business check, refresh this same instance.
        fragment.listAdapter = new SignCommonAdapter(
                fragment.activity,
                fragment.getGathers());
        return fragment.listAdapter;
    }

    @Override
    public void onLoadComplete() {
        fragment.updateRecordCount();
    }
}
