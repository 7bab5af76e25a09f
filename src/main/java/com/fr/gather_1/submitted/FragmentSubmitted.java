/*
 * Lists submitted gathers and lets the user search them, re-sort them by commit time, open one
 * read-only or delete one. SubmittedListProvider loads the list asynchronously, and
 * SubmittedSearchWatcher reacts to typing; both receive this fragment. allBeans holds every loaded
 * bean, while filteredBeans holds what the adapter shows. With an empty keyword the two fields
 * point to the same list, and sorting and removal allow for that. Beans are removed after a
 * confirmed delete or when the read-only detail screen returns result code 1.
 */
package com.fr.gather_1.submitted;

import app.common.dialog.StringUtils;
import app.ui.adapter.PopupMenuAdapter;
import app.common.util.ListDialog;
import app.common.util.MenuPopup;
import app.common.util.UiMessenger;
import app.data.entity.Gather;
import app.submitted.SubmittedListProvider;
import app.submitted.SubmittedSearchWatcher;
import app.submitted.adapter.SubmittedBizAdapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fr.gather_1.base.ABaseFragment;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.global.weight.LoadingListView;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.submitted.bean.SubmittedBizBean;
import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 已提交业务
 */
public class FragmentSubmitted extends ABaseFragment implements View.OnClickListener {

    public MainActivity activity;

    public EditText searchInput;
    public View sortView;
    public LoadingListView listView;

    /**
     * 0: 按提交时间升序
     * 1: 按提交时间降序
     */
    public int sortOrder = 0;

    public SubmittedBizAdapter adapter;

    /**
     * Every loaded bean in the current sort order; filteredBeans is either this same list or a
     * filtered copy of it.
     */
    public List<SubmittedBizBean> allBeans;
    public List<SubmittedBizBean> filteredBeans;

    public GatherDao gatherDao;
    public CustomerDao customerDao;

    /**
     * Reached only through getKeyword and setKeyword; applyFilter reads the input text itself.
     */
    public String keyword;

    // 供列表加载器与搜索监听器访问的方法
    public static List getAllBeans(FragmentSubmitted submitted) {
        return submitted.allBeans;
    }

    public static int getSortOrder(FragmentSubmitted submitted) {
        return submitted.sortOrder;
    }

    public static GatherDao getGatherDao(FragmentSubmitted submitted) {
        return submitted.gatherDao;
    }

    public static List getFilteredBeans(FragmentSubmitted submitted) {
        return submitted.filteredBeans;
    }

    public static SubmittedBizAdapter getAdapter(FragmentSubmitted submitted) {
        return submitted.adapter;
    }

    public static MainActivity getMainActivity(FragmentSubmitted submitted) {
        return submitted.activity;
    }

    public static String getKeyword(FragmentSubmitted submitted) {
        return submitted.keyword;
    }

    public static LoadingListView getLoadingListView(FragmentSubmitted submitted) {
        return submitted.listView;
    }

    /**
     * The setters return the assigned value so callers can use the assignment inline.
     */
    public static List setAllBeans(FragmentSubmitted submitted, List beans) {
        submitted.allBeans = beans;
        return beans;
    }

    public static List setFilteredBeans(FragmentSubmitted submitted, List beans) {
        submitted.filteredBeans = beans;
        return beans;
    }

    public static void appendGather(FragmentSubmitted submitted, Gather gather) {
        submitted.addGather(gather);
    }

    public static SubmittedBizAdapter setAdapter(FragmentSubmitted submitted, SubmittedBizAdapter adapter) {
        submitted.adapter = adapter;
        return adapter;
    }

    public static String setKeyword(FragmentSubmitted submitted, String keyword) {
        submitted.keyword = keyword;
        return keyword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be attached to MainActivity, otherwise this cast throws.
        activity = (MainActivity) getActivity();
        gatherDao = new GatherDao();
        customerDao = new CustomerDao();
    }

