/*
 * Holds one business record as public fields on top of what AppBaseDto contributes, plus three
 * nested lists of CustomerInfoDto, ExtendInfoDto and CustomerRecordInfoDto objects. Every getter
 * returns its field and every setter assigns it, with no validation, defaulting or conversion. A
 * value written through the field and one written through the setter therefore land in the same
 * place. Most values, including dates, amounts and codes, are kept as Strings exactly as supplied;
 * only gatherId, mileage, loanPeriod, loanAmount and evaluationPrice have numeric types. No method
 * depends on another, so fields can be filled in any order.
 */
package com.fr.gather_1.global.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

import java.math.BigDecimal;
import java.util.List;

public class BusinessInfoDto extends AppBaseDto {

  /**
   * Fixed at 1L and declared public; Java serialization reads a static final long with this name
   * whatever its access modifier. If the class is serializable through its parent, changing this
   * value makes earlier serialized instances fail to deserialize.
   */
  public static final long    serialVersionUID           = 1L;

  /**
   * businessId and mobileBusinessId are two separate identifiers; setting one never changes the
   * other, and nothing here checks that either is present.
   */
  public String               businessId;
  public String               mobileBusinessId;
  /**
   * A primitive int, so an unset gatherId reads as 0 rather than null, and callers cannot tell an
   * explicit 0 from a missing value.
   */
  public int                  gatherId;
  /**
   * Timestamps here and below are plain Strings that are never parsed or checked. Comparing or
   * sorting them therefore depends on whatever format the producer used.
   */
  public String               businessDownloadDatetime;
  public String               businessSubmitDatetime;
  public String               businessCheckDatetime;
  public String               businessUpdateDatetime;
  public String               homeVisitorName;
  public String               homeVisitorAddr1;

  public String               dealerGroupId;
  public String               branchId;
  public String               organId;
  public String               orgCode;
  public String               salesmanName;
  public String               vehicleBrand;
  public String               frameNumber;
  public String               plateNumber;
  public String               engineNumber;
  /**
   * Integer rather than int, so mileage can be null when it was never set. Unboxing it into an int
   * without a null check throws NullPointerException.
   */
  public Integer              mileage;
  public String               constructionTime;
  public String               displacement;
  /**
   * BigDecimal keeps the amount exact, without binary rounding, and null means unset. Its equals
   * also compares scale, so 1.0 and 1.00 are not equal, while compareTo treats them as the same
   * amount.
   */
  public BigDecimal           loanAmount;
  /**
   * Integer and nullable. A separate String loanTerm is declared further down, and nothing here
   * keeps the two consistent.
   */
  public Integer              loanPeriod;
  public BigDecimal           evaluationPrice;
  public String               cardNo;
  /**
   * status and businessStatus are independent fields; writing one leaves the other untouched.
   */
  public String               status;
  public String               businessType;
  public String               businessCreateWay;
  public String               commitTime;
  public String               loanUsage;
  public String               repayOrigin;
  public String               loanModel;
  public String               contractNo;
  public String               terminalGroupId;
  public String               terminalGroupName;
  public String               applicationNo;
  public String               businessStatus;
  public String               loanDateFrom;
  public String               loanDateTo;
  public String               loanTerm;
  public String               repaymentMethodCode;
  public String               repaymentCardNo;
  public String               repaymentOpeningBank;
  public String               repaymentBankOrgCode;
  /**
   * returnReason1, returnReason2 and the later returnReason are three independent strings with no
   * ordering or fallback logic between them.
   */
  public String               returnReason1;
  public String               returnReason2;
  public String               repaymentCustomerId;
  public String               returnReason;
  /**
   * bizCheckResult and checkResult are stored separately, and neither is derived from the other.
   */
  public String               bizCheckResult;
  public String               checkResult;
  public String               checkDictionaryDepict;
  public String               createTime;
  public String               updateTime;
  public String               returnDatetime;

