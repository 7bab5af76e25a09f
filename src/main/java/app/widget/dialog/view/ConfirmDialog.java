/*
 * Builds a MessageDialog with a negative and a positive button, shows it at once and returns it
 * for further setup, such as custom content or text style. create and createBlank do the same
 * work; createBlank takes CharSequence title and message, and a null or empty value hides that
 * view. setOptions styles a subText view inside the content frame and falls back to the message
 * text.
 */
package app.widget.dialog.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.TextView;

import app.widget.dialog.option.LoadingOptions;

import com.fr.gather_1.vw.R;

/**
 * 确认对话框：取消、确定两个按钮；create 后立即显示
 */
public class ConfirmDialog extends MessageDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public static ConfirmDialog create(Context context, String message, String title,
                                       String positiveButton, DialogInterface.OnClickListener confirmListener,
                                       String negativeButton, DialogInterface.OnClickListener cancelListener) {
        return createBlank(context, message, title, positiveButton, confirmListener, negativeButton, cancelListener);
    }

    /**
     * 标题、内容可为 null，内容随后由 setCustomView 放入
     */
    public static ConfirmDialog createBlank(Context context, CharSequence message, CharSequence title,
                                            String positiveButton, DialogInterface.OnClickListener confirmListener,
                                            String negativeButton, DialogInterface.OnClickListener cancelListener) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTexts(title, message);
        // Each button click runs its listener, if any, and then dismisses the dialog, as
        // MessageDialog.setButton does.
        dialog.setButton(dialog.negativeButton, negativeButton, cancelListener, DialogInterface.BUTTON_NEGATIVE);
        dialog.setButton(dialog.positiveButton, positiveButton, confirmListener, DialogInterface.BUTTON_POSITIVE);
        // The dialog is shown before it is returned, so a later setCustomView or setOptions
        // changes a dialog that is already on screen.
        dialog.show();
        return dialog;
    }

    /**
     * 样式作用于副文字（自定义内容的 subText），没有时作用于内容文字
     */
    public void setOptions(LoadingOptions options) {
        // Searches only inside contentLayout; when no subText is there, messageText gets the
        // style.
        TextView target = (TextView) contentLayout.findViewById(R.id.subText);
        if (target == null) {
            target = messageText;
        }
        if (options.textColor != 0) {
            target.setTextColor(options.textColor);
        }
        // Example: textSize 16 with textColor 0 sets 16 sp and keeps the colour from the layout.
        if (options.textSize > 0) {
            target.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.textSize);
        }
    }
}
