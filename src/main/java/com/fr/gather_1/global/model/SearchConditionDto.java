package com.fr.gather_1.global.model;

import java.io.Serializable;

/**
 * 検索条件格納クラス
 *
 */
public class SearchConditionDto implements Serializable {

  /**
   * serialVersionUID
   */
  public static final long serialVersionUID = 1L;

  /** 業務ID */
  public String businessId;

  /** 番号 */
  public String applicationNo;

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
   * @return the applicationNo
   */
  public String getApplicationNo() {
    return applicationNo;
  }

  /**
   * @param applicationNo the applicationNo to set
   */
  public void setApplicationNo(String applicationNo) {
    this.applicationNo = applicationNo;
  }
}
