/*
 * Carries six string values on top of whatever AppBaseDto contributes. Each value can be reached
 * either as a public field or through its matching getter and setter, and nothing checks or
 * converts it on the way.
 */
package com.fr.gather_1.global.model;

import com.fr.gather_1.webservice.model.AppBaseDto;

public class AppVersionDto extends AppBaseDto{

  public String appNamespace;
  public String appWsdl;
  public String appVersionNo;
  public String configVersionNo;
  public String appDownloadPath;
  /**
   * Held as a String, so any flag value is kept exactly as received. Null means it was never set,
   * and nothing here turns it into a boolean.
   */
  public String versionNoticeFlag;

  public String getAppDownloadPath() {
    return appDownloadPath;
  }

  public String getAppNamespace() {
    return appNamespace;
  }

  public String getAppVersionNo() {
    return appVersionNo;
  }

  public String getAppWsdl() {
    return appWsdl;
  }

  public String getConfigVersionNo() {
    return configVersionNo;
  }

  public String getVersionNoticeFlag() {
    return versionNoticeFlag;
  }

  public void setAppDownloadPath(String appDownloadPath) {
    this.appDownloadPath = appDownloadPath;
  }

  public void setAppNamespace(String appNamespace) {
    this.appNamespace = appNamespace;
  }

  public void setAppVersionNo(String appVersionNo) {
    this.appVersionNo = appVersionNo;
  }

  public void setAppWsdl(String appWsdl) {
    this.appWsdl = appWsdl;
  }

  public void setConfigVersionNo(String configVersionNo) {
    this.configVersionNo = configVersionNo;
  }

  public void setVersionNoticeFlag(String versionNoticeFlag) {
    this.versionNoticeFlag = versionNoticeFlag;
  }


}
