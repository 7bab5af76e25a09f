/*
 * Returned-for-review tab: reuses the wrapper's lists with its own layout and the returned tab id,
 * and reports isReturned as true, where the normal tab reports false.
 */
package com.fr.gather_1.biz;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.vw.R;

/**
 * 审核退回<br/>
 */
@SuppressWarnings("CodeBlock2Expr")
public class FragmentReturnedBiz extends AFragmentSignCommonWrapper {

    @Override public View createContentView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.returned_biz_fragment, container, false);
    }

    @Override
    public int getPageType() {
        return MainActivity.returnedTabId;
    }

    @Override
    public boolean isReturned() {
        return true;
    }

}
