/*
 * Web-service output bean wrapping one AppVersionDto in versionInfo; the getter returns whatever
 * was last set, or null if nothing was.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.global.model.AppVersionDto;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

public class AppVersionOutputBean extends AppWebServiceOutBean {

    /**
     * serialVersionUID值
     */
    public static final long serialVersionUID = 1L;
    /**
     * 版本信息
     */
    public AppVersionDto versionInfo;
    public AppVersionDto getVersionInfo() {
        return versionInfo;
    }
    public void setVersionInfo(AppVersionDto versionInfo) {
        this.versionInfo = versionInfo;
    }
}
