/*
 * Maps one business case to the gather table through ORMLite, with dates kept as strings and
 * amounts as BigDecimal. Only bankCardCustomer is a foreign field, loaded automatically with the
 * row; customers, customerRecords, extendInfos and detail are not columns and stay null until a
 * caller sets them. Customer and CustomerRecord rows point back here through their gatherId
 * column. The bank card photo getters combine the filled customerRecords with the record cache
 * held by AppContext, matching each record's recordId to a cached RecordBean and comparing its
 * record marking.
 */
package app.data.entity;

import app.gather.cache.AppContext;

import com.fr.gather_1.gather.model.RecordBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

@DatabaseTable(tableName = "gather")
public class Gather {
    /**
     * Generated on insert into the gatherId column; Customer and CustomerRecord store this value
     * to refer to the case, so create a Gather before the rows that point to it.
     */
    @DatabaseField(columnName = "gatherId", generatedId = true)
    public int id;
    /**
     * Required; the database rejects an insert without a create way.
     */
    @DatabaseField(canBeNull = false)
    public String businessCreateWay;
    /**
     * applyNum, businessStatus, businessId and status each carry an index; none is unique, so
     * several rows may share a value.
     */
    @DatabaseField(index = true)
    public String applyNum;
    /**
     * Required as well as indexed; together with businessCreateWay and createTime it must be set
     * before create.
     */
    @DatabaseField(canBeNull = false, index = true)
    public String businessStatus;
    @DatabaseField
    public String piccnbBranchId;
    @DatabaseField
    public String piccnbBranchName;
    /**
     * Date and time fields in this class, such as this one, are plain strings; ORMLite stores them
     * as given without parsing or checking them.
     */
    @DatabaseField
    public String returnDatetime;
    @DatabaseField
    public String engineNo;
    @DatabaseField
    public String operatorName;
    @DatabaseField
    public String visitAddress;
    @DatabaseField
    public String mobileBusinessId;
    @DatabaseField
    public String repaymentMethodCode;
    @DatabaseField
    public String operatorLoginId;
    @DatabaseField
    public String basicReturnReason;
    @DatabaseField
    public String commitTime;
    @DatabaseField
    public String notViewedFlg;
    @DatabaseField
    public String contractNo;
    /**
     * estimateValue and loanAmount use BigDecimal so amounts keep exact decimal digits; both may
     * be null.
     */
    @DatabaseField
    public BigDecimal estimateValue;
    @DatabaseField
    public String dealerGroupId;
    @DatabaseField(index = true)
    public String businessId;
    @DatabaseField
    public String businessType;
    @DatabaseField
    public String repaymentDay;
    /**
     * Not a column; findBankCardPhoto reads only this in-memory list, so it returns null until the
     * caller loads the records and calls setCustomerRecords.
     */
    public List<CustomerRecord> customerRecords;
    @DatabaseField(canBeNull = false)
    public String createTime;
    /**
     * kilometers and loanExpiration are boxed, so an unknown value is null rather than 0.
     */
    @DatabaseField
    public Integer kilometers;
    /**
     * In-memory only; ORMLite neither saves nor loads the extra values.
     */
    public List<ExtendInfo> extendInfos;
    @DatabaseField
    public String vin;
    @DatabaseField
    public String selTerminalBranchId;
    @DatabaseField
    public BigDecimal loanAmount;
    @DatabaseField
    public String carModel;
    @DatabaseField
    public String engineEmission;
    @DatabaseField
    public Integer loanExpiration;
    @DatabaseField(index = true)
    public String status;
    @DatabaseField
    public String visitorName;
    @DatabaseField
    public String bizRecordReturnReason;
    @DatabaseField
    public String bizCheckResult;
    @DatabaseField
    public String bankCardNo;
    /**
     * Foreign link stored in the bankCardPersonId column and fetched along with each queried
     * Gather, so the Customer's own columns are filled; the refresh level of 1 keeps that fetch
     * from going any deeper.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = "bankCardPersonId", maxForeignAutoRefreshLevel = 1)
    public Customer bankCardCustomer;
    @DatabaseField
    public String bankOrgCode;
    /**
     * Not a column; the caller fills it, and it stays null after a query.
     */
    public List<Customer> customers;
    @DatabaseField
    public String bankName;
    @DatabaseField
    public String bizReturnReason;
    @DatabaseField
    public String selTerminalBranchName;
    @DatabaseField
    public String businessSubmitDatetime;
    @DatabaseField
    public String plateNo;
    @DatabaseField
    public String updateDatetime;
    /**
     * In-memory only, like the lists above; it is not saved with the row.
     */
    public Mortgage detail;

