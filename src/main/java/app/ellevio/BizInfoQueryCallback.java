/*
 * Supplies the work and the result handling for a business-info web-service task. getOutputBean
 * runs the query with the owning starter's keyword. beforeCloseProgress passes the result list to
 * the owner's fragment through forwardResults. It passes null when there is no response or the
 * result flag is false, and then shows a toast or the service message on the fragment's activity.
 */
package app.ellevio;

import app.ellevio.query.QueryBusinessInfoAction;
import app.common.util.UiMessenger;

import com.fr.gather_1.biz_search.FragmentElleVio;
import com.fr.gather_1.biz_search.bean.QueryBusinessInfoInputBean;
import com.fr.gather_1.biz_search.bean.QueryBusinessInfoOutputBean;
import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import java.util.List;

public class BizInfoQueryCallback implements WebserviceAsyncTask.OnCallServiceListener<QueryBusinessInfoOutputBean> {

	public final ElleVioStarter owner;

	public BizInfoQueryCallback(ElleVioStarter elleVioStarter) {
		this.owner = elleVioStarter;
	}

	@Override
	public boolean beforeCloseProgress(QueryBusinessInfoOutputBean outputBean) {
		// A null bean means no response was obtained; null results are forwarded and no message is
		// shown.
		if (outputBean == null) {
			FragmentElleVio.forwardResults(owner.search, null, true);
		} else {
			if (outputBean.isResult()) {
				List<BusinessInfoDto> results = outputBean.getBusinessInfo();
				FragmentElleVio.forwardResults(owner.search, results, true);
				// Results are forwarded first; a null or empty list then also shows the no-result
				// toast.
				if (results == null || results.isEmpty()) {
					UiMessenger.getInstance().showShortToastById(FragmentElleVio.getActivity2(owner.search), R.string.biz_search_no_result);
				}
			} else {
				FragmentElleVio.forwardResults(owner.search, null, true);
				// The failed bean itself is handed over so that its service message can be shown.
				UiMessenger.getInstance().showServiceMessage(FragmentElleVio.getActivity2(owner.search), outputBean);
			}
		}
		return true;
	}

	@Override
	public QueryBusinessInfoOutputBean getOutputBean() {
		// The keyword comes from the ElleVioStarter that created this callback.
		QueryBusinessInfoInputBean inputBean = new QueryBusinessInfoInputBean();
		inputBean.setQueryCondition(owner.keyword);
		return new QueryBusinessInfoAction().queryBusinessInfo(inputBean);
	}

}
