/*
 * Stores businesses (Gather rows) together with the rows and files that belong to them.
 * addFromServer turns a pushed BusinessInfoDto into a gather, its persons and their recordings,
 * the business recordings, an optional mortgage and extend infos, then drops the matching
 * PushBusiness entry. Most list and lookup queries pass through getOperatorLoginIdClause, so they
 * see only businesses of the logged-in user or with no operator; getFirstByWithBusinessId skips
 * that filter. delete removes dependent recordings, persons and media directories before the
 * gather row itself.
 */
package com.fr.gather_1.lib.comm.dao;

import app.common.dialog.FileUtils;
import app.data.entity.Customer;
import app.data.entity.CustomerRecord;
import app.data.entity.ExtendInfo;
import app.data.entity.Gather;
import app.data.entity.Mortgage;
import app.data.entity.PushBusiness;
import app.gather.cache.AppContext;
import app.gather.common.GatherUtils;

import android.text.TextUtils;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.model.CustomerInfoDto;
import com.fr.gather_1.global.model.CustomerRecordInfoDto;
import com.fr.gather_1.global.model.ExtendInfoDto;
import com.fr.gather_1.user.model.UserInfo;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 业务Dao
 */

public class GatherDao extends BaseDao<Gather, Integer> {
    /**
     * Source of the logged-in user. addFromServer calls getUserInfo().getLoginId() with no null
     * check, so it needs a logged-in user; getOperatorLoginIdClause handles a missing one.
     */
    public AppContext sysCaches;
    /**
     * Raw ORMLite daos for the child tables, taken from the same helper as dao; calls on them skip
     * BaseDao's Void id checks.
     */
    public RuntimeExceptionDao<Customer, Integer> customerDao;
    public RuntimeExceptionDao<CustomerRecord, Integer> customerRecordDao;
    /**
     * Keyed by String; addFromServer deletes from it by the pushed businessId.
     */
    public RuntimeExceptionDao<PushBusiness, String> pushBusinessDao;
    public RuntimeExceptionDao<Mortgage, Integer> mortgageDao;
    /**
     * Used by addFromServer to find and replace the extend info for each table config.
     */
    public ExtendInfoDao extendInfoDao;


    public GatherDao() {
        // super() has already set helper, which the lookups below depend on.
        sysCaches = AppContext.getInstance();
        customerDao = helper.getRuntimeExceptionDao(Customer.class);
        customerRecordDao = helper.getRuntimeExceptionDao(CustomerRecord.class);
        pushBusinessDao = helper.getRuntimeExceptionDao(PushBusiness.class);
        mortgageDao = helper.getRuntimeExceptionDao(Mortgage.class);
        extendInfoDao = new ExtendInfoDao();
    }

