/*
 * Web-service input bean carrying a single appKey string over the AppWebServiceInputBean fields,
 * with a plain getter and setter and no validation.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

public class AppVersionInputBean extends AppWebServiceInputBean {

    /**
     * serialVersionUID值
     */
    public static final long serialVersionUID = 1L;
    /**
     * AppKey
     */
    public String appKey;

    public String getAppKey() {
        return appKey;
    }
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
