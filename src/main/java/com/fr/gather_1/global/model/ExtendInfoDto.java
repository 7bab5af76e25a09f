package com.fr.gather_1.global.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

/**
 * 拡張情報Form
 *
 */
public class ExtendInfoDto extends AppBaseDto {

  /**
   * Fixed serial version; changing it breaks deserialization of earlier serialized instances.
   */
  public static final long serialVersionUID = 1L;

  /**
   * 拡張情報ID
   */
  public String extendInfoId;


  /**
   * 業務区分
   */
  public String businessType;

  /**
   * 実行ID
   */
  public String businessId;

  /**
   * 項目設定ID
   */
  public String tableConfigId;

  /**
   * 選択項目値
   */
  public String extendInfoValue;

  /**
   * 選択項目名称
   */
  public String chooseOptionName;

  /**
   * お客様ID
   */
  public String customerId;

  /**
   * @return the extendInfoId
   */
  public String getExtendInfoId() {
    return extendInfoId;
  }

  /**
   * @param extendInfoId the extendInfoId to set
   */
  public void setExtendInfoId(String extendInfoId) {
    this.extendInfoId = extendInfoId;
  }

  /**
   * @return the businessType
   */
  public String getBusinessType() {
    return businessType;
  }

  /**
   * @param businessType the businessType to set
   */
  public void setBusinessType(String businessType) {
    this.businessType = businessType;
  }

  /**
   * @return the businessId
   */
  public String getBusinessId() {
    return businessId;
  }

  /**
   * @param businessId the businessId to set
   */
  public void setBusinessId(String businessId) {
    this.businessId = businessId;
  }

  /**
   * @return the tableConfigId
   */
  public String getTableConfigId() {
    return tableConfigId;
  }

  /**
   * @param tableConfigId the tableConfigId to set
   */
  public void setTableConfigId(String tableConfigId) {
    this.tableConfigId = tableConfigId;
  }

  /**
   * @return the extendInfoValue
   */
  public String getExtendInfoValue() {
    return extendInfoValue;
  }

  /**
   * @param extendInfoValue the extendInfoValue to set
   */
  public void setExtendInfoValue(String extendInfoValue) {
    this.extendInfoValue = extendInfoValue;
  }

  /**
   * @return the chooseOptionName
   */
  public String getChooseOptionName() {
    return chooseOptionName;
  }

  /**
   * @param chooseOptionName the chooseOptionName to set
   */
  public void setChooseOptionName(String chooseOptionName) {
    this.chooseOptionName = chooseOptionName;
  }

  /**
   * @return the customerId
   */
  public String getCustomerId() {
    return customerId;
  }

  /**
   * @param customerId the customerId to set
   */
  public void setCustomerId(String customerId) {
    this.customerId = customerId;
  }
}
