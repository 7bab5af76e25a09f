/*
 * Response bean for the business query, holding the returned BusinessInfoDto list, which stays
 * null until it is set.
 */
package com.fr.gather_1.biz_search.bean;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

import java.util.List;

public class QueryBusinessInfoOutputBean extends AppWebServiceOutBean {
    public static final long serialVersionUID = 1L;

    public List<BusinessInfoDto> businessInfo;

    public List<BusinessInfoDto> getBusinessInfo() {
        return businessInfo;
    }

    public void setBusinessInfo(List<BusinessInfoDto> businessInfo) {
        this.businessInfo = businessInfo;
    }


}
