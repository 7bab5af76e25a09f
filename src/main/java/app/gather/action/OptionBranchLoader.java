/*
 * Loads the option branch list for a LoadingSpinner and fills it. process builds a request from
 * the user's branch and dealer group IDs, the requested option branch type and a business type,
 * then calls the option branch service. accept turns a non-empty branch list into dictionary
 * entries, sets them on the spinner and shows it.
 */
package app.gather.action;

import app.data.entity.DictionaryEntry;
import app.gather.action.api.GetOptionBranchListAction;

import com.fr.gather_1.gather.FragmentGatherBiz;
import com.fr.gather_1.gather.bean.GetOptionBranchListInputBean;
import com.fr.gather_1.gather.bean.GetOptionBranchListOutputBean;
import com.fr.gather_1.gather.model.OptionBranchDto;
import com.fr.gather_1.global.weight.LoadingSpinner;

import java.util.ArrayList;
import java.util.List;

public class OptionBranchLoader
        implements LoadingSpinner.ProcessCallback<GetOptionBranchListOutputBean> {

    public final FragmentGatherBiz biz;
    public final String optionBranchType;
    public final LoadingSpinner spinner;

    public OptionBranchLoader(FragmentGatherBiz biz, String optionBranchType,
                              LoadingSpinner spinner) {
        this.biz = biz;
        this.optionBranchType = optionBranchType;
        this.spinner = spinner;
    }

    @Override
    public GetOptionBranchListOutputBean process() {
        GetOptionBranchListInputBean input = new GetOptionBranchListInputBean();
        input.setBranchId(biz.gatherManager.getUserInfo().getBranchId());
        input.setDealerGroupId(biz.gatherManager.getUserInfo().getDealerGroupId());
        input.setOptionBranchType(optionBranchType);

        // Before the activity holds a business, the activity's own business type is sent; once a
        // business exists, that business's type is used.
        if (biz.activity.getBusiness() == null) {
            input.setBusinessType(biz.activity.getBusinessType());

        } else {
            input.setBusinessType(biz.activity.getBusiness().getBusinessType());
        }

        return new GetOptionBranchListAction().execute(input);
    }

    @Override
    public boolean accept(GetOptionBranchListOutputBean result) {
        if (result != null
                && result.getOptionBranchList() != null
                && !result.getOptionBranchList().isEmpty()) {

            // 选项网点
            List<DictionaryEntry> optionBranchDict = new ArrayList<>();

            // 类型为"1"时首项为空选项
            if ("1".equals(optionBranchType)) {
                // The blank entry has an empty key and a three-space label. With two branches,
                // type "1" therefore yields three items and any other type yields two.
                optionBranchDict.add(new DictionaryEntry("", "   "));
            }

            for (OptionBranchDto optionBranch : result.getOptionBranchList()) {
                optionBranchDict.add(new DictionaryEntry(optionBranch.getOptionBranchId(),
                        optionBranch.getOptionBranchName()));
            }

            // A null or empty list skips this block, so the spinner's items and visibility stay as
            // they were.
            spinner.setItems(optionBranchDict);
            spinner.showSpinner();
        }

        // Returns true for every result, including null.
        return true;
    }
}
