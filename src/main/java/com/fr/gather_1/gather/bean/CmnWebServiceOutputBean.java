/*
 * Shared base for response beans; it adds no fields beyond AppWebServiceOutBean.
 */
package com.fr.gather_1.gather.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

public class CmnWebServiceOutputBean extends AppWebServiceOutBean {

	public static final long serialVersionUID = 1L;

}
