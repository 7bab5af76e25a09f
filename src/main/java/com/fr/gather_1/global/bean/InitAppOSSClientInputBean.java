/*
 * Input bean that adds no fields to AppWebServiceInputBean; only the serialVersionUID is declared.
 */
package com.fr.gather_1.global.bean;

import com.fr.gather_1.webservice.bean.AppWebServiceInputBean;

public class InitAppOSSClientInputBean extends AppWebServiceInputBean {


    /**
     * serialVersionUID值
     */
    public static final long serialVersionUID = 1L;
}
