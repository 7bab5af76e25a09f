/*
 * Turns a list of strings into ListDialog items, pins the dialog window to the bottom of the
 * screen and reports the chosen index only after the dialog closes.
 */
package app.widget.dialog.menu;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.Gravity;

import app.common.util.ListDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部菜单对话框（由 ListDialog 显示）
 */
public class DialogUtil {

    /**
     * 选中一项后回调 listener，which 为该项的序号；点外部关闭时不回调
     */
    public static void showBottomMenuDialog(Activity activity, List<String> items, DialogInterface.OnClickListener listener) {
        List<ListDialog.ListItem> listItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Each item's tag is its index as text; for example, the third string gets "2", which
            // is parsed back when the dialog closes.
            listItems.add(new ListDialog.ListItem(items.get(i), String.valueOf(i)));
        }
        ListDialog listDialog = new ListDialog(activity, listItems);
        if (listDialog.dialog.getWindow() != null) {
            listDialog.dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        // The callback runs from the dismiss listener and only when getSelected is non-null, with
        // the parsed index passed as which.
        listDialog.setOnDismissListener(dialog -> {
            if (listDialog.getSelected() != null) {
                listener.onClick(dialog, Integer.parseInt(listDialog.getSelected()));
            }
        });
    }
}
