/*
 * Builds popup menu rows from a labels array and an optional parallel array of icon resource ids,
 * inflating popup_menu_item and caching its child views in a holder stored in the view tag. The
 * row count comes from labels alone. Spacer views appear only between rows, never above the first
 * row or below the last.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.gather_1.vw.R;

public class PopupMenuAdapter extends BaseAdapter {

    /**
     * Indexed by row position alongside labels, so when not null it needs at least as many entries
     * as labels.
     */
    public int[] icons;

    public CharSequence[] labels;

    public LayoutInflater inflater;


    public PopupMenuAdapter(Context context, int[] icons, CharSequence[] labels) {
        this.icons = icons;
        this.labels = labels;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int i) {
        return labels[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PopupItemHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.popup_menu_item, viewGroup, false);
            holder = new PopupItemHolder();
            holder.rowWrapper = (LinearLayout) view.findViewById(R.id.rowWrapper);
            holder.icon = (ImageView) view.findViewById(R.id.popup_icon);
            holder.text = (TextView) view.findViewById(R.id.popup_item);
            holder.gapTop = view.findViewById(R.id.gapTop);
            holder.gapBottom = view.findViewById(R.id.gapBottom);
            view.setTag(holder);
        } else {
            holder = (PopupItemHolder) view.getTag();
        }

        // 第一个item不显示上面的间隔
        if (i == 0) {
            holder.gapTop.setVisibility(View.GONE);
        } else {
            holder.gapTop.setVisibility(View.VISIBLE);
        }

        // 最后一个item不显示下面的间隔
        if (i == getCount() - 1) {
            holder.gapBottom.setVisibility(View.GONE);
        } else {
            holder.gapBottom.setVisibility(View.VISIBLE);
        }

        // With no icon array the icon is hidden and the row content is centered instead.
        if (icons != null) {
            holder.icon.setImageResource(icons[i]);
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.rowWrapper.setGravity(Gravity.CENTER);
        }


        holder.text.setText(labels[i]);
        return view;
    }

    private class PopupItemHolder {
        public LinearLayout rowWrapper;
        public ImageView icon;
        public TextView text;
        public View gapTop;
        public View gapBottom;
    }
}
