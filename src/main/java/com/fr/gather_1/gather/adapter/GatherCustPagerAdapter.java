/*
 * Builds and maintains the tab fragments for a gather screen's ViewPager. The constructor reads
 * per-type limits and, depending on business status and config switches, per-type quotas. It then
 * adds an optional business-info tab followed by customer tabs: either one per existing customer,
 * or grouped by type with blank tabs padding each type up to its quota. The used and countType
 * counters recorded there drive later inserts through addFragmentForType, which also sets
 * pendingPosition and previousFragments for getItemPosition so the pager can move or rebuild
 * pages. checkFinished hides the add-tab icon once no type can take another tab.
 */
package com.fr.gather_1.gather.adapter;

import app.gather.cache.AppContext;
import app.gather.cache.ConfigCache;
import app.data.entity.Customer;
import app.data.entity.Gather;
import app.common.dialog.AppUtils;
import app.common.dialog.StringUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fr.gather_1.gather.AFragmentGatherCommon;
import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.gather.FragmentGatherCust;
import com.fr.gather_1.gather.GatherActivity;
import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.List;

public class GatherCustPagerAdapter extends FragmentPagerAdapter {

    /**
     * Page order is the optional business-info tab, then type 0, 1, 2 and 3 customer tabs when
     * grouped. addFragmentForType replaces this list with a copy rather than changing it in place.
     */
    public List<AFragmentGatherCommon> fragments;

    public final GatherActivity activity;
    public final AppContext settings;

    /**
     * Maximum tabs for customer types 1, 2 and 3, read from config with 0 as the default; type 1
     * is forced to 1 when the business type flag is enabled.
     */
    public final int limit1;
    public final int limit2;   //限额
    public final int limit3;

    /**
     * Per-type quotas, each capped at the matching limit. They stay 0 when submit is locked or no
     * status branch applies, and a -1 config default marks the type as closed for hasQuota and
     * checkFinished.
     */
    public int quota1;
    public int quota2;
    public int quota3;     //额定数量

    /**
     * Number of tabs created per type, counting existing customers and blank tabs alike;
     * addFragmentForType increments these.
     */
    public int used1;
    public int used2;
    public int used3;     //已创建的数量

    /**
     * Last sequence number handed out per type; addFragmentForType pre-increments it to number a
     * new tab.
     */
    public int countType1;
    public int countType2;
    public int countType3;     //各类型当前的序号

    /**
     * addFragmentForType sets these just before notifyDataSetChanged and resets them to null
     * afterwards; getItemPosition reads both.
     */
    public Integer pendingPosition;
    public List<AFragmentGatherCommon> previousFragments;