    /**
     * 从服务端推送获取业务信息
     *
     * @param businessInfoDto 业务数据
     */
    public Gather addFromServer(BusinessInfoDto businessInfoDto) {
        // Builds the local copy of a pushed business in this order: gather, then persons with
        // their recordings, business recordings, mortgage and extend infos, with the push entry
        // removed last. The children use gather and gather.getId() as they stand after
        // dao.create(gather), so that call must stay ahead of them.
        Gather gather = new Gather();
        gather.setBusinessId(businessInfoDto.getBusinessId());
        // generateMobileBusinessId() runs after setBusinessId and before the other setters, so any
        // field it sets that is also set below ends up with the pushed value.
        gather.generateMobileBusinessId();
        gather.setApplyNum(businessInfoDto.getApplicationNo());
        // Local status starts at "0" and notViewedFlg at "1" for every pushed business, whatever
        // the DTO holds.
        gather.setStatus("0");
        gather.setBusinessStatus(businessInfoDto.getBusinessStatus());
        gather.setBusinessType(businessInfoDto.getBusinessType());
        gather.setCreateTime(businessInfoDto.getCreateTime());
        gather.setUpdateDatetime(businessInfoDto.getUpdateTime());
        gather.setBusinessCreateWay(businessInfoDto.getBusinessCreateWay());
        gather.setBizReturnReason(businessInfoDto.getReturnReason());
        gather.setBasicReturnReason(businessInfoDto.getReturnReason1());
        gather.setBizRecordReturnReason(businessInfoDto.getReturnReason2());
        gather.setBusinessSubmitDatetime(businessInfoDto.getBusinessSubmitDatetime());
        gather.setReturnDatetime(businessInfoDto.getReturnDatetime());
        // Ties the business to the current user, so the operator filter in the queries below
        // returns it.
        gather.setOperatorLoginId(sysCaches.getUserInfo().getLoginId());
        gather.setNotViewedFlg("1");
        gather.setBizCheckResult(businessInfoDto.getBizCheckResult());
        gather.setVisitAddress(businessInfoDto.getHomeVisitorAddr1());
        gather.setLoanAmount(businessInfoDto.getLoanAmount());
        gather.setLoanExpiration(businessInfoDto.getLoanPeriod());
        gather.setPlateNo(businessInfoDto.getPlateNumber());
        gather.setCarModel(businessInfoDto.getVehicleBrand());
        gather.setVin(businessInfoDto.getFrameNumber());
        gather.setEngineNo(businessInfoDto.getEngineNumber());
        gather.setEngineEmission(businessInfoDto.getDisplacement());
        gather.setKilometers(businessInfoDto.getMileage());
        gather.setEstimateValue(businessInfoDto.getEvaluationPrice());
        gather.setOperatorName(businessInfoDto.getSalesmanName());
        gather.setVisitorName(businessInfoDto.getHomeVisitorName());
        gather.setSelTerminalBranchName(businessInfoDto.getTerminalGroupName());
        gather.setSelTerminalBranchId(businessInfoDto.getTerminalGroupId());
        gather.setPiccnbBranchId(businessInfoDto.getPiccnbBranchId());
        gather.setPiccnbBranchName(businessInfoDto.getPiccnbBranchName());
        gather.setDealerGroupId(businessInfoDto.getDealerGroupId());
        gather.setBankName(businessInfoDto.getRepaymentOpeningBank());
        gather.setBankCardNo(businessInfoDto.getRepaymentCardNo());
        gather.setBankOrgCode(businessInfoDto.getRepaymentBankOrgCode());
        // Starts empty and receives each created person, so the returned gather lists them without
        // a reload.
        gather.setCustomers(new ArrayList<>());
        gather.setContractNo(businessInfoDto.getContractNo());
        gather.setRepaymentMethodCode(businessInfoDto.getRepaymentMethodCode());
        gather.setRepaymentDay(businessInfoDto.getRepaymentDay());
        dao.create(gather);

        // 添加人
        if (businessInfoDto.getCustomerInfo() != null) {
            // Each person is created right away and linked to gather; a null person list leaves
            // the business with no persons.
            for (CustomerInfoDto customerInfoDto : businessInfoDto.getCustomerInfo()) {
                Customer customer = new Customer();
                customer.setCustomerId(customerInfoDto.getCustomerId());
                customer.setCustomerName(customerInfoDto.getCustomerName());
                customer.setIdKind(customerInfoDto.getIdType());
                customer.setIdNo(customerInfoDto.getIdNo());
                customer.setGender(customerInfoDto.getGender());
                customer.setNationality(customerInfoDto.getNationality());
                customer.setBirthday(customerInfoDto.getBirthday());
                customer.setIdBeginDate(customerInfoDto.getIdBeginDate());
                customer.setIdEndDate(customerInfoDto.getIdEndDate());
                customer.setIdAddress(customerInfoDto.getIdAddress());
                customer.setSignOrgan(customerInfoDto.getSignOrgan());
                customer.setPhone(customerInfoDto.getPhoneMobile());
                customer.setInputMode(customerInfoDto.getInputMode());
                customer.setGather(gather);
                customer.setCustomerType(customerInfoDto.getCustomerType());
                customer.setSortNo(customerInfoDto.getSortNo());
                customer.setCreateDatetime(customerInfoDto.getCustomerCreateDatetime());
                customer.setUpdateDatetime(customerInfoDto.getCustomerUpdateDatetime());
                customer.setCustomerCreateWay(customerInfoDto.getCustomerCreateWay());
                customer.setReturnReason(customerInfoDto.getReturnReason());
                customer.setMaritalStatus(customerInfoDto.getMaritalStatus());
                // The person row is created before its recordings so they can refer to it.
                customerDao.create(customer);
                gather.getCustomers().add(customer);
                // 设置该人的录音
                if (customerInfoDto.getCustomerRecordInfo() != null) {
                    for (CustomerRecordInfoDto customerRecordInfo : customerInfoDto.getCustomerRecordInfo()) {
                        CustomerRecord customerRecord = new CustomerRecord();
                        customerRecord.setFileId(customerRecordInfo.getFileId());
                        customerRecord.setRecordId(customerRecordInfo.getRecordId());
                        customerRecord.setFileHeight(customerRecordInfo.getFileHeight());
                        customerRecord.setFileWidth(customerRecordInfo.getFileWidth());
                        customerRecord.setVideoStartDatetime(customerRecordInfo.getVideoStartDatetime());
                        customerRecord.setVideoEndDatetime(customerRecordInfo.getVideoEndDatetime());
                        // Person recordings point at the customer, not the gather; delete later
                        // finds them by personId.
                        customerRecord.setCustomer(customer);
                        customerRecord.setUpdateDatetime(customerRecordInfo.getRecordUpdateDatetime());
                        // Pushed recordings always start with upload flag "0". The business recordings
                        // below do the same.
                        customerRecord.setUploadFlg("0");
                        customerRecord.setDispFlag(customerRecordInfo.getDispFlag());
                        customerRecordDao.create(customerRecord);
                    }
                }
                // 将还款人设置进 业务
                if (TextUtils.equals(customerInfoDto.getCustomerId(), businessInfoDto.getRepaymentCustomerId())) {
                    // TextUtils.equals is also true when both ids are null. When several persons
                    // match, each match updates gather, and the last one stays as bank card
                    // customer.
                    gather.setBankCardCustomer(customer);
                    // dao.update persists the link at once, because gather was already created
                    // above.
                    dao.update(gather);
                }
            }
        }

        // 添加业务录音
        if (businessInfoDto.getRecordInfo() != null) {
            // Business recordings link to gather directly, and delete finds them by gatherId.
            for (CustomerRecordInfoDto recordInfoDto : businessInfoDto.getRecordInfo()) {
                CustomerRecord customerRecord = new CustomerRecord();
                customerRecord.setFileId(recordInfoDto.getFileId());
                customerRecord.setRecordId(recordInfoDto.getRecordId());
                customerRecord.setFileHeight(recordInfoDto.getFileHeight());
                customerRecord.setFileWidth(recordInfoDto.getFileWidth());
                customerRecord.setVideoStartDatetime(recordInfoDto.getVideoStartDatetime());
                customerRecord.setVideoEndDatetime(recordInfoDto.getVideoEndDatetime());
                customerRecord.setGather(gather);
                customerRecord.setUpdateDatetime(recordInfoDto.getRecordUpdateDatetime());
                customerRecord.setUploadFlg("0");
                customerRecord.setDispFlag(recordInfoDto.getDispFlag());
                customerRecordDao.create(customerRecord);
            }
        }

        // 合并抵押物信息
        if (GatherUtils.enabled) {
            // Runs only when GatherUtils.enabled is set; otherwise no mortgage row is created and
            // detail stays unset. loanTerm is loanPeriod as text, so 36 becomes "36" and null
            // stays null, while gather's loanExpiration above takes loanPeriod unchanged.
            Mortgage mortgage = new Mortgage();
            // 提前还款类型
            mortgage.setPrepayType(businessInfoDto.getPrepayType());
            // 权利人
            mortgage.setHousePropertyOwner(businessInfoDto.getHousePropertyOwner());
            // 房产地址
            mortgage.setHouseAddress(businessInfoDto.getHouseAddress());
            // 建造时间
            mortgage.setConstructionTime(businessInfoDto.getConstructionTime());
            // 房屋面积
            mortgage.setHouseArea(businessInfoDto.getHouseArea());
            // 房屋评估价
            mortgage.setHouseEvaluationPrice(businessInfoDto.getHouseEvaluationPrice());
            // 房产证编号
            mortgage.setHousePropertyNumber(businessInfoDto.getHousePropertyNumber());
            // 抵押权人
            mortgage.setMortgageObligee(businessInfoDto.getMortgageObligee());
            // 贷款余额
            mortgage.setLoanOutstandingBalance(businessInfoDto.getLoanOutstandingBalance());
            // 房贷抵押类型
            mortgage.setMortgageFlag(businessInfoDto.getMortgageFlag());
            // 借款利率
            mortgage.setLoanAnnualRate(businessInfoDto.getLoanAnnualRate());
            // 抵押率
            mortgage.setLoanPercentage(businessInfoDto.getLoanPercentage());
            // 借款开始日期
            mortgage.setLoanDateFrom(businessInfoDto.getLoanDateFrom());
            // 借款结束日期
            mortgage.setLoanDateTo(businessInfoDto.getLoanDateTo());
            // 贷款期数
            mortgage.setLoanTerm(businessInfoDto.getLoanPeriod() == null ? null : businessInfoDto.getLoanPeriod() + "");
            // 借款用途
            mortgage.setLoanUsage(businessInfoDto.getLoanUsage());
            mortgage.setRepayOrigin(businessInfoDto.getRepayOrigin());
            // 房贷产品模式
            mortgage.setLoanModel(businessInfoDto.getLoanModel());
            // 回款账户开户行
            mortgage.setCollectionAccountOpenBank(businessInfoDto.getCollectionAccountOpenBank());
            // 回款账号
            mortgage.setCollectionAccountNumber(businessInfoDto.getCollectionAccountNumber());
            // 放款银行
            mortgage.setLendingBank(businessInfoDto.getLendingBank());
            // 放款金额
            mortgage.setLendingAmount(businessInfoDto.getLendingAmount());
            // The mortgage refers to the business by gatherId, which is read after
            // dao.create(gather) above.
            mortgage.setGatherId(gather.getId());
            // 房贷额度
            mortgage.setHouseLoanAmount(businessInfoDto.getHouseLoanAmount());
            //还款方式字段
            mortgage.setRepaymentMethod(businessInfoDto.getRepaymentMethodCode());

            // The mortgage is attached to gather before mortgageDao.create, so the returned object
            // carries it.
            gather.setDetail(mortgage);
            mortgageDao.create(mortgage);
        }

        // 设置动态表单数据
        if (businessInfoDto.getExtendInfos() != null) {
            // Collects the extend infos written in this loop; the list replaces gather's extend
            // infos after the loop.
            List<ExtendInfo> infos = new ArrayList<>();
            for (ExtendInfoDto extendInfoDto : businessInfoDto.getExtendInfos()) {
                // An existing row for the same table config is deleted first; it is matched by
                // businessId when the pushed one is set. Repeated pushes of one business therefore
                // keep a single row per config. A failed lookup returns null, and then nothing is
                // deleted.
                ExtendInfo info = extendInfoDao.getExtendInfoByConfigId(extendInfoDto.getTableConfigId(), gather);
                if (info != null) {
                    extendInfoDao.delete(info);
                }
                // The new row takes the local gather id, so getExtendInfosByGatherId finds it.
                info = new ExtendInfo();
                info.setExtendInfoId(extendInfoDto.getExtendInfoId());
                info.setBusinessId(extendInfoDto.getBusinessId());
                info.setCustomerId(extendInfoDto.getCustomerId());
                info.setChooseOptionName(extendInfoDto.getChooseOptionName());
                info.setGatherId(gather.getId());
                info.setExtendInfoValue(extendInfoDto.getExtendInfoValue());
                info.setTableConfigId(extendInfoDto.getTableConfigId());
                extendInfoDao.saveOrUpdate(info);
                infos.add(info);
            }
            gather.setExtendInfos(infos);
        }

        // 删除PunshBusiness里该业务
        pushBusinessDao.deleteById(businessInfoDto.getBusinessId());
        // If any step above throws, the method exits before the PushBusiness entry is deleted, so
        // that entry is kept.
        return gather;
    }