  public String               procesPhaseColorType;
  public String               procesPhaseContext;
  public String               prepayType;
  public String               repaymentDay;
  public String               mortgageFlag;
  public String               mortgageObligee;
  /**
   * From here on, rates, percentages, amounts and balances are Strings, unlike loanAmount and
   * evaluationPrice. Arithmetic on them needs an explicit parse such as new BigDecimal(value),
   * which throws NumberFormatException on empty or non-numeric text.
   */
  public String               loanAnnualRate;
  public String               loanPercentage;
  public String               collectionAccountOpenBank;
  public String               collectionAccountNumber;
  public String               lendingBank;
  public String               lendingAmount;
  public String               loanOutstandingBalance;
  public String               piccnbBranchId;
  public String               piccnbBranchName;
  public String               houseAddress;        // 房产坐落地址
  public String               housePropertyNumber; // 不动产权证号
  public String               housePropertyOwner;  // 房屋权利人
  /**
   * Kept as a String, unlike the BigDecimal evaluationPrice, so this value must be parsed before
   * the two can be compared.
   */
  public String               houseEvaluationPrice;// 房产评估价值
  public String               houseArea;           // 房屋面积
  public String               houseLoanAmount;     // 房贷金额

  /**
   * List fields start as null, not empty. A caller iterating customerInfo, extendInfos or
   * recordInfo must check for null first.
   */
  public List<CustomerInfoDto>       customerInfo;

  public List<ExtendInfoDto>      extendInfos;

  /**
   * recordInfo is separate from the customerRecordInfo list inside each CustomerInfoDto. The class
   * keeps no link between them, so the same records may appear in both, in either, or in neither.
   */
  public List<CustomerRecordInfoDto>      recordInfo;



  /**
   * Getters return the stored field directly. A List getter hands back the live list, so callers
   * can change this object's contents through it.
   */
  public String getApplicationNo() {
    return applicationNo;
  }

  public String getBizCheckResult() {
    return bizCheckResult;
  }

  public String getBranchId() {
    return branchId;
  }

  public String getBusinessCheckDatetime() {
    return businessCheckDatetime;
  }

  public String getBusinessCreateWay() {
    return businessCreateWay;
  }