    public GatherCustPagerAdapter(FragmentManager fm, GatherActivity activity) {
        super(fm);
        settings = AppContext.getInstance();
        fragments = new ArrayList<>();

        this.activity = activity;
        final Gather bizInfo = activity.getBusiness();
        // True only when a business exists and its type passes AppUtils.isFlagEnabled; titleFor
        // recomputes the same flag.
        final boolean hebcs = null != bizInfo && AppUtils.isFlagEnabled(activity.getBusiness().getBusinessType());
        final ConfigCache config = settings.getConfigCache();
        limit1 = hebcs ? 1 : config.getInt("00034", 0);
        limit2 = config.getInt("00003", 0);
        limit3 = config.getInt("00093", 0);

        final boolean isOpened = activity.isUseFragmentLayout();
        final boolean isClosed = activity.isSubmitLocked();
        // 0 gives every existing customer its own tab and no add icon; 1 groups tabs by type with
        // quotas.
        int actualType = 0;
        // A locked submit skips all quota setup, which leaves actualType at 0.
        if (!isClosed) {
            final String status = StringUtils.asString(activity.getBusinessStatus());

            // Status 01 always enables quotas, while 10, 05 and any other status enable them only
            // when their switch key equals 1. Example: status 05 with 000540 = 1, 000541 = 3 and
            // limit1 = 2 gives quota1 = 2.
            switch (status) {
                case "01":
                    actualType = 1;
                    quota1 = Math.min(config.getInt("000691", -1), limit1);
                    quota2 = Math.min(config.getInt("000692", -1), limit2);
                    quota3 = Math.min(config.getInt("000693", -1), limit3);
                    break;
                case "10":
                    if (!"1".equals(config.getValue("000550"))) {
                        break;
                    }
                    actualType = 1;
                    quota1 = hebcs ? 1 : Math.min(config.getInt("000551", -1), limit1);
                    quota2 = Math.min(config.getInt("000552", -1), limit2);
                    quota3 = Math.min(config.getInt("000553", -1), limit3);
                    break;
                case "05":
                    if (!"1".equals(config.getValue("000540"))) {
                        break;
                    }
                    actualType = 1;
                    quota1 = Math.min(config.getInt("000541", -1), limit1);
                    quota2 = Math.min(config.getInt("000542", -1), limit2);
                    quota3 = Math.min(config.getInt("000543", -1), limit3);
                    break;
                default:

                    if ("1".equals(config.getValue("000560"))) {
                        actualType = 1;
                        quota1 = Math.min(config.getInt("000561", -1), limit1);
                        quota2 = Math.min(config.getInt("000562", -1), limit2);
                        quota3 = Math.min(config.getInt("000563", -1), limit3);
                    }
            }
        }

        if (isOpened) {//添加业务信息tab
            final FragmentGatherBiz gatherbiz = new FragmentGatherBiz();
            gatherbiz.setTitle(activity.getString(R.string.gather_txt_biz_info));
            fragments.add(gatherbiz);
        }

        // Without a business the list is empty, so the grouped path adds only blank tabs.
        List<Customer> customerList = (activity.getBusiness() != null) ? activity.getBusiness().getCustomers() : new ArrayList<>();
        if (actualType == 0) {
            // Tabs follow the customers' list order, and each title is computed against the tabs
            // added so far.
            for (Customer customer : customerList) {
                final FragmentGatherCust fragment = new FragmentGatherCust();
                fragment.setTitle(titleFor(customer.getCustomerType()));
                fragment.setCustomerType(customer.getCustomerType());
                fragment.setSequence(customer.getSortNo());
                fragment.setCustomer(customer);
                fragments.add(fragment);
            }
            activity.hideAddTabIcon();
        } else {
            // 申请人 放第一个
            addCustomers(customerList, "0", 1);
            //共同借款人
            used1 = addCustomers(customerList, "1", quota1);
            used2 = addCustomers(customerList, "2", quota2);
            used3 = addCustomers(customerList, "3", quota3);
            // Only the grouped path needs this check, because the other path has already hidden
            // the icon.
            checkFinished();
        }

        // The flag hides the add icon in either path, even when quotas remain.
        if(hebcs){
            activity.hideAddTabIcon();
        }
    }

