/*
 * Signing list page: it lists gathers with status "10", uploads them through UploadBusinessAction,
 * and applies the result to local data. Uploads start from a background web-service task whose
 * UploadCallback receives this fragment, the bean and the mode. In any mode other than "0" the
 * gather is finished and deleted locally; in mode "0" the server's ids and timestamps are written
 * back to the gather, its customers and their records, and customers flagged deleted are purged.
 */
package com.fr.gather_1.biz;

import app.gather.signcommon.UploadCallback;
import app.sign.biz.action.UploadBusinessAction;
import app.common.util.UiMessenger;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import app.data.entity.Gather;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.global.bean.UploadBusinessInputBean;
import com.fr.gather_1.global.bean.UploadBusinessOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.model.CustomerInfoDto;
import com.fr.gather_1.global.model.CustomerRecordInfoDto;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import java.util.Iterator;
import java.util.List;

/**
 * 签约管理<br/>
 */
public class FragmentSigning extends AFragmentSignCommon {

    @Override
    public void startUploadWithDialog(SignCommonBizBean bizBean, String uploadMode) {
        // Running on the shared thread pool means this task does not wait behind other AsyncTasks
        // on the default serial executor; the checking message is shown while the version check
        // (ALL) and the upload run through UploadCallback.
        new WebserviceAsyncTask<>(WebserviceAsyncTask.VERSION_CHECK.ALL,
                activity, new UploadCallback(this, bizBean, uploadMode),
                getString(R.string.sign_common_msg_upload_biz_checking), WebserviceConstants.SOAP_TIMEOUT.COMMON)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void handleUploadOutput(final UploadBusinessOutputBean uploadResult,
            final SignCommonBizBean bizBean) {
        Gather gather = bizBean.getGather();
        // Any mode except "0" ends the gather here: local delete, list refresh, and a toast that
        // includes the apply number only when one is set.
        if (!"0".equals(bizBean.getUploadInputBean().getMode())) {
            gatherDao.delete(gather);
            refreshBean(bizBean);
            String name = "";
            for (Customer customer : gather.getCustomers()) {
                if ("1".equals(customer.getDelFlg())) {
                    continue;
                }
                if ("0".equals(customer.getCustomerType())) {
                    name = customer.getCustomerName();
                    break;
                }
            }
            String msg = TextUtils.isEmpty(gather.getApplyNum())
                    ? activity.getString(R.string.signing_msg_submit_success1,
                            userManager.getDictionaryCache().getLabel("OrgCusTp", "0"), name)
                    : activity.getString(R.string.signing_msg_submit_success2, gather.getApplyNum(),
                            userManager.getDictionaryCache().getLabel("OrgCusTp", "0"), name);
            UiMessenger.showToast(activity, msg, 2);
            return;
        }
        BusinessInfoDto businessInfo = uploadResult.getBusinessInfo();
        // Mode "0" keeps the gather: it takes the server's business id and update time and moves
        // to status "2".
        gather.setBusinessId(businessInfo.getBusinessId());
        gather.setUpdateDatetime(businessInfo.getBusinessUpdateDatetime());
        gather.setStatus("2");
        gatherDao.update(gather);
        List<CustomerInfoDto> customerInfoList = businessInfo.getCustomerInfo();
        if (customerInfoList != null) {
            for (CustomerInfoDto customerInfoDto : customerInfoList) {
                Customer customer = null;
                for (Customer c : gather.getCustomers()) {
                    // Server customers are matched to local ones by comparing the local id with
                    // personId; server entries with no match are skipped.
                    if (c.getId() == customerInfoDto.getPersonId()) {
                        customer = c;
                        break;
                    }
                }
                if (customer != null) {
                    customer.setCustomerId(customerInfoDto.getCustomerId());
                    customer.setCreateDatetime(customerInfoDto.getCustomerCreateDatetime());
                    customer.setUpdateDatetime(customerInfoDto.getCustomerUpdateDatetime());
                    customer.setChgFlg(null);
                    customerDao.update(customer);
                    List<CustomerRecordInfoDto> customerRecordInfoList = customerInfoDto.getCustomerRecordInfo();
                    if (customerRecordInfoList != null) {
                        for (CustomerRecordInfoDto customerRecordInfoDto : customerRecordInfoList) {
                            // Each record is fetched by the id the server returns, given its file
                            // id and update time, and set to upload flag "0".
                            CustomerRecord customerRecord = customerRecordDao
                                    .getById(customerRecordInfoDto.getCustomerRecordId());
                            customerRecord.setFileId(customerRecordInfoDto.getFileId());
                            customerRecord.setUpdateDatetime(customerRecordInfoDto.getRecordUpdateDatetime());
                            customerRecord.setUploadFlg("0");
                            customerRecordDao.update(customerRecord);
                        }
                    }
                }
            }
        }
        // Removing through the iterator keeps the in-memory list in step with the database
        // deletes; removing from a standard list inside a for-each loop would throw
        // ConcurrentModificationException.
        for (Iterator<Customer> iterator = gather.getCustomers().iterator(); iterator.hasNext(); ) {
            Customer customer = iterator.next();
            if ("1".equals(customer.getDelFlg())) {
                customerDao.delete(customer);
                iterator.remove();
            }
        }
        // The list is redrawn once, after all updates and removals.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public int getTotalCount() {
        return AFragmentSignCommonWrapper.signingIndex;
    }

    @Override public List<Gather> getGathers() {
        return gatherDao.getGatherList("10", arguments.getBoolean("bizReturned"));
    }

    @Override
    public UploadBusinessOutputBean sendUploadRequest(final UploadBusinessInputBean uploadInput) {
        return new UploadBusinessAction().upload(uploadInput);
    }
}
