/*
 * Lists an array of FunctionIntroListBean items, one TextView row each, inflated from
 * function_intro_list_item. Rows are recycled through a ViewHolder kept in the view's tag. Each
 * bind sets the text from the item's string resource, and when the item has an image resource,
 * draws that image below the text.
 */
package app.mine.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.gather_1.mine.model.FunctionIntroListBean;
import com.fr.gather_1.vw.R;

public class FunctionIntroAdapter extends BaseAdapter {

	// Context对象
	public Context context;

	// 数据实体列表
	public FunctionIntroListBean[] items;

	/**
	 * 构造函数
	 *
	 * @param context
	 *            上下文
	 * @param items
	 *            数据实体列表
	 */
	public FunctionIntroAdapter(Context context, FunctionIntroListBean[] items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// items must be non-null. An empty array gives zero rows.
		return items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView != null) {
			// A recycled view already holds its ViewHolder in the tag, so findViewById runs only
			// when a row is first inflated.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.function_intro_list_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.mTV);
			convertView.setTag(holder);
		}
		// 实体中对应的值
		FunctionIntroListBean item = items[position];
		holder.title.setText(this.context.getResources().getString(item.getTextResId()));

		if (item.getImgResId() > 0) {
			Drawable right = this.context.getResources().getDrawable(item.getImgResId());
			// setCompoundDrawables uses the drawable's current bounds, so they are set to its
			// minimum size first. Without this the image could draw with zero size.
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			// The fourth argument is the bottom slot, so the image sits under the text.
			holder.title.setCompoundDrawables(null, null, null, right);
			holder.title.setVisibility(View.VISIBLE);
		} else {
			// The whole TextView is hidden, text included, so an item with no image resource (id 0
			// or less) shows an empty row.
			holder.title.setVisibility(View.GONE);
			holder.title.setCompoundDrawables(null, null, null, null);
		}

		return convertView;
	}

	/**
	 * Holder对象,用于存放View
	 **/
	private class ViewHolder {
		public TextView title;

		public ViewHolder() {
		}
	}

}
