/*
 * Shared base for list fragments that show locally gathered business records, upload their media
 * files to OSS, and then send the business data to a web service. Subclasses supply the row
 * counts, the data source and the web-service call. This class builds the request bean from the
 * local database (gather, mortgage detail, customers, records and extend infos), XOR-processing
 * file headers and computing MD5 digests along the way. uploadFiles sets the gather's in-progress
 * status, uploads each file on a looper thread, or goes straight to startBusinessUpload when there
 * is nothing to send. handleUploadResult then sorts the server's reply. List changes wait for the
 * adapter through LoadingListView.runWhenLoaded, and worker threads reach the UI through the weak
 * handler.
 */
package com.fr.gather_1.biz;

import app.common.dialog.AppUpdater;
import app.common.dialog.AppUtils;
import app.common.dialog.FileCrypto;
import app.common.dialog.NetworkUtils;
import app.oss.client.OssClientHolder;
import app.common.util.UiMessenger;
import app.gather.cache.AppContext;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import app.data.entity.ExtendInfo;
import app.data.entity.Gather;
import app.data.entity.Mortgage;
import app.gather.signcommon.OssUploadCallback;
import app.gather.signcommon.SignCommonAdapterProvider;
import app.gather.signcommon.SignCommonItemClickListener;
import app.gather.signcommon.UploadBusinessCallback;
import app.gather.signcommon.UploadInputStep;
import app.gather.signcommon.UploadResultListener;
import app.gather.signcommon.UploadStep;
import app.sign.list.SignCommonAdapter;
import com.blankj.utilcode.util.DeviceUtils;
import app.common.util.Logger;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.TaskHandler;
import com.fr.gather_1.base.ABaseFragment;
import com.fr.gather_1.biz.bean.SignCommonBizBean;
import com.fr.gather_1.global.bean.FileUploadTask;
import com.fr.gather_1.global.bean.UploadBusinessInputBean;
import com.fr.gather_1.global.bean.UploadBusinessOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.model.CustomerInfoDto;
import com.fr.gather_1.global.model.CustomerRecordInfoDto;
import com.fr.gather_1.global.model.ExtendInfoDto;
import com.fr.gather_1.global.weight.LoadingListView;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.lib.comm.dao.ExtendInfoDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.lib.comm.dao.MortgageDao;
import com.fr.gather_1.user.model.UserInfo;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.constant.WebserviceConstants;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 签收常用类
 *
 */
public abstract class AFragmentSignCommon extends ABaseFragment {

    /**
     * Set in onCreate by casting the host activity, so this fragment must be hosted by a
     * MainActivity; it stays null before that callback.
     */
    public MainActivity activity;

    /**
     * Cast from the parent fragment in onCreate; updateRecordCount and addGather call its badge
     * and tab indicator, so the fragment must be nested inside an AFragmentSignCommonWrapper.
     */
    public AFragmentSignCommonWrapper parentWrapper;

    /**
     * Looked up in initListView from the inflated layout; every list-changing method defers its
     * work through this view's runWhenLoaded.
     */
    public LoadingListView listView;

    public Bundle arguments;

    /**
     * Null while resetList reloads the list; isAdapterNull lets cancelAllUploads and
     * countPendingSigns return early during that window, whereas submitAt, uploadAt and
     * deleteGather use it directly.
     */
    public SignCommonAdapter listAdapter;

    /**
     * The DAO fields are created in onCreate, so they are null until that callback has run.
     */
    public GatherDao gatherDao;

    public CustomerDao customerDao;

    public CustomerRecordDao customerRecordDao;

    /**
     * Process-wide context from AppContext.getInstance(); buildUploadInput and buildObjectKey read
     * the logged-in user's info from it.
     */
    public AppContext userManager;

    public MortgageDao mortgageDao;

    /**
     * A Handler built without an explicit looper binds to the looper of the thread that constructs
     * the fragment, so messages sent from worker threads through postRefreshMessage are handled on
     * that thread.
     */
    public Handler handler = new WeakHandler(this);

    /**
     * This listener and the loader below receive this fragment at field initialisation, which runs
     * before onCreate has assigned the activity and the DAOs.
     */
    public AdapterView.OnItemClickListener itemClickListener = new SignCommonItemClickListener(this);

    public LoadingListView.AsyncLoader loadingListener = new SignCommonAdapterProvider(this);

    public ExtendInfoDao extendInfoDao;

    //是否需求刷新
    public boolean reloadRequested = false;

    /**
     * Holds the fragment only weakly, so queued messages do not keep a destroyed fragment alive. A
     * message with what 1 refreshes the adapter; what 2 starts the business upload for the gather
     * id carried in arg1.
     */
    private static class WeakHandler extends Handler {
        public final WeakReference<AFragmentSignCommon> ref;

