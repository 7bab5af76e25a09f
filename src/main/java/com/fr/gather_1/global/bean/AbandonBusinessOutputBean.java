/*
 * Output bean that adds no fields to AppWebServiceOutBean and declares only a serialVersionUID.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

public class AbandonBusinessOutputBean extends AppWebServiceOutBean {

	/**
	 * serialVersionUID值
	 */
	public static final long serialVersionUID = 1L;
}
