/*
 * Shows a keyword search screen whose results load into a LoadingListView. initContent binds the
 * views, styles the list, shows an empty result set and builds the input hint from a dictionary
 * label plus parts switched on by config key 00050 and GatherUtils.enabled. The keyboard's search
 * action and the search button both call doSearch, which trims the keyword, hides the keyboard,
 * checks login and runs an ElleVioStarter through a network check. Results reach showResults,
 * which wraps them in a SearchResultLoader for loadAsync. The static accessors give other classes
 * the activity, the button and this same result route.
 */
package com.fr.gather_1.biz_search;

import app.gather.common.GatherUtils;
import app.ellevio.ElleVioStarter;
import app.ellevio.SearchResultLoader;
import app.ellevio.SearchTextWatcher;
import app.gather.cache.AppContext;
import app.common.dialog.AppUtils;
import app.common.dialog.NetworkUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.KeyboardUtils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fr.gather_1.base.ABaseFragment;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.weight.ClearableEditText;
import com.fr.gather_1.global.weight.LoadingListView;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.vw.R;

import java.util.List;

public class FragmentElleVio extends ABaseFragment {

    public MainActivity activity;

    public ClearableEditText keywordEdit;
    public TextView searchButton;

    public LoadingListView resultList;
    public AppContext settings;

    /**
     * Static pass-throughs to the activity, the search button and showResults, for classes that
     * hold a reference to this fragment.
     */
    public static MainActivity getActivity2(FragmentElleVio search) {
        return search.activity;
    }

    public static TextView getSearchButton(FragmentElleVio search) {
        return search.searchButton;
    }

    public static void forwardResults(FragmentElleVio search, List<BusinessInfoDto> results, boolean continuing) {
        search.showResults(results, continuing);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host is a MainActivity; any other host throws ClassCastException here.
        activity = (MainActivity) getActivity();
        settings = AppContext.getInstance();
    }


    /**
     * Does nothing when the content view is not yet created, which leaves the fields null, so it
     * must run after createContentView.
     */
    public final void bindViews() {
        final View view = getView();
        if (null == view) return;

        keywordEdit = view.findViewById(R.id.edtKeyword);
        searchButton = view.findViewById(R.id.actSearch);

        resultList = view.findViewById(R.id.lvSearchResult);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.biz_search_fragment, container, false);
    }

    @Override
    public void initContent(Bundle bundle) {
        bindViews();

        ListView listView = resultList.getListView();
        // The same pale colour fills both the dividers and the list background, so the 10 dp
        // divider shows as a plain gap between rows.
        final int color = getResources().getColor(R.color.divider_line_pale);
        listView.setDivider(new ColorDrawable(color));//使用color作为分割线
        listView.setBackgroundColor(color); //道理同上
        listView.setDividerHeight(SizeUtils.dp2px(10f));//分割线高度
        listView.addHeaderView(View.inflate(activity, R.layout.biz_search_list_header_footer, null));
        listView.addFooterView(View.inflate(activity, R.layout.biz_search_list_header_footer, null));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));


        resultList.hideLoading();
        // Starts the list with no results; clearKeyword makes the same call to reset it.
        showResults(null, false);


        //输入框提示文字
        StringBuilder builder = new StringBuilder();
        // The hint always begins with a formatted string carrying the OrgCusTp dictionary label
        // for code 0, and optional parts are appended after it.
        builder.append(getString(R.string.biz_search_hint_keyword_primary_name
                , settings.getDictionaryCache().getValue("OrgCusTp", "0")));
        //配置项00050不为0时，提示可按申请号查询
        if (!"0".equals(settings.getConfigCache().getValue("00050"))) {
            builder.append(getString(R.string.biz_search_hint_keyword_applyno));
        }
        if (GatherUtils.enabled) {
            builder.append(getString(R.string.biz_search_hint_keyword_id_number));
        }
        keywordEdit.setHint(builder.toString());


        //监听输入框文字变化
        keywordEdit.addTextChangedListener(new SearchTextWatcher(this));
        // Returning true consumes the keyboard's search action; any other action returns false and
        // gets default handling.
        keywordEdit.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch();
                return true;
            }
            return false;
        });
        searchButton.setOnClickListener(v -> {
            doSearch();
        });

    }

    public final void showResults(@Nullable List<BusinessInfoDto> results, boolean continuing) {
        // Each call builds a fresh loader, and continuing is passed on unchanged.
        SearchResultLoader loader = new SearchResultLoader(this, results, continuing);
        resultList.loadAsync(loader);
    }

    public void clearKeyword() {
        keywordEdit.setText("");
        showResults(null, false);
    }

    public final void doSearch() {
        // An empty or whitespace-only keyword returns early, before the keyboard is hidden.
        final String searchWord = AppUtils.editableToString(keywordEdit.getText()).trim();
        if (TextUtils.isEmpty(searchWord)) return;

        KeyboardUtils.hideSoftInput(activity);

        // When requireLogin returns false, no search is started.
        if (AppUtils.requireLogin(activity)) {
            final ElleVioStarter action = new ElleVioStarter(this, searchWord);
            NetworkUtils.runIfNetworkOk(activity, false, action);
        }
    }


}
