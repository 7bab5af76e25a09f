/*
 * Shows the signing collection records (Gather) as list rows, wrapping each record in a
 * SignCommonBizBean kept in one shared list. The constructor loads each record's customers and
 * persists a status rewrite before wrapping. The lookup, remove and refresh methods all scan that
 * same list by business id or gather id, and getCount, getItem and getView read it by position.
 * getView reuses rows through a ViewHolder and fills every widget from the bean's gather. It sets
 * the useShortNames field for the row before calling setCountText, which reads that field.
 */
package app.sign.list;

import app.data.entity.Customer;
import app.data.entity.Gather;
import app.gather.cache.AppContext;
import app.common.dialog.AppUtils;
import app.common.util.Logger;
import app.common.dialog.StringUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.global.bean.FileUploadTask;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.lib.comm.dao.MortgageDao;
import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 签约资料收集列表适配器
 */

public class SignCommonAdapter extends BaseAdapter {


    /**
     * 业务类型背景drawalbe引用数组.
     */
    public static final int[] bizTypeBackgrounds = new int[]{R.drawable.label_biz_type_bg_blue,
            R.drawable.label_biz_type_bg_green, R.drawable.label_biz_type_bg_pirple,
            R.drawable.label_biz_type_bg_orange, R.drawable.label_biz_type_bg_red};

    /**
     * Backing list for every adapter method; position in this list is the row position.
     */
    public List<SignCommonBizBean> beans;
    public Context context;
    public GatherDao gatherDao;
    public CustomerDao customerDao;
    public MortgageDao mortgageDao;
    public AppContext appContext;
    /**
     * Per-row flag rewritten in getView from the current row's business type and read by
     * setCountText, so it only holds for the row being bound.
     */
    public boolean useShortNames;
    /**
     * Chosen once at construction; it picks the row layout for every row inflated afterwards.
     */
    public boolean showApplyNum;

    public SignCommonAdapter(Context context, List<Gather> gathers) {
        this.context = context;
        gatherDao = new GatherDao();
        customerDao = new CustomerDao();
        appContext = AppContext.getInstance();
        mortgageDao = new MortgageDao();
        beans = new ArrayList<>();
        // Only an exact "0" for config key "00050" turns this off; a missing or other value leaves
        // it on.
        showApplyNum = !"0".equals(appContext.getConfigCache().getValue("00050"));

        // A null list leaves the adapter empty rather than failing.
        if (gathers != null) {

            for (Gather g : gathers) {
                String status = StringUtils.asString(g.getStatus());
                // Status "1" is rewritten to "12" and "3" to "22" and saved through the DAO, so
                // records loaded in those states are listed with the abort texts.
                switch (status) {
                    case "1":
                        //上传中断,改成上传中止
                        g.setStatus("12");
                        gatherDao.update(g);
                        break;
                    case "3":
                        //提交中断,改成提交中止
                        g.setStatus("22");
                        gatherDao.update(g);
                        break;
                    default:
                        break;
                }
                // Added after the rewrite, so the bean wraps the already updated gather.
                addGather(g);
            }

        }
    }

    /**
     * 增加单笔收集
     */
    public void addGather(Gather g) {
        // Customers are loaded from the DAO only when the gather has none attached, so an attached
        // list, even an empty one, is kept as is.
        if (g.getCustomers() == null) {
            g.setCustomers(customerDao.getByGather(g.getId(), true, true));
        }
        SignCommonBizBean bean = new SignCommonBizBean();
        bean.setGather(g);
        beans.add(bean);
    }

    /**
     * 返回收集数据列表
     */
    public List<SignCommonBizBean> getBeans() {
        return beans;
    }

    /**
     * 根据bean移除list中的单笔收集
     */
    public void removeBean(SignCommonBizBean bean) {
        beans.remove(bean);
    }

    /**
     * 根据收集编号查询业务收集BEAN
     */
    public SignCommonBizBean findByBusinessId(String businessId) {
        // Linear scan returning the first match; TextUtils.equals treats two nulls as equal, so a
        // null id matches a gather without a business id.
        for (SignCommonBizBean b : beans) {
            if (TextUtils.equals(b.getGather().getBusinessId(), businessId)) {
                return b;
            }
        }
        // Null when no bean matches.
        return null;
    }