        public WeakHandler(AFragmentSignCommon fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            AFragmentSignCommon fragment = ref.get();
            // Messages that arrive after the fragment is collected or detached from its activity
            // are dropped, because the adapter and dialogs would no longer be usable.
            if (fragment == null || fragment.getActivity() == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    if (fragment.listAdapter != null) {
                        fragment.listAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 2: {
                    if (fragment.listAdapter != null) {
                        // arg1 holds a gather id; a gather that is no longer in the list is
                        // ignored.
                        SignCommonBizBean bizBean = fragment.listAdapter.findByGatherId(msg.arg1);
                        if (bizBean != null) {
                            fragment.startBusinessUpload(bizBean);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sign_common_fragment, container, false);
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Order matters: initListView must find the list view before the click listener is
        // attached and before resetList starts loading into it.
        arguments = getArguments();
        initListView();
        listView.getListView().setOnItemClickListener(itemClickListener);
        resetList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        parentWrapper = (AFragmentSignCommonWrapper) getParentFragment();
        gatherDao = new GatherDao();
        customerDao = new CustomerDao();
        customerRecordDao = new CustomerRecordDao();
        userManager = AppContext.getInstance();
        mortgageDao = new MortgageDao();
        extendInfoDao = new ExtendInfoDao();
    }

    @Override
    public void onDestroy() {
        // In-flight OSS transfers are cancelled before teardown; cancelUpload itself skips beans
        // whose business request has already started.
        cancelAllUploads();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11 with a positive result code and non-null data is handled; the
        // "deleted" extra chooses between removing the row and reloading it.
        if (requestCode == 11 && resultCode > 0 && data != null) {
            int gatherId = data.getIntExtra("gatherId", -1);
            if (data.getBooleanExtra("deleted", false)) {
                removeItemAt(gatherId);
            } else {
                refreshItemAt(gatherId);
            }
            // Result code 2 then uploads with mode "0" and 3 submits with mode "1"; any other
            // positive code only updates the row.
            if (resultCode == 2) {
                uploadAt(gatherId);
            } else if (resultCode == 3) {
                submitAt(gatherId);
            }
        }
    }

    //获取列表的总条数
    public abstract int getTotalCount();

    //获取数据源
    public abstract List<Gather> getGathers();

    /**
     * Before the fragment's view exists this returns without assigning listView.
     */
    public void initListView() {
        View contentView = getView();
        if (contentView == null) {
            return;
        }

        listView = (LoadingListView) contentView.findViewById(R.id.list);
    }

    /**
     * Dropping the adapter first makes isAdapterNull true until loading installs a new adapter;
     * loadAsync uses the SignCommonAdapterProvider created at field initialisation.
     */
    public void resetList() {
        listAdapter = null;
        listView.loadAsync(loadingListener);
    }

    public SignCommonAdapter getListAdapter() {
        return listAdapter;
    }

    public boolean isAdapterNull() {
        return listAdapter == null;
    }

    /**
     * Deferred until loading has finished because listAdapter is null while the list reloads;
     * refreshes the rows and then the parent's badge.
     */
    public void refreshList() {
        listView.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
                updateRecordCount();
            }
        });
    }

    /**
     * Sends what 1 through the handler so the adapter refresh runs on the handler's thread even
     * when called from the upload thread; unlike refreshList it does not update the badge.
     */
    public void postRefreshMessage() {
        Message message = new Message();
        message.what = 1;
        handler.sendMessage(message);
    }

    //更新列表的条数
    public void updateRecordCount() {
        // The badge receives the subclass total and the number of rows currently held by the
        // adapter.
        parentWrapper.updateBadge(getTotalCount(), listAdapter.getCount());
    }

    /**
     * After the gather is appended the list scrolls to the new last row: with 5 rows after adding,
     * the selection goes to index 4. The parent tab indicator is also called with getTotalCount()
     * and false.
     */
    public void addGather(Gather gather) {
        listView.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                listAdapter.addGather(gather);
                listAdapter.notifyDataSetChanged();
                updateRecordCount();
                parentWrapper.getTabIndicator().selectTab(getTotalCount(), false);
                listView.getListView().setSelection(listAdapter.getCount() - 1);
            }
        });
    }

    public void refreshGatherById(int gatherId) {
        // An unknown id returns silently. The mortgage detail is attached before adding, so
        // buildUploadInput can later read the mortgage fields through getDetail.
        Gather gather = gatherDao.getById(gatherId);
        if (gather == null) {
            return;
        }

        gather.setDetail(mortgageDao.getByGather(gatherId, true, false));
        // The gather is appended as a new row rather than matched against an existing one.
        addGather(gather);
    }

    /**
     * 重新载入需要改变列表
     */
    public void refreshItemAt(final int gatherId) {
        // Runs after loading finishes and reloads the row through the adapter's own gather-id
        // lookup.
        listView.runWhenLoaded(new Runnable() {
            @Override
            public void run() {
                listAdapter.refreshByGatherId(gatherId);
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Removing a row changes the count, so the badge is updated as well.
     */
    public void removeItemAt(final int gatherId) {
        listView.runWhenLoaded(new Runnable() {
            public void run() {
                SignCommonAdapter adapter = getListAdapter();
                adapter.removeByGatherId(gatherId);
                adapter.notifyDataSetChanged();
                updateRecordCount();
            }
        });
    }

    /**
     * Mode "1" is the submit path. The same "0"/"1" split selects the upload or submit text and
     * the status values in uploadFiles and markUploadFailed. Gathers not in the list are ignored.
     */
    public void submitAt(int gatherId) {
        SignCommonBizBean bizBean = listAdapter.findByGatherId(gatherId);
        if (bizBean != null) {
            startUpload(bizBean, "1", false);
        }
    }

    /**
     * Mode "0" is the upload path; both this method and submitAt pass inBackground as false.
     */
    public void uploadAt(int gatherId) {
        SignCommonBizBean bizBean = listAdapter.findByGatherId(gatherId);
        if (bizBean != null) {
            startUpload(bizBean, "0", false);
        }
    }

    /**
     * Runs the web-service task on AsyncTask's thread pool so it does not queue behind other tasks
     * on the default serial executor. The started flag is set right after launch, and from then on
     * cancelUpload leaves this bean alone.
     */
    public final void startBusinessUpload(SignCommonBizBean bizBean) {
        new WebserviceAsyncTask<>(WebserviceAsyncTask.VERSION_CHECK.NONE, activity, new UploadBusinessCallback(this, bizBean), null, WebserviceConstants.SOAP_TIMEOUT.UPLOAD_BUSINESS)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        bizBean.setUploadInfoStarted(true);
    }

    /**
     * Subclass hook that performs the web-service request; nothing in this class calls it
     * directly.
     */
    public abstract UploadBusinessOutputBean sendUploadRequest(UploadBusinessInputBean inputBean);

    /**
     * Called from handleUploadResult only when the reply reports success.
     */
    public abstract void handleUploadOutput(UploadBusinessOutputBean outputBean, SignCommonBizBean bizBean);

    /**
     * NetworkUtils checks the connection first and runs UploadStep only if it passes; inBackground
     * is passed through unchanged.
     */
    public void startUpload(SignCommonBizBean bizBean, String uploadMode, boolean inBackground) {
        NetworkUtils.runIfNetworkOk(activity, inBackground, new UploadStep(this, bizBean, uploadMode));
    }

    /**
     * A version check runs first while the handling message is shown, and continues with
     * UploadInputStep.
     */
    public void startUploadWithDialog(SignCommonBizBean bizBean, String uploadMode) {
        AppUpdater updater = new AppUpdater(activity);
        updater.checkVersion(activity.getString(R.string.comm_msg_handling), true, new UploadInputStep(this, updater, bizBean, uploadMode));
    }

    /**
     * 构建新的网络请求
     *
     * @param gather         当前点的项
     * @param uploadMode     上传模式
     */
    public UploadBusinessInputBean buildUploadInput(Gather gather, String uploadMode) {
        // Besides building the bean, this may persist a newly generated mobile business id, and
        // through addRecordDto it may rewrite media files and record rows, so calling it has side
        // effects on local data.
        UploadBusinessInputBean uploadBusinessInputBean = new UploadBusinessInputBean();
        UserInfo userInfo = userManager.getUserInfo();
        uploadBusinessInputBean.setDataSource(userInfo.getDataSource());
        uploadBusinessInputBean.setMode(uploadMode);
        uploadBusinessInputBean.setMac(DeviceUtils.getMacAddress());
        uploadBusinessInputBean.setTel(AppUtils.getPhoneNumber());
        BusinessInfoDto businessInfoDto = new BusinessInfoDto();
        uploadBusinessInputBean.setBusinessInfo(businessInfoDto);
        List<ExtendInfoDto> ExtendInfoDtoList = new ArrayList<ExtendInfoDto>();
        businessInfoDto.setExtendInfos(ExtendInfoDtoList);
        businessInfoDto.setGatherId(gather.getId());
        businessInfoDto.setBusinessId(gather.getBusinessId());
        // Generated once and saved, so every later upload of the same gather sends the same mobile
        // business id.
        if (TextUtils.isEmpty(gather.getMobileBusinessId())) {
            gather.generateMobileBusinessId();//生成
            gatherDao.update(gather);
        }
        businessInfoDto.setMobileBusinessId(gather.getMobileBusinessId());

        businessInfoDto.setApplicationNo(gather.getApplyNum());
        businessInfoDto.setOrganId(userInfo.getOrganId());
        businessInfoDto.setBranchId(userInfo.getBranchId());
        businessInfoDto.setDealerGroupId(userInfo.getDealerGroupId());
        businessInfoDto.setTerminalGroupId(userInfo.getTerminalGroupId());
        businessInfoDto.setCreateTime(gather.getCreateTime());
        businessInfoDto.setCommitTime(gather.getCommitTime());
        businessInfoDto.setBusinessType(gather.getBusinessType());
        businessInfoDto.setBusinessDownloadDatetime(gather.getUpdateDatetime());
        businessInfoDto.setStatus(gather.getBusinessStatus());
        businessInfoDto.setBusinessCreateWay(gather.getBusinessCreateWay());
        businessInfoDto.setReturnReason(gather.getBizReturnReason());
        businessInfoDto.setReturnReason1(gather.getBasicReturnReason());
        businessInfoDto.setReturnReason2(gather.getBizRecordReturnReason());
        businessInfoDto.setBusinessSubmitDatetime(gather.getBusinessSubmitDatetime());
        businessInfoDto.setReturnDatetime(gather.getReturnDatetime());
        businessInfoDto.setHomeVisitorAddr1(gather.getVisitAddress());
        businessInfoDto.setLoanAmount(gather.getLoanAmount());
        businessInfoDto.setLoanPeriod(gather.getLoanExpiration());
        businessInfoDto.setPlateNumber(gather.getPlateNo());
        businessInfoDto.setVehicleBrand(gather.getCarModel());
        businessInfoDto.setFrameNumber(gather.getVin());
        businessInfoDto.setEngineNumber(gather.getEngineNo());
        businessInfoDto.setDisplacement(gather.getEngineEmission());
        businessInfoDto.setMileage(gather.getKilometers());
        businessInfoDto.setEvaluationPrice(gather.getEstimateValue());
        businessInfoDto.setSalesmanName(gather.getOperatorName());
        businessInfoDto.setHomeVisitorName(gather.getVisitorName());
        businessInfoDto.setPiccnbBranchId(gather.getPiccnbBranchId());
        // This overwrites the terminal group id taken from the user info earlier, so the gather's
        // selected value is the one sent.
        businessInfoDto.setTerminalGroupId(gather.getSelTerminalBranchId());
        businessInfoDto.setRepaymentCardNo(gather.getBankCardNo());
        businessInfoDto.setRepaymentBankOrgCode(gather.getBankOrgCode());
        businessInfoDto.setRepaymentOpeningBank(gather.getBankName());
        if(gather.getBankCardCustomer()!=null){
            businessInfoDto.setRepaymentCustomerId(gather.getBankCardCustomer().getCustomerId());
        }

        // Contract number, repayment day and repayment method are sent only in debug builds; the
        // mortgage block below can replace the repayment method code.
        if (AppUtils.isDebugMode()) {
            businessInfoDto.setContractNo(gather.getContractNo());
            businessInfoDto.setRepaymentDay(gather.getRepaymentDay());
            businessInfoDto.setRepaymentMethodCode(gather.getRepaymentMethodCode());
        }

        if (gather.getDetail() != null) {
            //房贷特有
            Mortgage mortgage = gather.getDetail();

            //是否有提前还款权利
            if (!TextUtils.isEmpty(gather.getDetail().getPrepayType())) {
                businessInfoDto.setPrepayType(mortgage.getPrepayType());
            }

            businessInfoDto.setHousePropertyOwner(mortgage.getHousePropertyOwner());//房产权人
            businessInfoDto.setHouseAddress(mortgage.getHouseAddress());//房产地址
            businessInfoDto.setConstructionTime(mortgage.getConstructionTime());//建造时间
            businessInfoDto.setHouseArea(mortgage.getHouseArea());//房产面积
            businessInfoDto.setHouseEvaluationPrice(mortgage.getHouseEvaluationPrice());//房产评估价格
            businessInfoDto.setHousePropertyNumber(mortgage.getHousePropertyNumber());//房产证件号
            businessInfoDto.setMortgageObligee(mortgage.getMortgageObligee());//抵押权人
            businessInfoDto.setLoanOutstandingBalance(mortgage.getLoanOutstandingBalance());//贷款余额
            businessInfoDto.setMortgageFlag(mortgage.getMortgageFlag());//抵押品标志

            if (mortgage.getHouseLoanAmount() != null) {
                // The sent text is the string form of a BigDecimal built from the stored amount,
                // and it is left unset when the amount is null.
                businessInfoDto.setHouseLoanAmount(("" + new BigDecimal(mortgage.getHouseLoanAmount())));//贷款金额
            }

            businessInfoDto.setLoanAnnualRate(mortgage.getLoanAnnualRate());//商贷年利率
            if (!TextUtils.isEmpty(mortgage.getLoanPercentage())) {
                // Drops the final character, so "80%" becomes "80" and a one-character value
                // becomes empty.
                businessInfoDto.setLoanPercentage(mortgage.getLoanPercentage().substring(0, mortgage.getLoanPercentage().length() - 1));//贷款成数
            }
            businessInfoDto.setLoanDateFrom(mortgage.getLoanDateFrom());//贷款起期
            businessInfoDto.setLoanDateTo(mortgage.getLoanDateTo());//贷款止期
            businessInfoDto.setLoanUsage(mortgage.getLoanUsage());//贷款用途
            businessInfoDto.setRepayOrigin(mortgage.getRepayOrigin());//还款来源
            businessInfoDto.setLoanModel(mortgage.getLoanModel());//贷款品种
            businessInfoDto.setCollectionAccountOpenBank(mortgage.getCollectionAccountOpenBank());//进账账户开户行
            businessInfoDto.setCollectionAccountNumber(mortgage.getCollectionAccountNumber());//进账账户账号
            businessInfoDto.setLendingBank(mortgage.getLendingBank());//放款行
            businessInfoDto.setLendingAmount(mortgage.getLendingAmount());//放款金额
            // Set whenever a mortgage detail exists, regardless of debug mode, replacing any value
            // set in the debug block above.
            businessInfoDto.setRepaymentMethodCode(mortgage.getRepaymentMethod());
        }

        List<Customer> customers = gather.getCustomers();
        // Without customers the customer list on the DTO stays null; collectUploadRecords and
        // ignoreCustomers both handle that.
        if (customers != null && customers.size() > 0) {
            List<CustomerInfoDto> customerInfoDtoList = new ArrayList<CustomerInfoDto>();
            businessInfoDto.setCustomerInfo(customerInfoDtoList);
            for (Customer customer : customers) {
                CustomerInfoDto customerInfoDto = new CustomerInfoDto();
                customerInfoDtoList.add(customerInfoDto);
                customerInfoDto.setPersonId(customer.getId());
                customerInfoDto.setCustomerId(customer.getCustomerId());
                customerInfoDto.setCustomerName(customer.getCustomerName());
                customerInfoDto.setIdType(customer.getIdKind());
                customerInfoDto.setIdNo(customer.getIdNo());
                customerInfoDto.setGender(customer.getGender());
                customerInfoDto.setNationality(customer.getNationality());
                customerInfoDto.setBirthday(customer.getBirthday());
                customerInfoDto.setIdBeginDate(customer.getIdBeginDate());
                customerInfoDto.setIdEndDate(customer.getIdEndDate());
                customerInfoDto.setIdAddress(customer.getIdAddress());
                customerInfoDto.setSignOrgan(customer.getSignOrgan());
                customerInfoDto.setPhoneMobile(customer.getPhone());
                customerInfoDto.setInputMode(customer.getInputMode());
                customerInfoDto.setCustomerType(customer.getCustomerType());
                customerInfoDto.setSortNo(customer.getSortNo());
                customerInfoDto.setCustomerCreateDatetime(customer.getCreateDatetime());
                customerInfoDto.setCustomerDownloadDatetime(customer.getUpdateDatetime());
                customerInfoDto.setCustomerCreateWay(customer.getCustomerCreateWay());
                customerInfoDto.setReturnReason(customer.getReturnReason());
                customerInfoDto.setDelFlg(customer.getDelFlg());
                customerInfoDto.setChgFlg(customer.getChgFlg());
                // Every customer starts as not ignored. ignoreCustomers may change this to "1"
                // before a resend, which makes collectUploadRecords skip that customer's files.
                customerInfoDto.setIgnoreFlg("0");
                customerInfoDto.setMaritalStatus(customer.getMaritalStatus());

                // addRecordDto processes every record read here, but it only adds records whose
                // upload flag is "1".
                List<CustomerRecord> records = customerRecordDao.getByPersonId(customer.getId(), true);
                if (records != null && records.size() > 0) {
                    List<CustomerRecordInfoDto> customerRecordInfo = new ArrayList<CustomerRecordInfoDto>();
                    customerInfoDto.setCustomerRecordInfo(customerRecordInfo);
                    for (CustomerRecord record : records) {
                        addRecordDto(record, customerRecordInfo);
                    }
                }
            }
        }

        // Business-level records, which are not tied to a customer, go into recordInfo instead of
        // a customer entry.
        List<CustomerRecord> records = customerRecordDao.getBizRecordList(gather.getId(), true);
        if (records != null && records.size() > 0) {
            List<CustomerRecordInfoDto> customerRecordInfo = new ArrayList<CustomerRecordInfoDto>();
            uploadBusinessInputBean.getBusinessInfo().setRecordInfo(customerRecordInfo);
            for (CustomerRecord record : records) {
                addRecordDto(record, customerRecordInfo);
            }
        }

        // Filled into the list that was attached to businessInfoDto at the start, so an empty
        // result still sends an empty list rather than null.
        List<ExtendInfo> extendInfos = extendInfoDao.getExtendInfosByGatherId(gather.getId());
        if (extendInfos != null && extendInfos.size() > 0) {
            for (ExtendInfo extendInfo : extendInfos) {
                ExtendInfoDto extendInfoDto = new ExtendInfoDto();
                extendInfoDto.setBusinessId(extendInfo.getBusinessId());
                extendInfoDto.setChooseOptionName(extendInfo.getChooseOptionName());
                extendInfoDto.setCustomerId(extendInfo.getCustomerId());
                extendInfoDto.setExtendInfoId(extendInfo.getExtendInfoId());
                extendInfoDto.setExtendInfoValue(extendInfo.getExtendInfoValue());
                extendInfoDto.setTableConfigId(extendInfo.getTableConfigId());
                ExtendInfoDtoList.add(extendInfoDto);
            }
        }


        return uploadBusinessInputBean;
    }

    /**
     * Changes local data for every record with a save path, even when the record is not added to
     * the outgoing list.
     */
    public final void addRecordDto(CustomerRecord record, List<CustomerRecordInfoDto> customerRecordInfo) {
        if (!TextUtils.isEmpty(record.getFileSavePath())) {
            boolean updated = false;
            // The header is processed only while the flag is "0". The flag becomes "1" only when
            // xorFileHeader reports success, so a failed pass is tried again on the next build.
            if ("0".equals(record.getEncryptFlg())) {
                updated = FileCrypto.xorFileHeader(record);
                if (updated) {
                    //加密
                    record.setEncryptFlg("1");
                }
            }

            // The digest is taken after the header step, so a newly computed MD5 describes the
            // file as rewritten. An MD5 that already exists is kept as it is.
            if (TextUtils.isEmpty(record.getMd5())) {
                //取得MD5码
                record.setMd5(AppUtils.getFileDigest(new File(record.getFileSavePath())));
                updated = true;
            }

            // A single update persists either change, or both.
            if (updated) {
                customerRecordDao.update(record);
            }
        }

        // Only records flagged "1" are sent. fileName starts as the local path, and uploadFiles
        // later replaces it with the OSS object key.
        if (TextUtils.equals(record.getUploadFlg(), "1")) {
            CustomerRecordInfoDto customerRecordInfoDto = new CustomerRecordInfoDto();
            customerRecordInfo.add(customerRecordInfoDto);
            customerRecordInfoDto.setCustomerRecordId(record.getId());
            customerRecordInfoDto.setFileId(record.getFileId());
            customerRecordInfoDto.setRecordId(record.getRecordId());
            customerRecordInfoDto.setFileHeight(record.getFileHeight());
            customerRecordInfoDto.setFileWidth(record.getFileWidth());
            customerRecordInfoDto.setVideoStartDatetime(record.getVideoStartDatetime());
            customerRecordInfoDto.setVideoEndDatetime(record.getVideoEndDatetime());
            customerRecordInfoDto.setVideoOrientation(record.getVideoOrientation());
            customerRecordInfoDto.setFileName(record.getFileSavePath());
            customerRecordInfoDto.setRecordDownloadDatetime(record.getUpdateDatetime());
            customerRecordInfoDto.setFileSavePath(record.getFileSavePath());
            customerRecordInfoDto.setEncryptFlg(record.getEncryptFlg());
            customerRecordInfoDto.setUploadFlg(record.getUploadFlg());
            customerRecordInfoDto.setFileKey(record.getFileKey());
            customerRecordInfoDto.setMd5(record.getMd5());
            customerRecordInfoDto.setLocation(record.getLocation());
        }
    }

    /**
     * Customers are matched by customerId against the list returned by the server; a customer with
     * an empty id is never marked as ignored.
     */
    public void ignoreCustomers(UploadBusinessInputBean uploadBusinessInputBean, List<String> ignoredCustomerIds) {
        List<CustomerInfoDto> customerInfos = uploadBusinessInputBean.getBusinessInfo().getCustomerInfo();
        if (customerInfos == null || customerInfos.isEmpty()) {
            return;
        }

        for (CustomerInfoDto customerInfo : customerInfos) {
            String customerId = customerInfo.getCustomerId();
            if (!TextUtils.isEmpty(customerId) && ignoredCustomerIds.contains(customerId)) {
                customerInfo.setIgnoreFlg("1");
            }
        }
    }

    /**
     * A null reply counts as failure. A successful reply goes to the subclass, and anything else
     * either asks the user or shows the remark and marks failure.
     */
    public final void handleUploadResult(UploadBusinessOutputBean outputBean, SignCommonBizBean bizBean) {
        if (outputBean == null) {
            markUploadFailed(bizBean);
            return;
        }

        if (outputBean.isResult()) {
            handleUploadOutput(outputBean, bizBean);
        } else if (TextUtils.equals(outputBean.getResultCode(), "205") && TextUtils.equals(outputBean.getRemarkType(), "1")) {
            UiMessenger.createConfirmDialogDefault(activity, null, outputBean.getRemark(), activity.getString(R.string.comm_btn_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ignoreCustomers(bizBean.getUploadInputBean(), outputBean.getCustomerId());
                    //重新上传
                    startBusinessUpload(bizBean);
                }
            }, activity.getString(R.string.comm_btn_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    markUploadFailed(bizBean);
                }
            });
        } else {
            // Every other failure shows the server's remark and records the failed status.
            UiMessenger.createAlertDialogWithButton(activity, null, outputBean.getRemark(), null, null);
            markUploadFailed(bizBean);
        }
    }

    /**
     * The status follows the mode of the bean that was sent: "0" gives "9" and anything else gives
     * "21". The list refresh goes through the handler, so this can be called from the upload
     * thread.
     */
    public final void markUploadFailed(SignCommonBizBean bizBean) {
        Gather gather = bizBean.getGather();

        if ("0".equals(bizBean.getUploadInputBean().getMode())) {
            gather.setStatus("9");
        } else {
            gather.setStatus("21");
        }

        gatherDao.update(gather);
        postRefreshMessage();
    }

    /**
     * Runs after the OSS client is ready. It checks every file, records sizes, sets the
     * in-progress status, and then uploads on a dedicated looper thread. Files already stored are
     * counted as done.
     */
    public void uploadFiles(final SignCommonBizBean bizBean) {
        OssClientHolder.ensureOssClient(activity, new OssClientHolder.OssReadyCallback() {
            @Override
            public void onOssReady(OSSService ossClient, OSSBucket bucket) {
                final UploadBusinessInputBean uploadBusinessInputBean = bizBean.getUploadInputBean();
                final Gather gather = bizBean.getGather();
                final List<CustomerRecordInfoDto> customerRecords = collectUploadRecords(uploadBusinessInputBean);

                SparseArray<FileUploadTask> fileUploadMap = new SparseArray<>();
                long totalByte = 0;
                // This first pass only checks existence and sizes. One missing file shows an alert
                // and returns before any status changes or any transfer starts.
                for (CustomerRecordInfoDto customerRecord : customerRecords) {
                    File file = new File(customerRecord.getFileSavePath());
                    if (!file.exists()) {
                        String submitKindText = "0".equals(uploadBusinessInputBean.getMode()) ?
                                getString(R.string.sign_common_text_upload) : getString(R.string.sign_common_text_submit);
                        String msg = getString(R.string.sign_common_msg_file_not_exist, submitKindText);
                        UiMessenger.createAlertDialogWithButton(activity, null, msg, null, null);
                        return;
                    }

                    long fileTotalByte = file.length();
                    FileUploadTask fileUploadTask = new FileUploadTask();
                    fileUploadTask.setTotalByte(fileTotalByte);
                    // Keyed by customerRecordId. For example, two files of 1,000 and 3,000 bytes
                    // give two tasks and a total of 4,000 bytes.
                    fileUploadMap.put(customerRecord.getCustomerRecordId(), fileUploadTask);
                    totalByte += fileTotalByte;
                }

                bizBean.setFileUploadMap(fileUploadMap);
                bizBean.setFileUploadTotalByte(totalByte);

                // Mode "0" sets "1" and any other mode sets "3"; these are the two values that
                // cancelUpload and countPendingSigns look for.
                if ("0".equals(uploadBusinessInputBean.getMode())) {
                    gather.setStatus("1");
                } else {
                    gather.setStatus("3");
                }

                gatherDao.update(gather);
                listAdapter.notifyDataSetChanged();

                Logger.info("一共需要上传的档案文件个数: " + fileUploadMap.size());

                // With no files to send, the business request goes out directly.
                if (fileUploadMap.size() == 0) {
                    startBusinessUpload(bizBean);
                    return;
                }

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Looper.prepare gives this worker thread a message queue before any
                        // transfer starts; Looper.loop at the end then blocks the thread while it
                        // processes that queue.
                        Looper.prepare();

                        for (CustomerRecordInfoDto customerRecord : customerRecords) {
                            String savePath = customerRecord.getFileSavePath();
                            String fileKey = customerRecord.getFileKey();
                            // A key is generated and saved only once, so a retry reuses the same
                            // object key and the existence check below can skip files that are
                            // already stored.
                            if (TextUtils.isEmpty(fileKey)) {
                                fileKey = buildObjectKey(savePath);

                                customerRecord.setFileKey(fileKey);

                                CustomerRecord record = customerRecordDao.getById(customerRecord.getCustomerRecordId());
                                record.setFileKey(fileKey);

                                customerRecordDao.update(record);
                            }

                            // The server receives the object key in fileName instead of the local
                            // path.
                            customerRecord.setFileName(fileKey);

                            FileUploadTask fileUploadTask = fileUploadMap.get(customerRecord.getCustomerRecordId());

                            OSSFile ossFile = ossClient.getOssFile(bucket, fileKey);
                            ossFile.enableUploadCheckMd5sum();

                            // an object whose metadata can be read is already on OSS
                            boolean exist = true;
                            // Any OSSException from the metadata read is treated as the object
                            // being absent, which leads to an upload.
                            try {
                                ossClient.getOssMeta(bucket, fileKey).getMeta();
                            } catch (OSSException e) {
                                exist = false;
                            }

                            if (exist) {
                                // A file that is already stored counts as fully uploaded so the
                                // byte totals still add up, and judgeUpload receives the same kind
                                // of listener used after real uploads.
                                fileUploadTask.setStatus(FileUploadTask.STATUS.SUCCESS);
                                fileUploadTask.setUploadedByte(fileUploadTask.getTotalByte());

                                bizBean.judgeUpload(new UploadResultListener(AFragmentSignCommon.this, bizBean, gather));
                            } else {
                                try {
                                    ossFile.setUploadFilePath(savePath, guessMimeType(savePath));
                                } catch (FileNotFoundException e) {
                                    Logger.error(e);
                                    // A file that vanished after the existence check ends this
                                    // loop and marks the gather failed. The records after it are
                                    // not started, and the looper below is never entered.
                                    markUploadFailed(bizBean);
                                    return;
                                }
                                // The task handle is kept so cancelUpload can cancel it; progress
                                // and completion are reported to OssUploadCallback.
                                fileUploadTask.setTask(ossFile.ResumableUploadInBackground(new OssUploadCallback(AFragmentSignCommon.this, fileUploadTask, bizBean, gather)));
                            }
                        }

                        Looper.loop();
                    }
                }).start();
            }
        });
    }

    /**
     * Customer files are listed first, and only for customers whose ignore flag is "0".
     * Business-level files follow with no ignore check. Both lists keep only upload flag "1".
     */
    public final List<CustomerRecordInfoDto> collectUploadRecords(UploadBusinessInputBean uploadBusinessInputBean) {
        List<CustomerRecordInfoDto> customerRecords = new ArrayList<>();

        List<CustomerInfoDto> customerInfos = uploadBusinessInputBean.getBusinessInfo().getCustomerInfo();
        if (customerInfos != null) {
            for (CustomerInfoDto customerInfo : customerInfos) {
                if ("0".equals(customerInfo.getIgnoreFlg())) {
                    List<CustomerRecordInfoDto> customerRecordInfos = customerInfo.getCustomerRecordInfo();
                    if (customerRecordInfos != null) {
                        for (CustomerRecordInfoDto customerRecordInfo : customerRecordInfos) {
                            if ("1".equals(customerRecordInfo.getUploadFlg())) {
                                customerRecords.add(customerRecordInfo);
                            }
                        }
                    }
                }
            }
        }


        List<CustomerRecordInfoDto> customerRecordInfos = uploadBusinessInputBean.getBusinessInfo().getRecordInfo();
        if (customerRecordInfos != null) {
            for (CustomerRecordInfoDto customerRecordInfo : customerRecordInfos) {
                if ("1".equals(customerRecordInfo.getUploadFlg())) {
                    customerRecords.add(customerRecordInfo);
                }
            }
        }

        return customerRecords;
    }

    /**
     * Only a path with no whitespace that ends in ".jpg" (any case) is treated as JPEG. For
     * example "a/B.JPG" gives image/jpeg, "a/b.png" gives video/mp4, and an empty path gives "".
     */
    public final String guessMimeType(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        final Pattern IMAGE_EXTENSION = Pattern.compile("([^\\s]+(\\.(?i)(jpg))$)");
        if (IMAGE_EXTENSION.matcher(filePath).matches()) {
            return "image/jpeg";
        }
        return "video/mp4";
    }

    /**
     * Organ id, a slash, a fresh 32-character hex UUID with hyphens removed, then the last path
     * segment. For example, organ "X" and "/sd/v/1.mp4" give "X/" plus 32 hex characters plus
     * "1.mp4".
     */
    public final String buildObjectKey(String savePath) {
        String[] parts = TextUtils.split(savePath, "/");
        return userManager.getUserInfo().getOrganId() + "/" + UUID.randomUUID().toString().replaceAll("-", "") + parts[parts.length - 1];
    }

    /**
     * Acts only while the status is "1" or "3", the business request has not started, and the bean
     * is still listed. It sets the cancelled flag and cancels each OSS task handle.
     */
    public void cancelUpload(SignCommonBizBean bizBean, boolean refresh) {
        Gather gather = bizBean.getGather();
        if (("1".equals(gather.getStatus()) || "3".equals(gather.getStatus())) && !bizBean.isUploadInfoStarted() && listAdapter.containsBean(bizBean)) {
            bizBean.setUploadCancelled(true);
            SparseArray<FileUploadTask> fileUploadTaskList = bizBean.getFileUploadMap();
            if (fileUploadTaskList != null) {
                // The task stays null for files found already stored or not yet started, and those
                // entries are skipped.
                for (int index = 0; index < fileUploadTaskList.size(); index++) {
                    FileUploadTask fileUploadTask = fileUploadTaskList.valueAt(index);
                    TaskHandler task = fileUploadTask.getTask();
                    if (task != null) {
                        task.cancel();
                    }
                }
            }

            if (refresh) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called from onDestroy; beans that are not uploading are filtered out by cancelUpload's own
     * checks.
     */
    public void cancelAllUploads() {
        if (isAdapterNull()) {
            return;
        }

        List<SignCommonBizBean> bizBeans = listAdapter.getBeans();
        for (SignCommonBizBean bizBean : bizBeans) {
            cancelUpload(bizBean, false);
        }
    }

    /**
     * Counts rows whose gather status is "1" or "3", the values uploadFiles sets when it starts;
     * the result is 0 while the adapter is reloading.
     */
    public int countPendingSigns() {
        if (isAdapterNull()) {
            return 0;
        }

        int count = 0;

        List<SignCommonBizBean> bizBeans = listAdapter.getBeans();
        for (SignCommonBizBean bizBean : bizBeans) {
            String status = bizBean.getGather().getStatus();
            if ("1".equals(status) || "3".equals(status)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Once loading has finished, this removes the bean from the list and refreshes the rows and
     * the badge.
     */
    public void refreshBean(final SignCommonBizBean bizBean) {
        listView.runWhenLoaded(new Runnable() {
            public void run() {
                SignCommonAdapter adapter = getListAdapter();
                adapter.removeBean(bizBean);
                adapter.notifyDataSetChanged();
                updateRecordCount();
            }
        });
    }

    /**
     * Eligible uploads are cancelled before the database row is deleted. The row then leaves the
     * list either deferred with a badge update or immediately without one.
     */
    public void deleteGather(Gather gather, boolean refresh) {
        final SignCommonBizBean bizBean = listAdapter.findByGatherId(gather.getId());
        //停止上传
        cancelUpload(bizBean, false);

        gatherDao.delete(gather);
        if (refresh) {
            refreshBean(bizBean);
        } else {
            listAdapter.removeBean(bizBean);
        }
    }

    /**
     * The flag is only stored and returned here; nothing in this class acts on it.
     */
    public boolean isReloadRequested() {
        return reloadRequested;
    }

    public void setReloadRequested(boolean reloadRequested) {
        this.reloadRequested = reloadRequested;
    }
}
