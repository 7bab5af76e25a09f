/*
 * Defines the ORMLite row of the mortgage table, holding one property's certificate details and
 * the loan set against it. Each public field annotated with DatabaseField becomes a column, and
 * the database assigns id on insert and stores it under the column name mortgageId. Every value
 * except the two int fields is kept as text, so amounts, rates and dates are persisted exactly as
 * set, with no parsing, format check or range check. Callers may use the public fields directly or
 * the getters and setters, which only read or assign.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 *
 * 按揭信息
 */
@DatabaseTable(tableName = "mortgage")//房贷
public class Mortgage {
    /**
     * 序号id
     */
    @DatabaseField(columnName = "mortgageId", generatedId = true)
    public int id ;

    /**
     * 采集id
     */
    @DatabaseField
    public int gatherId ;

    /**
     * 房产证内容 地址
     */
    @DatabaseField
    public String houseAddress;
    /**
     * 房产证内容 建筑面积
     */
    @DatabaseField
    public String houseArea;
    /**
     * 房产证内容 建成时间
     */
    @DatabaseField
    public String constructionTime;
    /**
     * 房产证内容 权证号
     */
    @DatabaseField
    public String housePropertyNumber;
    /**
     * 房产证内容 产权人
     */
    @DatabaseField
    public String housePropertyOwner;
    /**
     * 房产证内容 房产估价
     */
    @DatabaseField
    public String houseEvaluationPrice;

    /**
     * Like every amount below, this is a String, so a value such as 500000 or 500,000.00 is stored
     * verbatim and any sum or comparison has to parse it first.
     */
    @DatabaseField
    public String houseLoanAmount;//房贷金额

    @DatabaseField
    public String loanAmount;//贷款申请金额

    /**
     * Stored as given: the class never derives it from loanAmount and houseEvaluationPrice, so
     * keeping the three consistent is up to whoever sets them.
     */
    @DatabaseField
    public String loanPercentage;//贷款成数

    @DatabaseField
    public String loanTerm;//贷款期限

    @DatabaseField
    public String repaymentMethod;//还款方式

    @DatabaseField
    public String repayOrigin;//还款来源

    @DatabaseField
    public String prepayType;//提前还款方式

    @DatabaseField
    public String lendingAmount;//发放金额

    @DatabaseField
    public String lendingBank;//发放银行以及支行

    /**
     * Both loan dates are free text; nothing here checks their format or that loanDateFrom falls
     * before loanDateTo.
     */
    @DatabaseField
    public String loanDateFrom;//贷款起始日期

    @DatabaseField
    public String loanDateTo;//贷款终止日期

    @DatabaseField
    public String loanOutstandingBalance;//贷款未还余额

    /**
     * Also text, so a rate entered as 4.9 and one entered as 4.90 are stored as different strings.
     */
    @DatabaseField
    public String loanAnnualRate;//年利率

    @DatabaseField
    public String mortgageObligee;//抵押权人

    @DatabaseField
    public String mortgageFlag;//抵押标志

    @DatabaseField
    public String collectionAccountNumber;//还款集合账号

    @DatabaseField
    public String collectionAccountOpenBank;//还款集合账号开户行

    @DatabaseField
    public String loanModel;//贷款模式

    @DatabaseField
    public String loanUsage;//贷款用途

    /**
     * Persisted like the other columns but given no getter or setter, so it is reached only
     * through the public field and stays null in a new object until assigned.
     */
    @DatabaseField
    public String delFlg;

    /**
     * From here down the accessors are plain pass-throughs in no particular order; every field
     * except id and delFlg has both a getter and a setter.
     */
    public String getCollectionAccountNumber() {
        return collectionAccountNumber;
    }

    public String getCollectionAccountOpenBank() {
        return collectionAccountOpenBank;
    }

    public String getConstructionTime() {
        return constructionTime;
    }

    /**
     * Setters assign whatever they receive, null included, so a null written here is stored as a
     * null column.
     */
    public void setHouseAddress(String houseAddress) {
        this.houseAddress = houseAddress;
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

    public void setHousePropertyNumber(String housePropertyNumber) {
        this.housePropertyNumber = housePropertyNumber;
    }

    public void setHousePropertyOwner(String housePropertyOwner) {
        this.housePropertyOwner = housePropertyOwner;
    }

    public String getHousePropertyOwner() {
        return housePropertyOwner;
    }

    public void setLendingBank(String lendingBank) {
        this.lendingBank = lendingBank;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    public String getLoanAmount() {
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

    public void setLoanOutstandingBalance(String loanOutstandingBalance) {
        this.loanOutstandingBalance = loanOutstandingBalance;
    }

    public String getLoanOutstandingBalance() {
        return loanOutstandingBalance;
    }

    public String getLoanPercentage() {
        return loanPercentage;
    }

    public String getLoanTerm() {
        return loanTerm;
    }

    public void setMortgageFlag(String mortgageFlag) {
        this.mortgageFlag = mortgageFlag;
    }

    public void setMortgageObligee(String mortgageObligee) {
        this.mortgageObligee = mortgageObligee;
    }

    public void setPrepayType(String prepayType) {
        this.prepayType = prepayType;
    }

    public String getPrepayType() {
        return prepayType;
    }

    public String getRepayOrigin() {
        return repayOrigin;
    }

    public String getRepaymentMethod() {
        return repaymentMethod;
    }


    public void setCollectionAccountNumber(String collectionAccountNumber) {
        this.collectionAccountNumber = collectionAccountNumber;
    }

    public void setCollectionAccountOpenBank(String collectionAccountOpenBank) {
        this.collectionAccountOpenBank = collectionAccountOpenBank;
    }

    public void setConstructionTime(String constructionTime) {
        this.constructionTime = constructionTime;
    }

    /**
     * gatherId is a primitive int, so an object that is never given one is persisted with 0 rather
     * than null.
     */
    public int getGatherId() {
        return gatherId;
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

    public String getHouseLoanAmount() {
        return houseLoanAmount;
    }

    public String getHousePropertyNumber() {
        return housePropertyNumber;
    }

    public void setLendingAmount(String lendingAmount) {
        this.lendingAmount = lendingAmount;
    }

    public String getLendingAmount() {
        return lendingAmount;
    }

    public String getLendingBank() {
        return lendingBank;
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

    public String getLoanModel() {
        return loanModel;
    }

    public void setLoanPercentage(String loanPercentage) {
        this.loanPercentage = loanPercentage;
    }

    public void setLoanTerm(String loanTerm) {
        this.loanTerm = loanTerm;
    }

    public void setLoanUsage(String loanUsage) {
        this.loanUsage = loanUsage;
    }

    public String getLoanUsage() {
        return loanUsage;
    }

    public String getMortgageFlag() {
        return mortgageFlag;
    }

    public String getMortgageObligee() {
        return mortgageObligee;
    }

    public void setRepayOrigin(String repayOrigin) {
        this.repayOrigin = repayOrigin;
    }

    public void setRepaymentMethod(String repaymentMethod) {
        this.repaymentMethod = repaymentMethod;
    }

    public void setGatherId(int gatherId) {
        this.gatherId = gatherId;
    }
}