    /**
     * 添加客户影像采集列表
     * @param customerList 客户集合
     * @param typeCode 客户类型
     * @param quota 显示数量
     * @return 已展示的数量
     */
    public final int addCustomers(List<Customer> customerList, String typeCode, int quota) {
        // Each matching customer becomes a tab and uses one unit of quota, even past the quota,
        // which then goes negative. The rest of the quota is filled with blank tabs numbered on
        // from the last matching customer's sortNo. Example: quota 3 and type 1 customers with
        // sortNo 1 and 2 give two customer tabs, one blank tab with sequence 3, countType1 = 3 and
        // a return of 3.
        int used = 0;
        Integer count = null;
        for (Customer customer : customerList) {
            if (!StringUtils.isEqual(typeCode, customer.getCustomerType())) {
                continue;
            }

            final FragmentGatherCust fragment = new FragmentGatherCust();
            fragment.setTitle(titleFor(typeCode));
            fragment.setCustomerType(typeCode);
            fragment.setSequence(customer.getSortNo());
            fragment.setCustomer(customer);
            fragments.add(fragment);

            ++used;
            // Taken from the last matching customer in list order, not the largest sortNo.
            count = customer.getSortNo();   //自定义顺序
            --quota;
        }

        //已经展示的记录的序号
        int index = null == count ? 0 : count;
        // A zero or negative quota adds no blank tabs.
        for (int i = 0; i < quota; ++i) {
            final FragmentGatherCust fragment = new FragmentGatherCust();
            fragment.setTitle(titleFor(typeCode));
            fragment.setCustomerType(typeCode);
            if ("0".equals(typeCode)) {
                //主借款人不设置序号
                fragment.setSequence(null);

            } else {
                //其他类型序号递增
                fragment.setSequence(++index);

            }
            fragments.add(fragment);

            ++used;
        }

        //记录各类型当前的序号
        switch (StringUtils.asString(typeCode)) {
            case "1":
                countType1 = index;
                break;
            case "2":
                countType2 = index;
                break;
            case "3":
                countType3 = index;
                break;
        }

        return used;
    }

    /**
     * Matches by reference, so an equal but distinct Customer object gives null.
     */
    public String titleOf(Customer customer) {
        for (AFragmentGatherCommon fragment : fragments) {
            if (!(fragment instanceof FragmentGatherCust)) {
                continue;
            }

            FragmentGatherCust custFrag = (FragmentGatherCust) fragment;
            if (custFrag.getCustomer() == customer) {
                return custFrag.getTitle();
            }
        }

        return null;
    }

    /**
     * Can be negative when more existing customers than the limit were added, since used counts
     * every one of them.
     */
    public int remainingQuota1() {
        return limit1 - used1;
    }

    public int remainingQuota2() {
        return limit2 - used2;
    }

    public int remainingQuota3() {
        return limit3 - used3;
    }


    public final String titleFor(String type) {
        // Starts from the dictionary label for the type. For types 1 to 3 with a limit above 1, it
        // appends one more than the number of same-type tabs already in fragments, so it must be
        // called before the new tab is added. Example: two type 2 tabs exist and limit2 is 3, so
        // the result is the label followed by 3.
        String stype = settings.getDictionaryCache().getValue("OrgCusTp", type);
        final Gather bizInfo = activity.getBusiness();
        final boolean hebcs = null != bizInfo && AppUtils.isFlagEnabled(activity.getBusiness().getBusinessType());
        int index = 0;
        switch (StringUtils.asString(type)) {
            case "0":
                if (hebcs) {
                    stype = activity.getString(R.string.gather_txt_hebcs_buy);
                }
                break;
            case "1":
                if (hebcs) {
                    stype = activity.getString(R.string.gather_txt_hebcs_sell);

                }
                //限额不大于1时不需要序号
                if (limit1 > 1) {
                    //使用简称
                    if ("共同借款人".equals(stype)) {
                        stype = "共借";
                    }
                    for (AFragmentGatherCommon fragment : fragments) {
                        if (!(fragment instanceof FragmentGatherCust)) {
                            continue;
                        }
                        FragmentGatherCust custFrag = (FragmentGatherCust) fragment;
                        if (StringUtils.isEqual(custFrag.getCustomerType(), type)) {
                            ++index;
                        }
                    }
                    stype += (index + 1);
                }
                break;
            case "2":
                //限额不大于1时不需要序号
                if (limit2 > 1) {
                    for (AFragmentGatherCommon fragment : fragments) {
                        if (!(fragment instanceof FragmentGatherCust)) {
                            continue;
                        }

                        FragmentGatherCust custFrag = (FragmentGatherCust) fragment;
                        if (StringUtils.isEqual(custFrag.getCustomerType(), type)) {
                            ++index;
                        }
                    }
                    stype += (index + 1);
                }
                break;
            case "3":
                if (limit3 > 1) {
                    for (AFragmentGatherCommon fragment : fragments) {
                        if (!(fragment instanceof FragmentGatherCust)) {
                            continue;
                        }

                        FragmentGatherCust custFrag = (FragmentGatherCust) fragment;
                        if (StringUtils.isEqual(custFrag.getCustomerType(), type)) {
                            ++index;
                        }
                    }
                    stype += (index + 1);
                }
                break;
        }

        return stype;
    }

