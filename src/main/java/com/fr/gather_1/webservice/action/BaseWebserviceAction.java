package com.fr.gather_1.webservice.action;

/**
 * WebService请求ACTION基类<br>
 * (如果需要添加共通处理可以在这里修改)
 */
public class BaseWebserviceAction {

}