  public String getBusinessDownloadDatetime() {
    return businessDownloadDatetime;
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

  public String getBusinessUpdateDatetime() {
    return businessUpdateDatetime;
  }

  public String getCardNo() {
    return cardNo;
  }

  public String getCheckDictionaryDepict() {
    return checkDictionaryDepict;
  }

  public String getCheckResult() {
    return checkResult;
  }

  public String getCollectionAccountNumber() {
    return collectionAccountNumber;
  }

  public String getCollectionAccountOpenBank() {
    return collectionAccountOpenBank;
  }

  public String getCommitTime() {
    return commitTime;
  }

  public String getConstructionTime() {
    return constructionTime;
  }

  public String getContractNo() {
    return contractNo;
  }

  public String getCreateTime() {
    return createTime;
  }

  /**
   * Returns the same list object held in the field, or null if nothing was set; adding to it
   * changes this DTO.
   */
  public List<CustomerInfoDto> getCustomerInfo() {
    return customerInfo;
  }

  public String getDealerGroupId() {
    return dealerGroupId;
  }

  public String getDisplacement() {
    return displacement;
  }

  public String getEngineNumber() {
    return engineNumber;
  }

  /**
   * May return null. BigDecimal is immutable, so sharing the returned value cannot change this
   * object.
   */
  public BigDecimal getEvaluationPrice() {
    return evaluationPrice;
  }

  public List<ExtendInfoDto> getExtendInfos() {
    return extendInfos;
  }

  public String getFrameNumber() {
    return frameNumber;
  }

  /**
   * Returns 0 when gatherId was never set, because the field is a primitive int.
   */
  public int getGatherId() {
    return gatherId;
  }

  public String getHomeVisitorAddr1() {
    return homeVisitorAddr1;
  }

  public String getHomeVisitorName() {
    return homeVisitorName;
  }

  public String getHouseAddress() {
    return houseAddress;
  }

  public String getHouseArea() {
    return houseArea;
  }

  public String getHouseEvaluationPrice() {
    return houseEvaluationPrice;
  }

  public String getHouseLoanAmount() {
    return houseLoanAmount;
  }

  public String getHousePropertyNumber() {
    return housePropertyNumber;
  }

  public String getHousePropertyOwner() {
    return housePropertyOwner;
  }

  public String getLendingAmount() {
    return lendingAmount;
  }

  public String getLendingBank() {
    return lendingBank;
  }

  public BigDecimal getLoanAmount() {
    return loanAmount;
  }

  public String getLoanAnnualRate() {
    return loanAnnualRate;
  }

  public String getLoanDateFrom() {
    return loanDateFrom;
  }

  public String getLoanDateTo() {
    return loanDateTo;
  }

  public String getLoanModel() {
    return loanModel;
  }

  public String getLoanOutstandingBalance() {
    return loanOutstandingBalance;
  }

  public String getLoanPercentage() {
    return loanPercentage;
  }

  public Integer getLoanPeriod() {
    return loanPeriod;
  }

  public String getLoanTerm() {
    return loanTerm;
  }

  public String getLoanUsage() {
    return loanUsage;
  }

  public Integer getMileage() {
    return mileage;
  }

  public String getMobileBusinessId() {
    return mobileBusinessId;
  }

  public String getMortgageFlag() {
    return mortgageFlag;
  }

  public String getMortgageObligee() {
    return mortgageObligee;
  }

  public String getOrgCode() {
    return orgCode;
  }

  public String getOrganId() {
    return organId;
  }

  public String getPiccnbBranchId() {
    return piccnbBranchId;
  }

  public String getPiccnbBranchName() {
    return piccnbBranchName;
  }

  public String getPlateNumber() {
    return plateNumber;
  }

  public String getPrepayType() {
    return prepayType;
  }

  public String getProcesPhaseColorType() {
    return procesPhaseColorType;
  }

  public String getProcesPhaseContext() {
    return procesPhaseContext;
  }

  public String getRepayOrigin() {
    return repayOrigin;
  }

  public String getRepaymentBankOrgCode() {
    return repaymentBankOrgCode;
  }

  public String getRepaymentCardNo() {
    return repaymentCardNo;
  }

  public String getRepaymentCustomerId() {
    return repaymentCustomerId;
  }

  public String getRepaymentDay() {
    return repaymentDay;
  }

  public String getRepaymentMethodCode() {
    return repaymentMethodCode;
  }

  public String getRepaymentOpeningBank() {
    return repaymentOpeningBank;
  }

  public String getReturnDatetime() {
    return returnDatetime;
  }

  public String getReturnReason() {
    return returnReason;
  }

  public String getReturnReason1() {
    return returnReason1;
  }

  public String getReturnReason2() {
    return returnReason2;
  }

  public String getSalesmanName() {
    return salesmanName;
  }

  public String getStatus() {
    return status;
  }

  public String getTerminalGroupId() {
    return terminalGroupId;
  }

  public String getTerminalGroupName() {
    return terminalGroupName;
  }

  public String getUpdateTime() {
    return updateTime;
  }

  public String getVehicleBrand() {
    return vehicleBrand;
  }

  /**
   * Like the other list getters, this returns the live list or null.
   */
  public List<CustomerRecordInfoDto> getRecordInfo() {

    return recordInfo;
  }

  /**
   * Setters assign without checks. Null, empty strings, and duplicate or out-of-range values are
   * all stored as given, and a null list replaces any earlier one.
   */
  public void setApplicationNo(String applicationNo) {
    this.applicationNo = applicationNo;
  }

  public void setBizCheckResult(String bizCheckResult) {
    this.bizCheckResult = bizCheckResult;
  }

  public void setBranchId(String branchId) {
    this.branchId = branchId;
  }

  public void setBusinessCheckDatetime(String businessCheckDatetime) {
    this.businessCheckDatetime = businessCheckDatetime;
  }

  public void setBusinessCreateWay(String businessCreateWay) {
    this.businessCreateWay = businessCreateWay;
  }

  public void setBusinessDownloadDatetime(String businessDownloadDatetime) {
    this.businessDownloadDatetime = businessDownloadDatetime;
  }

  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }

  public void setBusinessStatus(String businessStatus) {
    this.businessStatus = businessStatus;
  }

  public void setBusinessSubmitDatetime(String businessSubmitDatetime) {
    this.businessSubmitDatetime = businessSubmitDatetime;
  }

