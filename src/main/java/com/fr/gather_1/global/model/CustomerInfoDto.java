/*
 * Holds one customer's values as public fields, with matching getters and setters that copy values
 * in and out unchanged, on top of what AppBaseDto contributes. Every instance field apart from
 * personId, sortNo and customerRecordInfo is a String, so dates, flags and codes are stored
 * exactly as supplied, with no parsing or checks. Nothing in this class refers back to a
 * BusinessInfoDto that may list it.
 */
package com.fr.gather_1.global.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

import java.util.List;

public class CustomerInfoDto extends AppBaseDto {

  /**
   * Set to the same fixed 1L as BusinessInfoDto. If the class is serializable through its parent,
   * serialized forms stay compatible only while this value is unchanged.
   */
  public static final long       serialVersionUID         = 1L;

  /**
   * A primitive int, so it reads 0 until set and 0 cannot be told apart from a missing id.
   * customerId, by contrast, is null until set.
   */
  public int                     personId;
  public String                  customerId;
  public String                  customerName;
  public String                  customerType;
  public String                  customerCreateWay;
  public String                  customerCreateDatetime;
  public String                  customerUpdateDatetime;
  public String                  customerDownloadDatetime;
  public String                  idType;
  public String                  idNo;
  public String                  idEndDate;
  public String                  idAddress;
  public String                  returnReason;
  public String                  phoneMobile;
  public String                  gender;
  public String                  nationality;
  public String                  signOrgan;
  public String                  maritalStatus;
  public String                  birthday;
  /**
   * chgFlg, delFlg and ignoreFlg are Strings, not booleans. Nothing here limits their values, and
   * null means the flag was never assigned.
   */
  public String                  chgFlg;
  public String                  delFlg;
  /**
   * Integer so it can be null. Sorting customers by it with a natural-order comparator throws
   * NullPointerException on an unset entry unless nulls are handled.
   */
  public Integer                 sortNo;
  public String                  ignoreFlg;
  public String                  inputMode;
  public String                  idBeginDate;

  /**
   * Starts null rather than empty. It is separate from BusinessInfoDto.recordInfo, and nothing
   * here keeps the two in sync.
   */
  public List<CustomerRecordInfoDto>    customerRecordInfo;

  public String getBirthday() {
    return birthday;
  }

  public String getChgFlg() {
    return chgFlg;
  }

  public String getCustomerCreateDatetime() {
    return customerCreateDatetime;
  }

  public String getCustomerCreateWay() {
    return customerCreateWay;
  }

  public String getCustomerDownloadDatetime() {
    return customerDownloadDatetime;
  }

  public String getCustomerId() {
    return customerId;
  }

  public String getCustomerName() {
    return customerName;
  }

  /**
   * Returns the live list, or null if it was never set, so changes made through it alter this
   * object.
   */
  public List<CustomerRecordInfoDto> getCustomerRecordInfo() {
    return customerRecordInfo;
  }

  public String getCustomerType() {
    return customerType;
  }

  public String getCustomerUpdateDatetime() {
    return customerUpdateDatetime;
  }

  public String getDelFlg() {
    return delFlg;
  }

  public String getGender() {
    return gender;
  }

  public String getIdAddress() {
    return idAddress;
  }

  public String getIdBeginDate() {
    return idBeginDate;
  }

  public String getIdEndDate() {
    return idEndDate;
  }

  public String getIdNo() {
    return idNo;
  }

  public String getIdType() {
    return idType;
  }

  public String getIgnoreFlg() {
    return ignoreFlg;
  }

  public String getInputMode() {
    return inputMode;
  }

  public String getMaritalStatus() {
    return maritalStatus;
  }

  public String getNationality() {
    return nationality;
  }

  /**
   * Returns 0 when personId was never set, because the field is a primitive int.
   */
  public int getPersonId() {
    return personId;
  }

  public String getPhoneMobile() {
    return phoneMobile;
  }

  public String getReturnReason() {
    return returnReason;
  }

  public String getSignOrgan() {
    return signOrgan;
  }

  public Integer getSortNo() {
    return sortNo;
  }

  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  public void setChgFlg(String chgFlg) {
    this.chgFlg = chgFlg;
  }

  public void setCustomerCreateDatetime(String customerCreateDatetime) {
    this.customerCreateDatetime = customerCreateDatetime;
  }

  public void setCustomerCreateWay(String customerCreateWay) {
    this.customerCreateWay = customerCreateWay;
  }

  public void setCustomerDownloadDatetime(String customerDownloadDatetime) {
    this.customerDownloadDatetime = customerDownloadDatetime;
  }

  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }

  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  /**
   * Stores the given list reference without copying, so later changes to the caller's list appear
   * here; passing null clears it.
   */
  public void setCustomerRecordInfo(List<CustomerRecordInfoDto> customerRecordInfo) {
    this.customerRecordInfo = customerRecordInfo;
  }

  public void setCustomerType(String customerType) {
    this.customerType = customerType;
  }

  public void setCustomerUpdateDatetime(String customerUpdateDatetime) {
    this.customerUpdateDatetime = customerUpdateDatetime;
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

  public void setIdBeginDate(String idBeginDate) {
    this.idBeginDate = idBeginDate;
  }

  public void setIdEndDate(String idEndDate) {
    this.idEndDate = idEndDate;
  }

  public void setIdNo(String idNo) {
    this.idNo = idNo;
  }

  public void setIdType(String idType) {
    this.idType = idType;
  }

  public void setIgnoreFlg(String ignoreFlg) {
    this.ignoreFlg = ignoreFlg;
  }

  public void setInputMode(String inputMode) {
    this.inputMode = inputMode;
  }

  public void setMaritalStatus(String maritalStatus) {
    this.maritalStatus = maritalStatus;
  }

  public void setNationality(String nationality) {
    this.nationality = nationality;
  }

  public void setPersonId(int personId) {
    this.personId = personId;
  }

  public void setPhoneMobile(String phoneMobile) {
    this.phoneMobile = phoneMobile;
  }

  public void setReturnReason(String returnReason) {
    this.returnReason = returnReason;
  }

  public void setSignOrgan(String signOrgan) {
    this.signOrgan = signOrgan;
  }

  /**
   * Accepts null or any int, including values that repeat across customers; no ordering rule is
   * enforced here.
   */
  public void setSortNo(Integer sortNo) {
    this.sortNo = sortNo;
  }
}
