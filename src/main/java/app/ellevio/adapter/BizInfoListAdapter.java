/*
 * Adapts a list of BusinessInfoDto to rows of the biz_search_list_item layout. getView inflates a
 * row once and caches its child views in a ViewHolder tag. It then fills the application number,
 * the first customer's name and the submit time. It shows exactly one of the returned, passed,
 * not-passed or checking states. When GatherUtils.enabled is set, that state is replaced by the
 * phase text, coloured through phaseColor.
 */
package app.ellevio.adapter;

import app.common.dialog.StringUtils;

import app.gather.common.GatherUtils;
import app.common.dialog.DateUtils;
import app.gather.cache.AppContext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fr.gather_1.global.model.BusinessInfoDto;
import com.fr.gather_1.global.model.CustomerInfoDto;
import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.List;

public class BizInfoListAdapter extends BaseAdapter {

	public List<BusinessInfoDto> items;
	public Context context;

	public BizInfoListAdapter(Context context, @Nullable List<BusinessInfoDto> items) {
		this.context = context;
		// A null list becomes an empty list, so getCount returns 0 instead of throwing.
		if (items == null) {
			this.items = new ArrayList<>();
		} else {
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	/**
	 * Maps a phase type to a color resource: "1" gives red, "2" gives green, "3" gives yellow, and
	 * anything else goes through the default branch to flg -1 and returns 0. The default sits
	 * between the cases, but each case breaks or is last, so none falls through.
	 */
	public final int phaseColor(String phaseType){
		int flg;
		switch (StringUtils.asString(phaseType)){
			case "1":
				flg = 0;
				break;
			default:
				flg = -1;
				break;
			case "2":
				flg = 1;
				break;
			case "3":
				flg = 2;
		}

		switch (flg){
			case 0:
				return R.color.query_phase_color_red;

			case 1:
				return R.color.query_phase_color_green;

			case 2:
				return R.color.query_phase_color_yellow;
		}
		// A result of 0 means "no color"; getView checks for it and then leaves the text color
		// untouched.
		return 0;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A null view means a fresh row; otherwise the recycled row's holder is reused and only
		// per-item data is rebound below.
		if (view == null) {
			// Inflate if the view is null
			view = LayoutInflater.from(context).inflate(R.layout.biz_search_list_item, viewGroup, false);

			viewHolder = new ViewHolder();
			viewHolder.applyNoLayout          = (ViewGroup)view.findViewById(R.id.layoutApplyNo);
			viewHolder.applyNoText            = (TextView)view.findViewById(R.id.txtApplyNo);
			viewHolder.primaryLayout          = (ViewGroup)view.findViewById(R.id.layoutPrimary);
			viewHolder.primaryLabel           = (TextView)view.findViewById(R.id.labelPrimary);
			viewHolder.primaryNameText        = (TextView)view.findViewById(R.id.txtPrimaryName);
			viewHolder.submitDatetimeText     = (TextView)view.findViewById(R.id.txtSubmitDatetime);
			viewHolder.returnedLayout         = (ViewGroup)view.findViewById(R.id.layoutReturned);
			viewHolder.returnDatetimeText     = (TextView)view.findViewById(R.id.txtReturnDatetime);
			viewHolder.checkPassedLayout      = (ViewGroup)view.findViewById(R.id.layoutCheckPassed);
			viewHolder.checkPassedDatetimeText= (TextView)view.findViewById(R.id.txtCheckPassedDatetime);
			viewHolder.checkNotPassedLayout   = (ViewGroup)view.findViewById(R.id.layoutCheckNotPassed);
			viewHolder.checkNotPassedDatetimeText = (TextView)view.findViewById(R.id.txtCheckNotPassedDatetime);
			viewHolder.checkDictionaryDepictText = (TextView)view.findViewById(R.id.txtCheckDictionaryDepict);
			viewHolder.checkingText           = (TextView)view.findViewById(R.id.txtChecking);
			view.setTag(viewHolder);

			// These settings are applied only when a row is inflated, because they do not depend
			// on the item: config "00050" equal to "0" hides the application number row.
			AppContext globalApp = AppContext.getInstance();
			if ("0".equals(globalApp.getConfigCache().getValue("00050"))) {
				viewHolder.applyNoLayout.setVisibility(View.GONE);
			} else {
				viewHolder.applyNoLayout.setVisibility(View.VISIBLE);
			}
			String custType = globalApp.getDictionaryCache().getLabel("OrgCusTp", "0");
			// The dictionary label is padded with the first character of comm_qj_kongge, then the
			// comm_qj_maohao string is appended.
			viewHolder.primaryLabel.setText(StringUtils.pad(custType, 4, context.getString(R.string.comm_qj_kongge).charAt(0), false)
					+ context.getString(R.string.comm_qj_maohao));
		} else {
			viewHolder = (ViewHolder)view.getTag();
		}

		BusinessInfoDto item = this.items.get(i);
		viewHolder.applyNoText.setText(item.getApplicationNo());

		// Only the first customer is shown; a null or empty list hides the whole primary row.
		List<CustomerInfoDto> customers = item.getCustomerInfo();
		if (customers != null && customers.size() > 0) {
			viewHolder.primaryLayout.setVisibility(View.VISIBLE);
			CustomerInfoDto clientInfo = customers.get(0);
			viewHolder.primaryNameText.setText(clientInfo.getCustomerName());
		} else {
			viewHolder.primaryLayout.setVisibility(View.GONE);
		}
		// Converts a 14-digit yyyyMMddHHmmss timestamp to slash form with unpadded month, day and
		// hour and two spaces before the time.
		viewHolder.submitDatetimeText.setText(DateUtils.convertDateFormat(item.getBusinessSubmitDatetime(), "yyyyMMddHHmmss", "yyyy/M/d  H:mm"));

		// Default hide all depict
		viewHolder.returnedLayout.setVisibility(View.GONE);
		// Recycled rows keep visibility from their last item, so every state view is reset to GONE
		// before one is chosen.
		viewHolder.checkPassedLayout.setVisibility(View.GONE);
		viewHolder.checkNotPassedLayout.setVisibility(View.GONE);
		viewHolder.checkDictionaryDepictText.setVisibility(View.GONE);
		viewHolder.checkingText.setVisibility(View.GONE);
		// An empty return time means the item was not returned, and the check result picks the
		// state. Any return time takes precedence over the check result.
		if (TextUtils.isEmpty(item.getReturnDatetime())) {
			// "0" shows passed with the check time, "1" shows not passed, and any other value,
			// including none, shows the checking text.
			switch (StringUtils.asString(item.getCheckResult())) {
			case "0":
				viewHolder.checkPassedLayout.setVisibility(View.VISIBLE);
				viewHolder.checkPassedDatetimeText.setText(DateUtils.convertDateFormat(item.getBusinessCheckDatetime(), "yyyyMMddHHmmss", "yyyy/M/d  H:mm"));
				break;
			case "1":
				viewHolder.checkNotPassedLayout.setVisibility(View.VISIBLE);
				viewHolder.checkNotPassedDatetimeText.setText(DateUtils.convertDateFormat(item.getBusinessCheckDatetime(), "yyyyMMddHHmmss", "yyyy/M/d  H:mm"));
				if (TextUtils.isEmpty(item.getCheckDictionaryDepict())) {
					viewHolder.checkDictionaryDepictText.setVisibility(View.GONE);
				} else {
					viewHolder.checkDictionaryDepictText.setVisibility(View.VISIBLE);
					// The description is inserted into a string resource and rendered with
					// Html.fromHtml, so markup in that resource is shown styled.
					viewHolder.checkDictionaryDepictText.setText(Html.fromHtml(context.getString(R.string.biz_search_txt_check_dictionary_depict, item.getCheckDictionaryDepict())));
				}
				break;
			default:
				viewHolder.checkingText.setVisibility(View.VISIBLE);
				break;
			}
		} else {
			// Returned
			viewHolder.returnedLayout.setVisibility(View.VISIBLE);
			viewHolder.returnDatetimeText.setText(DateUtils.convertDateFormat(item.getReturnDatetime(), "yyyyMMddHHmmss", "yyyy/M/d  H:mm"));
		}

		// When this flag is set, the pass and fail layouts, the description and the return and
		// pass time texts are hidden. The checking text is forced visible and shows the phase
		// context instead. The returned layout keeps the visibility chosen above.
		if (GatherUtils.enabled) {
			viewHolder.checkPassedLayout.setVisibility(View.GONE);
			viewHolder.returnDatetimeText.setVisibility(View.GONE);
			viewHolder.checkNotPassedLayout.setVisibility(View.GONE);
			viewHolder.checkDictionaryDepictText.setVisibility(View.GONE);
			viewHolder.checkPassedDatetimeText.setVisibility(View.GONE);
			viewHolder.checkingText.setVisibility(View.VISIBLE);
			viewHolder.checkingText.setText(item.getProcesPhaseContext());
			int phaseColorRes = phaseColor(item.getProcesPhaseColorType());
			if (phaseColorRes != 0) {
				viewHolder.checkingText.setTextColor(context.getResources().getColor(phaseColorRes));
			}
		}

		return view;
	}

	/**
	 * Holds the child views looked up once at inflation and stored as the row's tag, so rebinding
	 * avoids repeated findViewById calls.
	 */
	private final class ViewHolder {
		public ViewGroup applyNoLayout;
		public TextView applyNoText;
		public ViewGroup primaryLayout;
		public TextView primaryLabel;
		public TextView primaryNameText;
		public TextView submitDatetimeText;
		public ViewGroup returnedLayout;
		public TextView returnDatetimeText;
		
		public ViewGroup checkPassedLayout;
		public TextView checkPassedDatetimeText;
		public ViewGroup checkNotPassedLayout;
		public TextView checkNotPassedDatetimeText;
		public TextView checkDictionaryDepictText;
		public TextView checkingText;
	}

}
