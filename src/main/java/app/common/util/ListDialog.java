/*
 * Builds and at once shows a list dialog of item titles; tapping a row stores that item's value
 * and closes the dialog. Callers read the value through getSelected after dismissal, which
 * setOnDismissListener can report. The value stays null if the dialog is cancelled by touching
 * outside it.
 */
package app.common.util;

import app.common.util.Logger;
import app.common.dialog.AppUtils;
import app.ui.adapter.ListDialogAdapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup.LayoutParams;

import com.fr.gather_1.vw.R;

import java.util.List;

/**
 * 列表选择Dialog 用于在指定列表中选取一条记录的交互场景
 * 
 */
public class ListDialog {

    /** 列表项对象 */
    public static class ListItem {

        /**
         * Text shown for this row in the list.
         */
        public String title;
        /**
         * Returned by getSelected when this row is tapped.
         */
        public String value;

        public ListItem() {
        }

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public ListItem(String title, String value) {
            this.title = title;
            this.value = value;
        }
    }

    public List<ListItem> items;
    public String selected;
    public AlertDialog dialog;

    /**
     * <constructor> 构造列表选择Dialog </constructor>
     * 
     * @param context 上下文
     * @param inItems 列表项对象
     */
    public ListDialog(final Context context, final List<ListItem> inItems) {
        // The list is kept by reference while the titles are copied below, so changing the list
        // after construction changes which value a row click returns.
        this.items = inItems;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_List);
        // 构造列表标题
        String[] titles = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ListItem item = items.get(i);
            titles[i] = item.getTitle();
        }
        ListDialogAdapter ddt = new ListDialogAdapter(context, titles);
        builder.setAdapter(ddt, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // arg1 is the clicked row position, which matches the title index built above.
                ListItem item = items.get(arg1);
                // 获取选中项之后并关闭
                selected = item.getValue();
                dismiss();
            }
        });

        dialog = builder.create();
        // The list view exists once create() has run; dividers use the divider_line colour at 1
        // pixel.
        dialog.getListView().setDivider(new ColorDrawable(context.getResources().getColor(R.color.divider_line)));
        dialog.getListView().setDividerHeight(1);
        dialog.setCanceledOnTouchOutside(true);
        // Shown from the constructor, so creating a ListDialog displays it; show() only displays
        // it again.
        dialog.show();
        // The window width is 90% of the screen width; for example, 1080 gives 972.
        double width = AppUtils.screenWidth * 0.9;
        // The width is applied after show(); a null window keeps the default size.
        if (dialog.getWindow() != null)
            dialog.getWindow().setLayout((int) width, LayoutParams.WRAP_CONTENT);
    }

    /**
     * <desc> 获取选择列表项值 </desc>
     * 
     * @return item
     */
    public String getSelected() {
        // Null until a row is tapped.
        return selected;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        try {
            // Skips a dialog that is already hidden; any exception during dismiss is logged, not
            // thrown.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.error("Dialog.dismiss()", e);
        }
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        dialog.setOnDismissListener(dismissListener);
    }

}
