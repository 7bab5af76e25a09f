/*
 * After-loan child tab: it lists local Gather records with status 30, uploads them through
 * UploadAflBusinessAction, and on an upload result deletes the local record, refreshes its row and
 * shows a toast naming the main customer.
 */
package com.fr.gather_1.biz;

import app.sign.biz.action.UploadAflBusinessAction;
import app.common.util.UiMessenger;
import app.data.entity.Customer;
import app.data.entity.Gather;

import android.text.TextUtils;

import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.global.bean.UploadBusinessInputBean;
import com.fr.gather_1.global.bean.UploadBusinessOutputBean;
import com.fr.gather_1.vw.R;

import java.util.List;

/**
 * 签约后子Tab对应操作类，该类功能有通过网络请求上传业务数据
 */
public class FragmentAfterLoan extends AFragmentSignCommon {
    @Override
    public UploadBusinessOutputBean sendUploadRequest(UploadBusinessInputBean uploadBusinessInput) {
        // 上传业务，发起网络请求
        return new UploadAflBusinessAction().upload(uploadBusinessInput);
    }

    @Override
    public void handleUploadOutput(UploadBusinessOutputBean output, SignCommonBizBean bean) {
        // The Gather is taken before deletion; its customers are still read from this object after
        // the database row is gone.
        Gather gather = bean.getGather();
        // 上传后删除采集数据
        gatherDao.delete(gather);

        refreshBean(bean);

        String customerName = "";
        List<Customer> customers = gather.getCustomers();
        // The customer name is the first customer not flagged deleted (delFlg "1") whose type is
        // "0"; if none matches, the name stays empty.
        for (Customer customer : customers) {
            if ("1".equals(customer.getDelFlg())) {
                continue;
            }
            if ("0".equals(customer.getCustomerType())) {
                customerName = customer.getCustomerName();
                break;
            }
        }

        String message;
        // Without an apply number the first message is used, with the OrgCusTp label for "0" and
        // the name; with an apply number, the second message puts it in front of them.
        if (TextUtils.isEmpty(gather.getApplyNum())) {
            message = activity.getString(R.string.after_loan_msg_submit_success1,
                    userManager.getDictionaryCache().getLabel("OrgCusTp", "0"), customerName);
        } else {
            message = activity.getString(R.string.after_loan_msg_submit_success2, gather.getApplyNum(),
                    userManager.getDictionaryCache().getLabel("OrgCusTp", "0"), customerName);
        }

        // 显示提示信息，成功:...
        UiMessenger.showToast(activity, message, 2);
    }

    /**
     * Rows come from the database with status 30, filtered also by the bizReturned argument.
     */
    @Override
    public List<Gather> getGathers() {
        // 根据标签页状态从数据库中获取数据
        return gatherDao.getGatherList("30", arguments.getBoolean("bizReturned"));
    }

    @Override
    public int getTotalCount() {
        // Reports the static afterLoanIndex from setupTabs: this tab's pager position, or -1 when
        // the tab is not shown.
        return AFragmentSignCommonWrapper.afterLoanIndex;
    }
}
