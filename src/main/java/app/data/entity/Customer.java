/*
 * Maps one person of a gather business to the customer table through ORMLite, with identity,
 * document and contact fields stored as columns and dates kept as strings. Each row must point at
 * an owning Gather through the gatherId column. ORMLite stores only that Gather's id, so after a
 * query the gather field holds an object with just its id set unless it is refreshed. The
 * customerRecords list is not a column: it stays null after a query until the caller fills it
 * through setCustomerRecords. Gather and CustomerRecord point back at this class through its
 * personId column.
 */
package app.data.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * 客户实体
 */

@DatabaseTable(tableName = "customer")
public class Customer {
    /**
     * Generated by the database on insert and stored in the personId column; it stays 0 on a new
     * object until create runs, and other tables refer to a customer by this value.
     */
    @DatabaseField(columnName = "personId", generatedId = true)
    public int id;
    /**
     * Required and indexed, so an insert with a null gather is rejected; a Gather not yet created
     * would store its default id of 0, so create the Gather first.
     */
    @DatabaseField(canBeNull = false, columnName = "gatherId", foreign = true, index = true)
    public Gather gather;
    /**
     * Required like customerType below: the NOT NULL column makes the database reject inserts
     * where either is null.
     */
    @DatabaseField(canBeNull = false)
    public String customerCreateWay;
    /**
     * Backed by a unique index, so two rows cannot share the same non-null customerId; the
     * database rejects the second insert.
     */
    @DatabaseField(uniqueIndex = true)
    public String customerId;
    @DatabaseField
    public String nationality;
    @DatabaseField
    public String chgFlg;
    @DatabaseField
    public String returnReason;
    @DatabaseField
    public String gender;
    /**
     * Not annotated, so ORMLite neither stores nor loads it; it is filled and read only in memory.
     */
    public List<CustomerRecord> customerRecords;
    @DatabaseField
    public String createDatetime;
    @DatabaseField
    public String phone;
    @DatabaseField
    public String inputMode;
    @DatabaseField
    public String delFlg;
    @DatabaseField(canBeNull = false)
    public String customerType;
    @DatabaseField
    public String maritalStatus;
    @DatabaseField
    public String idKind;
    @DatabaseField
    public String idBeginDate;
    @DatabaseField
    public String idAddress;
    @DatabaseField
    public String idEndDate;
    @DatabaseField
    public String birthday;
    @DatabaseField
    public String signOrgan;
    /**
     * idNo and customerName below carry plain, non-unique indexes, so duplicate values are
     * allowed.
     */
    @DatabaseField(index = true)
    public String idNo;
    @DatabaseField(index = true)
    public String customerName;
    @DatabaseField
    public String updateDatetime;
    /**
     * Boxed so a missing sort order reads back as null rather than 0.
     */
    @DatabaseField
    public Integer sortNo;

    public Customer() {
    }

    public String getBirthday() {
        return birthday;
    }

    public String getChgFlg() {
        return chgFlg;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getCustomerCreateWay() {
        return customerCreateWay;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerType() {
        return customerType;
    }

    public String getDelFlg() {
        return delFlg;
    }

    public String getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public void setIdBeginDate(String idBeginDate) {
        this.idBeginDate = idBeginDate;
    }

    public String getIdBeginDate() {
        return idBeginDate;
    }

    public void setIdKind(String idKind) {
        this.idKind = idKind;
    }

    public String getIdKind() {
        return idKind;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPhone() {
        return phone;
    }

    public void setSignOrgan(String signOrgan) {
        this.signOrgan = signOrgan;
    }

    /**
     * Returns customerName as the text form, which is null when no name was set.
     */
    @Override
    public String toString() {
        return customerName;
    }

    public void setUpdateDatetime(String updateDatetime) {
        this.updateDatetime = updateDatetime;
    }

    public String getSignOrgan() {
        return signOrgan;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public String getUpdateDatetime() {
        return updateDatetime;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setChgFlg(String chgFlg) {
        this.chgFlg = chgFlg;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setCustomerCreateWay(String customerCreateWay) {
        this.customerCreateWay = customerCreateWay;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public void setDelFlg(String delFlg) {
        this.delFlg = delFlg;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIdAddress(String idAddress) {
        this.idAddress = idAddress;
    }

    public String getIdAddress() {
        return idAddress;
    }

    public void setIdEndDate(String idEndDate) {
        this.idEndDate = idEndDate;
    }

    public String getIdEndDate() {
        return idEndDate;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    public String getInputMode() {
        return inputMode;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    public List<CustomerRecord> getCustomerRecords() {
        return customerRecords;
    }

    public String getReturnReason() {
        return returnReason;
    }

    public void setGather(Gather gather) {
        this.gather = gather;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through here; nothing is written to the database.
     */
    public void setCustomerRecords(List<CustomerRecord> customerRecords) {
        this.customerRecords = customerRecords;
    }
}