    /**
     * 第1类客户是否有可用限额
     */
    public boolean hasQuota1() {
        // A negative quota, as from the -1 config default, means unavailable, while a quota of 0
        // still counts as available.
        return limit1 > 0 && quota1 >= 0;
    }

    /**
     * 第2类客户是否有可用限额
     */
    public boolean hasQuota2() {
        return limit2 > 0 && quota2 >= 0;
    }

    /**
     * 第3类客户是否有可用限额
     */
    public boolean hasQuota3() {
        return limit3 > 0 && quota3 >= 0;
    }

    public List<AFragmentGatherCommon> getFragments() {
        return fragments;
    }

    //各类型都不能再添加时，通知界面
    public final void checkFinished() {
        // A type is closed when its limit is not positive, its quota is negative, or its used
        // count has reached its limit. The icon is hidden only when all three types are closed,
        // and nothing here shows it again.
        if ((limit1 <= 0 || quota1 < 0 || used1 >= limit1)
                && (limit2 <= 0 || quota2 < 0 || used2 >= limit2)
                && (limit3 <= 0 || quota3 < 0 || used3 >= limit3)) {
            activity.hideAddTabIcon();
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public AFragmentGatherCommon getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags fragments by this id, so using the fragment's hash key instead
        // of the position keeps each fragment tied to its page after inserts.
        return getItem(position).getHashKey();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages farther from pendingPosition than the offscreen limit are dropped and rebuilt. A
        // page whose index matches its index in previousFragments stays unchanged, and any other
        // page moves to its new index.
        int newPos = fragments.indexOf(object);
        if (Math.abs(newPos - pendingPosition) > activity.getTabViewPager().getOffscreenPageLimit()) {
            //不在缓存范围内，就设为销毁后重建
            return POSITION_NONE;
        } else if (previousFragments.indexOf(object) == newPos) {
            return POSITION_UNCHANGED;
        } else {
            return newPos;
        }
    }

    @Override
    public String getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }

    public int addFragmentForType(String type) {
        // Keeping the old list lets getItemPosition compare old and new indexes during
        // notifyDataSetChanged.
        previousFragments = this.fragments;
        this.fragments = new ArrayList<>(this.previousFragments);

        int index;
        int sortNo;
        switch (StringUtils.asString(type)) {
            case "1":
                // A type 1 page goes before the type 2 and type 3 pages, a type 2 page before the
                // type 3 pages, and a type 3 page is appended.
                index = getCount() - used2 - used3;
                ++used1;
                sortNo = ++countType1;
                break;
            case "3":
                index = getCount();
                ++used3;
                sortNo = ++countType3;
                break;

            // Type 2 and any other code go just before the type 3 tabs and are counted as type 2.
            default:
                index = getCount() - used3;
                ++used2;
                sortNo = ++countType2;
                break;
        }

        FragmentGatherCust fragment = new FragmentGatherCust();
        fragment.setTitle(titleFor(type));
        fragment.setCustomerType(type);
        fragment.setSequence(sortNo);
        fragments.add(index, fragment);

        int currentItem = activity.getTabViewPager().getCurrentItem();
        // An insert at or before the current item shifts it right by one. Example: with current
        // item 3, index 2 gives 4, and index 5 keeps 3.
        pendingPosition = index > currentItem ? currentItem : currentItem + 1;
        notifyDataSetChanged();
        checkFinished();

        // Cleared after the update so this state does not outlive the call.
        previousFragments = null;
        pendingPosition = null;
        return index;
    }
}