  public void setBusinessType(String businessType) {
    this.businessType = businessType;
  }

  public void setBusinessUpdateDatetime(String businessUpdateDatetime) {
    this.businessUpdateDatetime = businessUpdateDatetime;
  }

  public void setCardNo(String cardNo) {
    this.cardNo = cardNo;
  }

  public void setCheckDictionaryDepict(String checkDictionaryDepict) {
    this.checkDictionaryDepict = checkDictionaryDepict;
  }

  public void setCheckResult(String checkResult) {
    this.checkResult = checkResult;
  }

  public void setCollectionAccountNumber(String collectionAccountNumber) {
    this.collectionAccountNumber = collectionAccountNumber;
  }

  public void setCollectionAccountOpenBank(String collectionAccountOpenBank) {
    this.collectionAccountOpenBank = collectionAccountOpenBank;
  }

  public void setCommitTime(String commitTime) {
    this.commitTime = commitTime;
  }

  public void setConstructionTime(String constructionTime) {
    this.constructionTime = constructionTime;
  }

  public void setContractNo(String contractNo) {
    this.contractNo = contractNo;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  /**
   * Stores the caller's list reference, not a copy, so later edits to that list are visible
   * through this DTO; passing null clears it.
   */
  public void setCustomerInfo(List<CustomerInfoDto> customerInfo) {
    this.customerInfo = customerInfo;
  }

  public void setDealerGroupId(String dealerGroupId) {
    this.dealerGroupId = dealerGroupId;
  }

  public void setDisplacement(String displacement) {
    this.displacement = displacement;
  }

  public void setEngineNumber(String engineNumber) {
    this.engineNumber = engineNumber;
  }

  public void setEvaluationPrice(BigDecimal evaluationPrice) {
    this.evaluationPrice = evaluationPrice;
  }

  public void setExtendInfos(List<ExtendInfoDto> extendInfos) {
    this.extendInfos = extendInfos;
  }

  public void setFrameNumber(String frameNumber) {
    this.frameNumber = frameNumber;
  }

  /**
   * Takes an int, so null cannot be passed, and writing 0 is indistinguishable from never calling
   * this setter.
   */
  public void setGatherId(int gatherId) {
    this.gatherId = gatherId;
  }

  public void setHomeVisitorAddr1(String homeVisitorAddr1) {
    this.homeVisitorAddr1 = homeVisitorAddr1;
  }

  public void setHomeVisitorName(String homeVisitorName) {
    this.homeVisitorName = homeVisitorName;
  }

  public void setHouseAddress(String houseAddress) {
    this.houseAddress = houseAddress;
  }

  public void setHouseArea(String houseArea) {
    this.houseArea = houseArea;
  }

  public void setHouseEvaluationPrice(String houseEvaluationPrice) {
    this.houseEvaluationPrice = houseEvaluationPrice;
  }

  public void setHouseLoanAmount(String houseLoanAmount) {
    this.houseLoanAmount = houseLoanAmount;
  }

  public void setHousePropertyNumber(String housePropertyNumber) {
    this.housePropertyNumber = housePropertyNumber;
  }

  public void setHousePropertyOwner(String housePropertyOwner) {
    this.housePropertyOwner = housePropertyOwner;
  }

  public void setLendingAmount(String lendingAmount) {
    this.lendingAmount = lendingAmount;
  }

  public void setLendingBank(String lendingBank) {
    this.lendingBank = lendingBank;
  }

  /**
   * Stores the BigDecimal as given and keeps its scale. No rounding or sign check is applied, so
   * zero or negative amounts are accepted.
   */
  public void setLoanAmount(BigDecimal loanAmount) {
    this.loanAmount = loanAmount;
  }

  public void setLoanAnnualRate(String loanAnnualRate) {
    this.loanAnnualRate = loanAnnualRate;
  }

  public void setLoanDateFrom(String loanDateFrom) {
    this.loanDateFrom = loanDateFrom;
  }

  public void setLoanDateTo(String loanDateTo) {
    this.loanDateTo = loanDateTo;
  }

  public void setLoanModel(String loanModel) {
    this.loanModel = loanModel;
  }

  public void setLoanOutstandingBalance(String loanOutstandingBalance) {
    this.loanOutstandingBalance = loanOutstandingBalance;
  }

  public void setLoanPercentage(String loanPercentage) {
    this.loanPercentage = loanPercentage;
  }

  /**
   * Accepts null as well as any int value, including zero or negative values.
   */
  public void setLoanPeriod(Integer loanPeriod) {
    this.loanPeriod = loanPeriod;
  }

  public void setLoanTerm(String loanTerm) {
    this.loanTerm = loanTerm;
  }

  public void setLoanUsage(String loanUsage) {
    this.loanUsage = loanUsage;
  }

  /**
   * Accepts null or any int, so a negative mileage is stored unchanged.
   */
  public void setMileage(Integer mileage) {
    this.mileage = mileage;
  }

  public void setMobileBusinessId(String mobileBusinessId) {
    this.mobileBusinessId = mobileBusinessId;
  }

  public void setMortgageFlag(String mortgageFlag) {
    this.mortgageFlag = mortgageFlag;
  }

  public void setMortgageObligee(String mortgageObligee) {
    this.mortgageObligee = mortgageObligee;
  }

  public void setOrgCode(String orgCode) {
    this.orgCode = orgCode;
  }

  public void setOrganId(String organId) {
    this.organId = organId;
  }

  public void setPiccnbBranchId(String piccnbBranchId) {
    this.piccnbBranchId = piccnbBranchId;
  }

  public void setPiccnbBranchName(String piccnbBranchName) {
    this.piccnbBranchName = piccnbBranchName;
  }

  public void setPlateNumber(String plateNumber) {
    this.plateNumber = plateNumber;
  }

  public void setPrepayType(String prepayType) {
    this.prepayType = prepayType;
  }

  public void setProcesPhaseColorType(String procesPhaseColorType) {
    this.procesPhaseColorType = procesPhaseColorType;
  }

  public void setProcesPhaseContext(String procesPhaseContext) {
    this.procesPhaseContext = procesPhaseContext;
  }

  /**
   * Replaces only this list reference; the customerRecordInfo lists inside the CustomerInfoDto
   * entries of customerInfo are not touched.
   */
  public void setRecordInfo(List<CustomerRecordInfoDto> recordInfo) {
    this.recordInfo = recordInfo;
  }

  public void setRepayOrigin(String repayOrigin) {
    this.repayOrigin = repayOrigin;
  }

  public void setRepaymentBankOrgCode(String repaymentBankOrgCode) {
    this.repaymentBankOrgCode = repaymentBankOrgCode;
  }

  public void setRepaymentCardNo(String repaymentCardNo) {
    this.repaymentCardNo = repaymentCardNo;
  }

  public void setRepaymentCustomerId(String repaymentCustomerId) {
    this.repaymentCustomerId = repaymentCustomerId;
  }

  public void setRepaymentDay(String repaymentDay) {
    this.repaymentDay = repaymentDay;
  }

  public void setRepaymentMethodCode(String repaymentMethodCode) {
    this.repaymentMethodCode = repaymentMethodCode;
  }

  public void setRepaymentOpeningBank(String repaymentOpeningBank) {
    this.repaymentOpeningBank = repaymentOpeningBank;
  }

  public void setReturnDatetime(String returnDatetime) {
    this.returnDatetime = returnDatetime;
  }

  public void setReturnReason(String returnReason) {
    this.returnReason = returnReason;
  }

  public void setReturnReason1(String returnReason1) {
    this.returnReason1 = returnReason1;
  }

  public void setReturnReason2(String returnReason2) {
    this.returnReason2 = returnReason2;
  }

  public void setSalesmanName(String salesmanName) {
    this.salesmanName = salesmanName;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setTerminalGroupId(String terminalGroupId) {
    this.terminalGroupId = terminalGroupId;
  }

  public void setTerminalGroupName(String terminalGroupName) {
    this.terminalGroupName = terminalGroupName;
  }

  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }

  public void setVehicleBrand(String vehicleBrand) {
    this.vehicleBrand = vehicleBrand;
  }
}
