/*
 * Request bean for a web-service call that carries a single free-text query condition.
 */
package com.fr.gather_1.biz_search.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

public class QueryBusinessInfoInputBean extends AppWebServiceInputBean {

    public static final long serialVersionUID = 1L;

    public String queryCondition;

    public String getQueryCondition() {
        return queryCondition;
    }

    public void setQueryCondition(String queryCondition) {
        this.queryCondition = queryCondition;
    }
}