    /**
     * 根据gatherId查询收集bean
     */
    public SignCommonBizBean findByGatherId(int gatherId) {
        for (SignCommonBizBean b : beans) {
            if (b.getGather().getId() == gatherId) {
                return b;
            }
        }
        return null;
    }

    /**
     * 根据gatherId刷新收集数据
     */
    public void refreshByGatherId(int gatherId) {
        SignCommonBizBean bean = findByGatherId(gatherId);
        if (bean != null) {
            Gather gather = bean.getGather();
            // Reloads the customer records, then refreshes the gather itself, then reloads its
            // customers, all into the existing bean; a missing id does nothing.
            gather.setCustomerRecords(new com.fr.gather_1.lib.comm.dao.CustomerRecordDao().getBizRecordList(gatherId, false));
            gatherDao.refresh(gather);
            gather.setCustomers(customerDao.getByGather(gatherId, true, true));
        }
    }


    /**
     * 根据GatherId从列表中删除项目
     */
    public void removeByGatherId(int gatherId) {
        // Only the first bean with the id is removed; later duplicates remain.
        int foundIndex = -1;
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).getGather().getId() == gatherId) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex > -1) {
            beans.remove(foundIndex);
        }
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        View result = row;
        ViewHolder holder;

        // Inflation and the config "00051" check run only for new rows; recycled rows keep the
        // holder and business-type visibility set when they were created.
        if (row == null) {

            int layoutId = showApplyNum ? R.layout.sign_common_list_item : R.layout.sign_common_list_item_no_apply_num;


            result = LayoutInflater.from(context).inflate(layoutId, null);
            holder = new ViewHolder();
            holder.labelNotViewed = result.findViewById(R.id.labelNotViewed);
            holder.txtBizType = (TextView) result.findViewById(R.id.txtBizType);
            holder.txtPrimaryName = (TextView) result.findViewById(R.id.txtPrimaryName);
            holder.txtApplyNum = (TextView) result.findViewById(R.id.txtApplyNum);
            holder.pgbUploadStatus = (ProgressBar) result.findViewById(R.id.pgbUploadStatus);
            holder.txtUploadStatus = (TextView) result.findViewById(R.id.txtUploadStatus);
            holder.txtPrimaryCnt = (TextView) result.findViewById(R.id.txtPrimaryCnt);
            holder.txtCoborrowerCnt = (TextView) result.findViewById(R.id.txtCoborrowerCnt);
            holder.txtGuarantorCnt = (TextView) result.findViewById(R.id.txtGuarantorCnt);
            holder.layoutMask = (ViewGroup) result.findViewById(R.id.layoutMask);
            holder.txtBizCheckResult = (TextView) result.findViewById(R.id.txtBizCheckResult);
            result.setTag(holder);

            // An exact "0" hides the business-type label; any other value shows it.
            if ("0".equals(appContext.getConfigCache().getValue("00051"))) {
                holder.txtBizType.setVisibility(View.GONE);
            } else {
                holder.txtBizType.setVisibility(View.VISIBLE);
            }


        } else {
            holder = (ViewHolder) result.getTag();
        }


        SignCommonBizBean bean = beans.get(position);
        // Visibility is set in both branches because a recycled row may carry the previous item's
        // state.
        if ("1".equals(bean.getGather().getNotViewedFlg())) {
            holder.labelNotViewed.setVisibility(View.VISIBLE);
        } else {
            holder.labelNotViewed.setVisibility(View.GONE);
        }

        String bizType = bean.getGather().getBusinessType();
        // Must be set before the setCountText calls below, which read it.
        useShortNames = AppUtils.isFlagEnabled(bizType);
        if (!TextUtils.isEmpty(bizType)) {
            holder.txtBizType.setText(appContext.getDictionaryCache().getLabel("BusiTp", bizType));
            try {
                // The numeric type picks a background by remainder, e.g. "7" gives 7 % 5 = 2, the
                // third drawable; a non-numeric type is logged and keeps the row's previous
                // background.
                int n = Integer.parseInt(bizType) % bizTypeBackgrounds.length;
                holder.txtBizType.setBackgroundResource(bizTypeBackgrounds[n]);
            } catch (NumberFormatException e) {
                Logger.log(e);
            }
        }


        String primaryName = null;
        List<Customer> customers = bean.getGather().getCustomers();

        // Takes the first non-deleted customer of type "0"; the list must be non-null here.
        for (Customer c : customers) {
            if (!"1".equals(c.getDelFlg()) && "0".equals(c.getCustomerType())) {
                primaryName = c.getCustomerName();
                break;
            }
        }
        // With no such customer the row shows a formatted text built from the dictionary label of
        // customer type "0".
        if (primaryName == null) {
            String primaryDefaultName = appContext.getDictionaryCache().getLabel("OrgCusTp", "0");
            primaryName = context.getString(R.string.comm_txt_no_primary, primaryDefaultName);
        }
        holder.txtPrimaryName.setText(primaryName);
        // findViewById returns null when the inflated layout lacks this id, so the apply number is
        // only bound when the view exists.
        if (holder.txtApplyNum != null) {
            String applyNum = bean.getGather().getApplyNum();
            if (TextUtils.isEmpty(applyNum)) {
                holder.txtApplyNum.setText(context.getString(R.string.comm_txt_no_applynum));
            } else {
                holder.txtApplyNum.setText(applyNum);
            }
        }
        boolean showProgress = false;
        String status = StringUtils.asString(bean.getGather().getStatus());
        String uploadStatusText = "";

        switch (status) {

            case "1":
            case "3":
                StringBuilder sb = new StringBuilder();
                if (bean.isUploadCancelled()) {
                    if ("1".equals(status)) {
                        sb.append(context.getString(R.string.sign_common_text_upload_cancelling));
                    } else {
                        sb.append(context.getString(R.string.sign_common_text_submit_cancelling));
                    }
                } else {
                    if ("1".equals(status)) {
                        sb.append(context.getString(R.string.sign_common_text_uploading));
                    } else {
                        sb.append(context.getString(R.string.sign_common_text_submitting));
                    }
                    // The percentage is appended only when upload tasks are registered; otherwise
                    // only the status text shows.
                    if (bean.getFileUploadMap() != null && bean.getFileUploadMap().size() > 0) {
                        int percent = getUploadPercent(bean);
                        // Display is capped at 95, so 980 of 1000 bytes (98) shows "95%".
                        if (percent > 95) {
                            percent = 95;
                        }
                        sb.append(percent).append("%");
                    }
                }
                uploadStatusText = sb.toString();
                showProgress = true;
                break;

            case "2":
                uploadStatusText = context.getString(R.string.sign_common_text_upload_success);
                break;
            case "9":
                uploadStatusText = context.getString(R.string.sign_common_text_upload_fail);
                break;
            case "21":
                uploadStatusText = context.getString(R.string.sign_common_text_submit_fail);
                break;
            case "12":
                uploadStatusText = context.getString(R.string.sign_common_text_upload_abort);
                break;
            case "22":
                uploadStatusText = context.getString(R.string.sign_common_text_submit_abort);
                break;
            default:
                break;
        }
        // The progress bar shows only for statuses "1" and "3"; unknown statuses also get empty
        // text.
        if (showProgress) {
            holder.pgbUploadStatus.setVisibility(View.VISIBLE);
        } else {
            holder.pgbUploadStatus.setVisibility(View.GONE);
        }
        holder.txtUploadStatus.setText(uploadStatusText);

        customers = bean.getGather().getCustomers();
        int primaryCount = 0;
        int coborrowerCount = 0;
        int guarantorCount = 0;
        // Deleted customers and types other than "0", "1" and "2" are left out of the counts.
        for (Customer c : customers) {
            if ("1".equals(c.getDelFlg()))
                continue;
            String orgCusType = StringUtils.asString(c.getCustomerType());
            switch (orgCusType) {
                case "0":
                    primaryCount++;
                    break;
                case "1":
                    coborrowerCount++;
                    break;
                case "2":
                    guarantorCount++;
                    break;
                default:
                    break;

            }
        }
        // Each call hides the view when its count is zero.
        setCountText(holder.txtPrimaryCnt, "0", primaryCount);
        setCountText(holder.txtCoborrowerCnt, "1", coborrowerCount);
        setCountText(holder.txtGuarantorCnt, "2", guarantorCount);

        String bizCheckResult = StringUtils.asString(bean.getGather().getBizCheckResult());

        // Results "10", "20", "30" and "40" cover the row with the mask and a message; any other
        // value hides it.
        switch (bizCheckResult) {
            case "10":
                holder.layoutMask.setVisibility(View.VISIBLE);
                holder.txtBizCheckResult.setText(R.string.sign_common_txt_biz_check_not_exist);
                break;
            case "20":
                holder.layoutMask.setVisibility(View.VISIBLE);
                holder.txtBizCheckResult.setText(R.string.sign_common_txt_biz_check_abandoned);
                break;
            case "30":
                holder.layoutMask.setVisibility(View.VISIBLE);
                holder.txtBizCheckResult.setText(R.string.sign_common_txt_biz_check_modified);
                break;
            case "40":
                holder.layoutMask.setVisibility(View.VISIBLE);
                holder.txtBizCheckResult.setText(R.string.sign_common_txt_biz_check_submitted);
                break;
            default:
                holder.layoutMask.setVisibility(View.GONE);
                break;

        }

        return result;
    }

    /**
     * Label comes from the short names when useShortNames is set, else from the "OrgCusTp"
     * dictionary; e.g. 2 coborrowers gives the label followed by "(2)", while 1 shows the bare
     * label.
     */
    public final void setCountText(TextView textView, String orgCusType, int count) {
        if (count == 0) {
            textView.setVisibility(View.GONE);
        } else {
            String text;
            if (useShortNames) {
                text = getShortTypeText(orgCusType);
            } else {
                text = appContext.getDictionaryCache().getLabel("OrgCusTp", orgCusType);
            }
            if (count == 1) {
                textView.setText(text);
            } else {
                textView.setText(text + "(" + count + ")");
            }


            textView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 根据客户类型获取简称
     */
    public final String getShortTypeText(String orgCusType) {
        String text;
        switch (StringUtils.asString(orgCusType)) {
            case "0":
                text = context.getString(R.string.gather_txt_hebcs_buy_short);
                break;
            case "1":
                text = context.getString(R.string.gather_txt_hebcs_sell_short);
                break;
            default:
                text = "";
        }
        return text;
    }

    /**
     * Sums uploaded bytes over all tasks, multiplies by 100 in long arithmetic before dividing by
     * the total, e.g. 300 of 1000 bytes gives 30.
     */
    public final int getUploadPercent(SignCommonBizBean bean) {
        SparseArray<FileUploadTask> taskMap = bean.getFileUploadMap();
        long totalUploaded = 0;
        for (int i = 0; i < taskMap.size(); i++) {
            FileUploadTask task = taskMap.valueAt(i);
            totalUploaded += task.getUploadedByte();
        }

        return (int) (totalUploaded * 100 / bean.getFileUploadTotalByte());
    }

    /**
     * Membership uses the bean's equals, as removeBean does.
     */
    public boolean containsBean(SignCommonBizBean bean) {
        return beans.contains(bean);
    }


    /**
     * Caches a row's views so recycled rows skip the findViewById lookups; txtApplyNum may be null
     * depending on the layout.
     */
    private final class ViewHolder {
        public View labelNotViewed;              // 未读标识
        public TextView txtBizType;          // 业务类型
        public TextView txtPrimaryName;          // 主借款人姓名
        public TextView txtApplyNum;          // 申请编号
        public ProgressBar pgbUploadStatus;       // 上传进度条
        public TextView txtUploadStatus;          // 上传状态文本
        public TextView txtPrimaryCnt;          // 主借人个数
        public TextView txtCoborrowerCnt;          // 共借人个数
        public TextView txtGuarantorCnt;          // 担保人个数
        public ViewGroup layoutMask;   // 业务检查结果蒙层
        public TextView txtBizCheckResult;      // 业务检查结果
    }
}