    public Gather() {
    }

    public int getId() {
        return id;
    }

    public void setReturnDatetime(String returnDatetime) {
        this.returnDatetime = returnDatetime;
    }

    public BigDecimal getLoanAmount() {
        return loanAmount;
    }

    public Integer getLoanExpiration() {
        return loanExpiration;
    }

    public String getMobileBusinessId() {
        return mobileBusinessId;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public String getNotViewedFlg() {
        return notViewedFlg;
    }

    public String getOperatorLoginId() {
        return operatorLoginId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getPiccnbBranchId() {
        return piccnbBranchId;
    }

    public String getPiccnbBranchName() {
        return piccnbBranchName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getRepaymentDay() {
        return repaymentDay;
    }

    public String getRepaymentMethodCode() {
        return repaymentMethodCode;
    }

    public String getReturnDatetime() {
        return returnDatetime;
    }

    public String getSelTerminalBranchId() {
        return selTerminalBranchId;
    }

    public String getSelTerminalBranchName() {
        return selTerminalBranchName;
    }

    public String getStatus() {
        return status;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public String getVin() {
        return vin;
    }

    public String getVisitAddress() {
        return visitAddress;
    }

    public String getVisitorName() {
        return visitorName;
    }

    /**
     * Replaces any earlier value with a fresh random UUID minus its four hyphens, so the
     * 36-character UUID text becomes 32 hex digits; each call yields a different value, so calling
     * again changes the id.
     */
    public void generateMobileBusinessId() {
        this.mobileBusinessId = UUID.randomUUID().toString().replaceAll("-", "");
    }

    public String getApplyNum() {
        return applyNum;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public void setBasicReturnReason(String basicReturnReason) {
        this.basicReturnReason = basicReturnReason;
    }

    public void setBizCheckResult(String bizCheckResult) {
        this.bizCheckResult = bizCheckResult;
    }

    public String getBasicReturnReason() {
        return basicReturnReason;
    }

    public void setBizReturnReason(String bizReturnReason) {
        this.bizReturnReason = bizReturnReason;
    }

    public void setBusinessCreateWay(String businessCreateWay) {
        this.businessCreateWay = businessCreateWay;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setBusinessStatus(String businessStatus) {
        this.businessStatus = businessStatus;
    }

    public String getBusinessCreateWay() {
        return businessCreateWay;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessStatus() {
        return businessStatus;
    }

    public String getBusinessSubmitDatetime() {
        return businessSubmitDatetime;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<Customer> getCustomers() {
        return customers;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getEngineEmission() {
        return engineEmission;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setRepaymentDay(String repaymentDay) {
        this.repaymentDay = repaymentDay;
    }

    public void setRepaymentMethodCode(String repaymentMethodCode) {
        this.repaymentMethodCode = repaymentMethodCode;
    }

    public Integer getKilometers() {
        return kilometers;
    }

    public void setSelTerminalBranchId(String selTerminalBranchId) {
        this.selTerminalBranchId = selTerminalBranchId;
    }

    public void setSelTerminalBranchName(String selTerminalBranchName) {
        this.selTerminalBranchName = selTerminalBranchName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Mortgage getDetail() {
        return detail;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setVisitAddress(String visitAddress) {
        this.visitAddress = visitAddress;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }

    public void setApplyNum(String applyNum) {
        this.applyNum = applyNum;
    }

    /**
     * Keeps the caller's list reference rather than a copy; nothing is written to the database.
     */
    public void setCustomers(List<Customer> customers) {
        this.customers = customers;
    }

    public Customer getBankCardCustomer() {
        return bankCardCustomer;
    }

    public void setBankOrgCode(String bankOrgCode) {
        this.bankOrgCode = bankOrgCode;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankOrgCode() {
        return bankOrgCode;
    }

    public void setBizRecordReturnReason(String bizRecordReturnReason) {
        this.bizRecordReturnReason = bizRecordReturnReason;
    }

    public String getBizCheckResult() {
        return bizCheckResult;
    }

    public List<CustomerRecord> getCustomerRecords() {
        return customerRecords;
    }

    public String getBizRecordReturnReason() {
        return bizRecordReturnReason;
    }

    public String getBizReturnReason() {
        return bizReturnReason;
    }

    public void setBusinessSubmitDatetime(String businessSubmitDatetime) {
        this.businessSubmitDatetime = businessSubmitDatetime;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDealerGroupId(String dealerGroupId) {
        this.dealerGroupId = dealerGroupId;
    }

    public void setEngineEmission(String engineEmission) {
        this.engineEmission = engineEmission;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setNotViewedFlg(String notViewedFlg) {
        this.notViewedFlg = notViewedFlg;
    }

    public void setOperatorLoginId(String operatorLoginId) {
        this.operatorLoginId = operatorLoginId;
    }

    public String getDealerGroupId() {
        return dealerGroupId;
    }

    public void setPiccnbBranchId(String piccnbBranchId) {
        this.piccnbBranchId = piccnbBranchId;
    }

    public void setPiccnbBranchName(String piccnbBranchName) {
        this.piccnbBranchName = piccnbBranchName;
    }

    public BigDecimal getEstimateValue() {
        return estimateValue;
    }

    public List<ExtendInfo> getExtendInfos() {
        return extendInfos;
    }

    public void setKilometers(Integer kilometers) {
        this.kilometers = kilometers;
    }

    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setExtendInfos(List<ExtendInfo> extendInfos) {
        this.extendInfos = extendInfos;
    }

    public void setEstimateValue(BigDecimal estimateValue) {
        this.estimateValue = estimateValue;
    }

    public void setLoanExpiration(Integer loanExpiration) {
        this.loanExpiration = loanExpiration;
    }

    public void setCustomerRecords(List<CustomerRecord> customerRecords) {
        this.customerRecords = customerRecords;
    }

    public void setBankCardNo(String bankCardNo) {
        this.bankCardNo = bankCardNo;
    }

    public void setDetail(Mortgage detail) {
        this.detail = detail;
    }

    /**
     * The column stores only this customer's id, so the customer should already have been created
     * and given its id.
     */
    public void setBankCardCustomer(Customer bankCardCustomer) {
        this.bankCardCustomer = bankCardCustomer;
    }

    /**
     * 银行卡正面照片（业务档案中记录标识为"20"的档案），未收集时为null
     */
    public String getBankCardFrontPhoto() {
        return findBankCardPhoto("20");
    }

    /**
     * 银行卡背面照片（业务档案中记录标识为"21"的档案），未收集时为null
     */
    public String getBankCardBackPhoto() {
        return findBankCardPhoto("21");
    }

    /**
     * Looks through the business records loaded into customerRecords. Gives the local file path,
     * or the server file id when the photo exists only on the server.
     */
    public String findBankCardPhoto(String recordMarking) {
        // A null list means the records were never set, which reads the same as no photo.
        if (customerRecords == null) {
            return null;
        }
        // Records are checked in list order and the first match wins, so if two records carry the
        // same marking the earlier one is returned.
        for (CustomerRecord record : customerRecords) {
            // Each record is matched through its recordId in the cache's recordMap; a record whose
            // id has no cached bean is skipped rather than failing.
            RecordBean recordBean = AppContext.getInstance().getRecordCache().recordMap.get(record.getRecordId());
            // recordMarking is the receiver of equals, so it must not be null; the bean's marking
            // may be null and then simply does not match.
            if (recordBean != null && recordMarking.equals(recordBean.getBasicInfo().getRecordMarking())) {
                // Prefers the local path; if it is null the server fileId is returned, which can
                // itself be null, so a match does not promise a non-null result.
                return record.getFileSavePath() != null ? record.getFileSavePath() : record.getFileId();
            }
        }
        // Reached when the list is empty or no record has the requested marking.
        return null;
    }
}
