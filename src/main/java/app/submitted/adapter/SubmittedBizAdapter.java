/*
 * Binds submitted-business beans to list rows showing customer name, application number and commit
 * date, and colours every case-insensitive occurrence of the filter text. refresh swaps in a new
 * list and a lowercased filter, then redraws. getView fills each row, using placeholder strings
 * for empty fields. Non-empty fields go through highlightMatch when a filter is set, and
 * highlightFrom then walks the matches recursively.
 */
package app.submitted.adapter;

import app.common.dialog.DateUtils;
import app.gather.cache.AppContext;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.gather_1.submitted.bean.SubmittedBizBean;
import com.fr.gather_1.vw.R;

import java.util.List;

public class SubmittedBizAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public List<SubmittedBizBean> bizList;
	public int highlightColor;

	/**
	 * Null until refresh is first called; while it is null or empty, getView sets names and
	 * numbers as plain text.
	 */
	public String filterText;

	public AppContext configManager;

	public Context context;

	public SubmittedBizAdapter(Context context, List<SubmittedBizBean> bizList) {
		this.context = context;
		this.bizList = bizList;
		inflater = LayoutInflater.from(context);

		Resources r = context.getResources();
		highlightColor = r.getColor(R.color.main);

		configManager = AppContext.getInstance();
	}

	public void refresh(List<SubmittedBizBean> bizList, String filterText) {
		this.bizList = bizList;
		// The filter is lowercased once here so it can be matched against the lowercased row text
		// in highlightMatch; refresh therefore needs a non-null filterText.
		this.filterText = filterText.toLowerCase();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return bizList.size();
	}

	@Override
	public Object getItem(int position) {
		return bizList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a bean when the list is refreshed in
		// another order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
		// run only once per inflated row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.submitted_list_item,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.custName);
			holder.applyNumView = (TextView) convertView
					.findViewById(R.id.applyNum);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.submitTime);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SubmittedBizBean bizBean = bizList.get(position);

		String custName = "";
		if (bizBean.getPrimaryCust() != null) {
			custName = bizBean.getPrimaryCust().getCustomerName();
		}

		// A missing or empty primary customer name shows a placeholder built from the dictionary
		// label for category OrgCusTp, code 0; the placeholder is never highlighted.
		if (TextUtils.isEmpty(custName)) {
			String primaryCustName = configManager.getDictionaryCache().getLabel(
					"OrgCusTp", "0");
			holder.nameView.setText(context.getString(R.string.comm_txt_no_primary,
					primaryCustName));
		} else if (TextUtils.isEmpty(filterText)) {
			holder.nameView.setText(custName);
		} else {
			highlightMatch(custName, holder.nameView);
		}

		String applyNum = bizBean.getGather().getApplyNum();
		if (TextUtils.isEmpty(applyNum)) {
			holder.applyNumView.setText(context.getString(R.string.comm_txt_no_applynum));
		} else if (TextUtils.isEmpty(filterText)) {
			holder.applyNumView.setText(applyNum);
		} else {
			highlightMatch(applyNum, holder.applyNumView);
		}

		// The stored commit time is parsed as yyyyMMddHHmmss and shown as a Chinese year-month-day
		// date, with no zero padding on month and day.
		String timeStr = DateUtils.convertDateFormat(bizBean.getGather().getCommitTime(),
				"yyyyMMddHHmmss", "yyyy年M月d日");
		holder.timeView.setText(timeStr);
		return convertView;
	}

	public final void highlightMatch(String matchText, TextView txtView) {
		SpannableStringBuilder spanBuilder = new SpannableStringBuilder(
				matchText);

		// Matches are found in a lowercased copy, but the spans are set on the original text, so
		// the row keeps its original case.
		String lowerText = matchText.toLowerCase();
		highlightFrom(lowerText, spanBuilder, 0);

		txtView.setText(spanBuilder);
	}

	public final void highlightFrom(String matchText,
			SpannableStringBuilder spanBuilder, int fromIndex) {
		// Each search resumes at the end of the previous match, so matches never overlap. For
		// example, filter "ab" in "xabab" finds index 1, spans 1 to 3, resumes at 3, and finds
		// index 3. That second match spans 3 to 5, which equals the length, so it stops.
		int index = matchText.indexOf(filterText, fromIndex);
		if (index < 0) {
			return;
		}

		int endIndex = index + filterText.length();
		spanBuilder.setSpan(new ForegroundColorSpan(highlightColor), index,
				endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		// A match that ends at the last character leaves nothing more to search, so the recursion
		// stops here.
		if (endIndex == matchText.length()) {
			return;
		}

		highlightFrom(matchText, spanBuilder, endIndex);
	}

	/**
	 * Caches the three text views of one inflated row so that recycled rows skip the view lookups.
	 */
	private final class ViewHolder {
		public TextView nameView;
		public TextView applyNumView;
		public TextView timeView;
	}
}
