/*
 * Supplies plain text rows for a list dialog, one row per element of a string array, inflating
 * list_dialog_item and reusing recycled rows through a holder kept in each row view's tag.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fr.gather_1.vw.R;

public class ListDialogAdapter extends BaseAdapter {

    public String[] items;

    public LayoutInflater inflater;

    public ListDialogAdapter(Context context, String[] items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        // A recycled view already carries its holder in the tag, so the lookup by resource id runs
        // only when a row is first inflated.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_dialog_item, parent, false);
            holder.label = convertView.findViewById(R.id.list_dialog_item_tv);
            convertView.setTag(holder);
        }

        holder.label.setText(items[position]);
        return convertView;
    }

    private final class ViewHolder {
        public TextView label;
    }

}
