/*
 * Rebuilds the submitted-business list each time the loading list view loads. It clears the
 * fragment's bean list and appends every committed business, read in the fragment's current sort
 * order. It then makes that full list the filtered list and wraps it in a new adapter, which is
 * stored on the fragment and returned. All state lives on the fragment and is reached through its
 * static accessors.
 */
package app.submitted;

import app.data.entity.Gather;
import app.submitted.adapter.SubmittedBizAdapter;

import android.widget.BaseAdapter;

import com.fr.gather_1.global.weight.LoadingListView;
import com.fr.gather_1.submitted.FragmentSubmitted;
import com.fr.gather_1.submitted.bean.SubmittedBizBean;

import java.util.ArrayList;
import java.util.List;

public class SubmittedListProvider implements LoadingListView.AsyncLoader
{
	public final FragmentSubmitted submitted;
	
	public SubmittedListProvider(FragmentSubmitted submitted)
	{
		this.submitted = submitted;
	}

	@Override
	public BaseAdapter loadAdapter()
	{
		FragmentSubmitted.setAllBeans(submitted, new ArrayList<SubmittedBizBean>());
		
		List<Gather> bizEntities = FragmentSubmitted
			.getGatherDao(submitted).getCommittedBiz(FragmentSubmitted.getSortOrder(submitted));
		
		// A null DAO result leaves the freshly cleared list empty rather than failing.
		if (bizEntities != null)
		{
			for (Gather bizEntity : bizEntities)
			{
				FragmentSubmitted.appendGather(submitted, bizEntity);
			}
		}
		
		FragmentSubmitted.setFilteredBeans(submitted, FragmentSubmitted.getAllBeans(submitted));

		FragmentSubmitted.setAdapter(submitted, new SubmittedBizAdapter(
			FragmentSubmitted.getMainActivity(submitted),
			FragmentSubmitted.getFilteredBeans(submitted)));

		return FragmentSubmitted.getAdapter(submitted);
	}

	@Override
	public void onLoadComplete()
	{//EMPTY
	}
}
