/*
 * Applying child tab: it shows local Gather records with status 01, uploads them through
 * UploadAplBusinessAction, and on an upload result deletes the local record, refreshes its row and
 * shows a toast with the main customer's name.
 */
package com.fr.gather_1.biz;

import app.sign.biz.action.UploadAplBusinessAction;
import app.common.util.UiMessenger;
import app.data.entity.Customer;
import app.data.entity.Gather;

import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.global.bean.UploadBusinessInputBean;
import com.fr.gather_1.global.bean.UploadBusinessOutputBean;
import com.fr.gather_1.vw.R;

import java.util.List;

/**
 * 申请处子Tab对应操作类，该类功能有通过网络请求上传业务数据
 */
public class FragmentApplying extends AFragmentSignCommon {

    @Override
    public UploadBusinessOutputBean sendUploadRequest(UploadBusinessInputBean uploadBusinessInput) {
        // 上传业务，发起网络请求
        return new UploadAplBusinessAction().upload(uploadBusinessInput);
    }

    @Override
    public void handleUploadOutput(UploadBusinessOutputBean output, SignCommonBizBean bean) {
        // The Gather is held before deletion so its customers can still be read for the message.
        Gather gather = bean.getGather();
        // 上传后删除采集数据
        gatherDao.delete(gather);

        // 刷新更新
        refreshBean(bean);

        String customerName = "";
        List<Customer> customers = gather.getCustomers();
        // 遍历所有客户信息，找出未删除且客户类型为0的客户
        for (Customer customer : customers) {
            // 如果已删除，继续
            if ("1".equals(customer.getDelFlg())) {
                continue;
            }
            // 如果客户类型为0
            if ("0".equals(customer.getCustomerType())) {
                customerName = customer.getCustomerName();
                break;
            }
        }

        // The message is built from the OrgCusTp dictionary label for "0" and the customer name,
        // which is empty when no undeleted type-0 customer exists.
        String message = activity.getString(R.string.applying_msg_submit_success,
                userManager.getDictionaryCache().getLabel("OrgCusTp", "0"), customerName);
        // 显示提示信息，成功:...
        UiMessenger.showToast(activity, message, 2);
    }

    /**
     * Only status 01 rows are loaded, filtered also by the bizReturned argument.
     */
    @Override
    public List<Gather> getGathers() {
        // 根据标签页状态从数据库中获取数据
        return gatherDao.getGatherList("01", arguments.getBoolean("bizReturned"));
    }

    /**
     * The value is the static applyingIndex written by setupTabs, and -1 when the applying tab is
     * not shown.
     */
    @Override
    public int getTotalCount() {
        // 返回申请处索引
        return AFragmentSignCommonWrapper.applyingIndex;
    }
}
