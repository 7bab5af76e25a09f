package com.fr.gather_1.webservice.param;

/**
 * WebService接口参数接口<br>
 */
public interface IWebserviceActionParam {

	/**
	 * @return 方法名称
	 */
	public String getMethodName();

	/**
	 * @return SoapAction
	 */
	public String getSoapAction();

	/**
	 * @return 输入参数名称
	 */
	public String getParamName();

	/**
	 * @return 超时时间
	 */
	public int getTimeout();
}
