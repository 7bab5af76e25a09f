/*
 * Before-loan list page of the sign-common screens: it lists gathers stored with status "05",
 * sends them through the before-loan upload action, and after a successful upload removes the
 * local gather and toasts a success message naming the main customer. The base class drives the
 * flow, calling sendUploadRequest and then handleUploadOutput with its result.
 */
package com.fr.gather_1.biz;

import app.sign.biz.action.UploadBflBusinessAction;
import app.common.util.UiMessenger;
import app.data.entity.Customer;
import app.data.entity.Gather;

import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.global.bean.UploadBusinessInputBean;
import com.fr.gather_1.global.bean.UploadBusinessOutputBean;
import com.fr.gather_1.vw.R;

import java.util.List;

/**
 * 贷前<br/>
 */
public class FragmentBeforeLoan extends AFragmentSignCommon {
    @Override
    public UploadBusinessOutputBean sendUploadRequest( UploadBusinessInputBean uploadInput) {
        return new UploadBflBusinessAction().upload(uploadInput);
    }

    @Override
    public void handleUploadOutput(final UploadBusinessOutputBean uploadResult,
            final SignCommonBizBean bizBean) {
        // 删除
        Gather gather = bizBean.getGather();
        // The local record is deleted before refreshBean so the list drops the uploaded item; the
        // in-memory gather object is still read below to find the customer name.
        gatherDao.delete(gather);
        refreshBean(bizBean);

        String name = "";
        // Takes the first customer not flagged deleted ("1") whose type is "0"; name stays empty
        // if no customer matches.
        for (Customer customer : gather.getCustomers()) {
            if ("1".equals(customer.getDelFlg())) {
                continue;
            }
            if ("0".equals(customer.getCustomerType())) {
                name = customer.getCustomerName();
                break;
            }
        }
        String msg = activity.getString(R.string.before_loan_msg_submit_success,
                userManager.getDictionaryCache().getLabel("OrgCusTp", "0"), name);
        UiMessenger.showToast(activity, msg, 2);
    }

    @Override
    public int getTotalCount() {
        return AFragmentSignCommonWrapper.beforeLoanIndex;
    }

    @Override public List<Gather> getGathers() {
        return gatherDao.getGatherList("05", arguments.getBoolean("bizReturned"));
    }
}