    @Override
    public View createContentView(LayoutInflater inflater, final ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.submitted_fragment, root, false);
    }

    @Override
    public void initContent(final Bundle savedInstanceState) {
        bindViews();
        // bindViews must run first because the load goes through listView.
        listView.loadAsync(new SubmittedListProvider(this));
        listView.getListView().setOnItemClickListener((parent, view, position, id) -> {
            final SubmittedBizBean bizBean = (SubmittedBizBean) parent.getItemAtPosition(position);
            final Gather gather = bizBean.getGather();
            String[] displayItems = getResources().getStringArray(R.array.submitted_list_item);
            List<ListDialog.ListItem> listItems = new ArrayList<>();
            listItems.add(new ListDialog.ListItem(displayItems[0], "view"));
            listItems.add(new ListDialog.ListItem(displayItems[1], "delete"));
            final ListDialog dialog = new ListDialog(activity, listItems);
            // The choice is read when the dialog closes; the selected item's tag picks the action,
            // and a tag other than view or delete does nothing.
            dialog.setOnDismissListener((dialog1) -> {
                String item = StringUtils.asString(dialog.getSelected());
                switch (item) {
                    case "view":
                        Intent intent = new Intent(activity, GatherActivity.class);
                        intent.putExtra("gatherId", gather.getId());
                        intent.putExtra("readMode", true);
                        // Request code 1 is matched in onActivityResult, which removes this bean
                        // if the detail screen answers with result code 1.
                        startActivityForResult(intent, 1);
                        break;
                    case "delete":
                        UiMessenger.createConfirmDialogDefault(activity, null, getString(R.string.submitted_confirm_delete_business),
                                null, (d1, w1) -> {
                                    // Runs only after confirmation and deletes the stored gather
                                    // before dropping the bean from the in-memory lists.
                                    gatherDao.delete(gather);
                                    removeBean(bizBean);
                                }, null, null);
                        break;
                }
            });
            dialog.show();
        });

        LoadingListView.LoadCallback loadCallback = () -> {
            // Skips filtering while no beans are loaded.
            if (allBeans.isEmpty()) {
                return;
            }
            applyFilter();
        };
        searchInput.addTextChangedListener(new SubmittedSearchWatcher(this, loadCallback));

        sortView.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从业务详情返回后移除该业务
        if (requestCode == 1 && resultCode == 1) {
            // -1 is used when the extra is missing; findBeanByGatherId returns null when no bean
            // has that id, and nothing is removed.
            int gatherId = data.getIntExtra("gatherId", -1);
            SubmittedBizBean bean = findBeanByGatherId(gatherId);
            if (bean == null) {
                return;
            }
            removeBean(bean);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sortView) {
            CharSequence[] items = getResources().getTextArray(R.array.order_list);
            PopupMenuAdapter menuAdapter = new PopupMenuAdapter(activity, null, items);
            final MenuPopup popup = new MenuPopup(activity, menuAdapter);
            popup.toggle(sortView);
            popup.setOnDismissListener(() -> {
                int index = popup.getSelectedIndex();
                // -1 means the popup closed without a selection, and picking the current order
                // also skips the re-sort.
                if (index == -1) {
                    return;
                }
                if (sortOrder == index) {
                    return;
                }
                sortOrder = index;
                sortBeans(allBeans);
                // With an empty keyword both fields share one list, so this check avoids sorting
                // it twice.
                if (filteredBeans != allBeans) {
                    sortBeans(filteredBeans);
                }
                adapter.notifyDataSetChanged();
            });
        }
    }

    public final void bindViews() {
        View view = getView();
        if (view == null) {
            return;
        }
        sortView = view.findViewById(R.id.actSort);
        listView = view.findViewById(R.id.search_list);
        searchInput = view.findViewById(R.id.keyword);
    }

    public final void removeBean(final SubmittedBizBean bean) {
        // When filteredBeans is the same list as allBeans, the second remove finds nothing and
        // returns false, so the bean is removed only once.
        listView.runWhenLoaded(() -> {
            allBeans.remove(bean);
            filteredBeans.remove(bean);
            adapter.notifyDataSetChanged();
        });
    }

    public final SubmittedBizBean findBeanByGatherId(int id) {
        SubmittedBizBean gatherBean = null;
        // Linear scan that returns the first bean whose gather has the given id, or null when none
        // matches.
        for (SubmittedBizBean getterBean : allBeans) {
            Gather gather = getterBean.getGather();
            if (gather.getId() == id) {
                gatherBean = getterBean;
                break;
            }
        }
        return gatherBean;
    }

    public final void sortBeans(List<SubmittedBizBean> beanList) {
        if (beanList == null || beanList.isEmpty()) {
            return;
        }
        // Any sortOrder other than 0 or 1 makes every pair compare equal, and because
        // Collections.sort is stable the list then keeps its order.
        Collections.sort(beanList, (v1, v2) -> {
            if (sortOrder == 0) {
                return v1.getGather().getCommitTime().compareTo(v2.getGather().getCommitTime());
            } else if (sortOrder == 1) {
                return v2.getGather().getCommitTime().compareTo(v1.getGather().getCommitTime());
            }
            return 0;
        });
    }

    public final List<SubmittedBizBean> filterByKeyword(String keyword) {
        List<SubmittedBizBean> filteredBizList = new ArrayList<>();
        // Walks allBeans in its sorted order, so the copy comes out already sorted; for example,
        // keyword "ab" keeps a bean whose apply number is "X-AB-1".
        for (SubmittedBizBean bizBean : allBeans) {
            String applyNum = bizBean.getGather().getApplyNum();
            String customerName = null;
            if (bizBean.getPrimaryCust() != null) {
                customerName = bizBean.getPrimaryCust().getCustomerName();
            }
            if (!StringUtils.containsIgnoreCase(applyNum, keyword)
                    && !StringUtils.containsIgnoreCase(customerName, keyword)) {
                continue;
            }
            filteredBizList.add(bizBean);
        }
        return filteredBizList;
    }

    public final void applyFilter() {
        String kw = searchInput.getText().toString();
        // An empty keyword makes filteredBeans the same list as allBeans instead of a copy, so
        // later sorts and removals on allBeans show up directly.
        if (kw.length() == 0) {
            filteredBeans = allBeans;
        } else {
            filteredBeans = filterByKeyword(kw);
        }
        adapter.refresh(filteredBeans, kw);
    }


    public final void addGather(Gather gather) {
        SubmittedBizBean bean = new SubmittedBizBean();
        bean.setGather(gather);
        // The primary customer is looked up by gather id with customer type "0"; filterByKeyword
        // checks for a null primary customer.
        bean.setPrimaryCust(customerDao.getByGatherAndCustType(gather.getId(), "0"));
        // Appends without notifying the adapter, and allBeans must already be assigned before this
        // runs.
        allBeans.add(bean);
    }

}
