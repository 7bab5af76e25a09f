/*
 * Asks the web service for the current state of the business ids that the push-business DAO holds
 * for the logged-in user, and hands the reply to MainActivity for syncing. getOutputBean reads
 * those ids, sends one search condition per id in mode "2", and keeps the list in businessIds.
 * beforeCloseProgress passes that same list with the reply to syncBusinessList, so it relies on
 * getOutputBean having run first.
 */
package app.ui.callback;

import app.webservice.action.GetReturnBusinessAction;

import com.fr.gather_1.global.bean.GetReturnBusinessInputBean;
import com.fr.gather_1.global.bean.GetReturnBusinessOutputBean;
import com.fr.gather_1.global.model.SearchConditionDto;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.webservice.task.WebserviceAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class BusinessIdCallback implements WebserviceAsyncTask.OnCallServiceListener<GetReturnBusinessOutputBean> {
    public final VersionCheckCallback owner;

    public List<String> businessIds;

    public BusinessIdCallback(VersionCheckCallback owner) {
        this.owner = owner;
    }

    @Override
    public boolean beforeCloseProgress(GetReturnBusinessOutputBean output) {
        return this.owner.activity.syncBusinessList(output, this.businessIds);
    }

    @Override
    public GetReturnBusinessOutputBean getOutputBean() {
        GetReturnBusinessInputBean input = new GetReturnBusinessInputBean();
        input.setMode("2");
        final List<SearchConditionDto> conditions = new ArrayList<>();
        final MainActivity activity = this.owner.activity;
        this.businessIds = MainActivity.getPushBusinessDao(activity)
                .getBusinessIdListByLoginId(MainActivity.getSessionManager(activity).getUserInfo().getLoginId());
        // An empty id list still sends a request, with an empty condition list.
        for (String id : this.businessIds) {
            SearchConditionDto dto = new SearchConditionDto();
            dto.setBusinessId(id);
            conditions.add(dto);
        }
        input.setSearchConditions(conditions);
        GetReturnBusinessAction action = new GetReturnBusinessAction();

        return action.getReturnBusiness(input);
    }
}