    /**
     * Adds the operator condition and returns the same Where. With no logged-in user, only the
     * operatorLoginId condition from where.isNull remains. Otherwise the user's loginId match is joined
     * to it through where.or(). Callers append their own conditions after this.
     */
    private Where<Gather, Integer> getOperatorLoginIdClause(Where<Gather, Integer> where) throws SQLException {
        UserInfo userInfo = sysCaches.getUserInfo();
        if (userInfo == null) {
            where.isNull("operatorLoginId");
            return where;
        }
        where.eq("operatorLoginId", userInfo.getLoginId());
        where.or();
        where.isNull("operatorLoginId");
        return where;
    }

    /**
     * 从DB中获取业务列表
     *
     * @param businessStatus 筛选业务状态
     * @param isSubmitted    筛选是否已经退回/提交
     * @return 业务列表
     */
    public List<Gather> getGatherList(String businessStatus, boolean isSubmitted) {
        try {
            QueryBuilder<Gather, Integer> queryBuilder = dao.queryBuilder();
            Where<Gather, Integer> where = queryBuilder.where();
            // ORMLite combines these conditions left to right: (operator matches or is null), and
            // businessStatus equals the argument, and the returnDatetime test.
            getOperatorLoginIdClause(where);
            // 筛选业务状态
            where.and();
            where.eq("businessStatus", businessStatus);
            where.and();
            // 是否已经退回/提交
            if (isSubmitted) {
                where.isNotNull("returnDatetime");
            } else {
                where.isNull("returnDatetime");
            }
            queryBuilder.orderBy("gatherId", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            // A failed query gives null, while an empty list means no business matched.
            return null;
        }
    }

    /**
     * 通过BusinessId获取业务
     *
     * @param businessId 业务Id
     * @return 业务
     */
    public Gather getFirstByBusinessId(String businessId) {
        // Unlike getFirstByWithBusinessId, this considers only businesses of the current operator
        // or with no operator; queryForFirst gives null when none match.
        try {
            QueryBuilder<Gather, Integer> queryBuilder = dao.queryBuilder();
            Where<Gather, Integer> where = queryBuilder.where();
            getOperatorLoginIdClause(where);
            where.and();
            where.eq("businessId", businessId);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * 通过查询WithBusinessId获取第一个业务
     *
     * @param businessId businessId
     * @return 业务
     */
    public Gather getFirstByWithBusinessId(String businessId) {
        // No operator filter here, so a business held by any user can be returned.
        try {
            QueryBuilder<Gather, Integer> queryBuilder = dao.queryBuilder();
            Where<Gather, Integer> where = queryBuilder.where();
            where.eq("businessId", businessId);
            return queryBuilder.queryForFirst();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * 获取业务
     *
     * @param order 若0，按commitTime从小到大排列
     *              若1，按commitTime从大到小排列
     * @return 业务
     */
    public List<Gather> getCommittedBiz(int order) {
        try {
            QueryBuilder<Gather, Integer> queryBuilder = dao.queryBuilder();
            Where<Gather, Integer> where = queryBuilder.where();
            getOperatorLoginIdClause(where);
            where.and();
            where.eq("status", "4");
            // Any order other than 0 or 1 adds no ordering, so the rows with status "4" come back
            // in no set order.
            switch (order) {
                case 0:
                    queryBuilder.orderBy("commitTime", true);
                    break;
                case 1:
                    queryBuilder.orderBy("commitTime", false);
                    break;
            }
            return queryBuilder.query();
        } catch (SQLException e) {
            return null;
        }
    }

    /**
     * 重写删除，增加删除资料操作
     *
     * @param gather 业务
     */
    @Override
    public void delete(Gather gather) {
        try {
            // 在删除gather前，先删除从属该gather的customer和customerRecord
            Where<Customer, Integer> customerWhere = customerDao.queryBuilder().where();
            // Every person of the business is removed from the table, logically deleted ones
            // included, since this query has no delFlg condition.
            customerWhere.eq("gatherId", gather.getId());
            List<Customer> customerList = customerWhere.query();
            for (Customer customer : customerList) {
                // 删除录音
                Where<CustomerRecord, Integer> customerRecordWhere = customerRecordDao.queryBuilder().where();
                // Each person's recordings are deleted one by one before the person row.
                customerRecordWhere.eq("personId", customer.getId());
                List<CustomerRecord> customerRecords = customerRecordWhere.query();
                for (CustomerRecord customerRecord : customerRecords) {
                    customerRecordDao.delete(customerRecord);
                }
                customerDao.delete(customer);
                // The directory named after the person id, e.g. "42" for person 42, matches the
                // one CustomerDao.delete removes.
                FileUtils.deleteDirectory(String.valueOf(customer.getId()));
            }
            Where<CustomerRecord, Integer> recordWhere = customerRecordDao.queryBuilder().where();
            recordWhere.eq("gatherId", gather.getId());
            List<CustomerRecord> recordList = recordWhere.query();
            for (CustomerRecord customerRecord : recordList) {
                customerRecordDao.delete(customerRecord);
            }
            // Removes the whole record/<gatherId> directory, which holds the stage folders that
            // CustomerRecordDao.deleteBizRecord removes one at a time.
            FileUtils.deleteDirectory("record/" + gather.getId());
            // The gather row goes last. A SQLException in any earlier query is swallowed, and the
            // gather row and every later step are then left untouched.
            dao.delete(gather);
        } catch (SQLException ignore) {
        }

    }

    /**
     * 获取业务列表
     *
     * @return 业务列表
     */
    public List<Gather> getGatherList() {
        // Lists every business that passes the operator filter, by gatherId ascending, or null if
        // the query fails.
        try {
            QueryBuilder<Gather, Integer> queryBuilder = dao.queryBuilder();
            Where<Gather, Integer> where = queryBuilder.where();
            getOperatorLoginIdClause(where);
            queryBuilder.orderBy("gatherId", true);
            return queryBuilder.query();
        } catch (SQLException e) {
            return null;
        }
    }
}
