/*
 * Vertical LinearLayout that lays out every adapter row at once instead of scrolling and recycling
 * them. setAdapter stores the adapter and calls rebuildItems, which removes all children and wraps
 * each row from adapter.getView in its own vertical LinearLayout. It attaches click and long-click
 * handlers that report position and item to whichever listeners are set at the moment of the tap.
 */
package com.fr.gather_1.global.weight;

import com.blankj.utilcode.util.SizeUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.gather_1.vw.R;

/**
 * 类说明：扩展ListView，以LinearLayout纵向展开全部条目。
 *
 */
public class ExtendListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(int position, Object item);
    }

    public BaseAdapter adapter;
    public Context context;
    public OnItemClickListener itemClickListener;
    public OnItemLongClickListener itemLongClickListener;
    public ExtendListView(Context context) {
        super(context);
        setVerticalOrientation();
        this.context = context;
    }
    public ExtendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalOrientation();
        this.context = context;
    }

    /**
     * Builds a full-width view 1dp high filled with the divider_line color.
     */
    private TextView getLine() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(1));
        TextView view = new TextView(getContext());
        view.setBackgroundColor(getResources().getColor(R.color.divider_line));
        view.setLayoutParams(params);
        return view;
    }

    public final void setVerticalOrientation() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Needs a non-null adapter; changes to the adapter's data appear only after another
     * rebuildItems or setAdapter call.
     */
    public void rebuildItems() {
        removeAllViews();
        // One LayoutParams object is shared by all row wrappers.
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // 内容布局
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(params);
            // Passing a null convertView means every row is inflated fresh and nothing is
            // recycled.
            View view = adapter.getView(i, null, null);
            layout.addView(view);
            addView(layout);

            // Position and item are captured when each row is built, so a click reports the values
            // from the last rebuild.
            final int position = i;
            final Object item = adapter.getItem(i);
            view.setOnClickListener(v -> {
                if (null != itemClickListener) {
                  itemClickListener.onItemClick(position, item);
                }
            });
            view.setOnLongClickListener(v -> {
                if (null != itemLongClickListener) {
                    itemLongClickListener.onItemLongClick(position, item);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            });

        }
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        rebuildItems();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.itemClickListener = l;
    }

    public void setonItemLongClickListener(OnItemLongClickListener l) {
        this.itemLongClickListener = l;
    }

}
