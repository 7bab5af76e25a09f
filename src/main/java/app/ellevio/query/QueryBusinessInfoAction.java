/*
 * Runs the business-info query by handing the input bean and a new BusinessInfoParam to the shared
 * AppServiceClient. The client returns the reply as a QueryBusinessInfoOutputBean;
 * BizInfoQueryCallback calls this from getOutputBean.
 */
package app.ellevio.query;

import app.gather.webservice.action.BusinessInfoParam;

import com.fr.gather_1.biz_search.bean.QueryBusinessInfoInputBean;
import com.fr.gather_1.biz_search.bean.QueryBusinessInfoOutputBean;
import com.fr.gather_1.webservice.action.BaseWebserviceAction;
import com.fr.gather_1.webservice.service.AppServiceClient;

public class QueryBusinessInfoAction extends BaseWebserviceAction {
	
	public QueryBusinessInfoOutputBean queryBusinessInfo(QueryBusinessInfoInputBean inputBean) {
		return AppServiceClient.getInstance().callService(inputBean, new BusinessInfoParam(), QueryBusinessInfoOutputBean.class);
	}
	
}
