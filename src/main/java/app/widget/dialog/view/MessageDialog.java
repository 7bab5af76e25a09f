/*
 * Inflates dialog_message and keeps its title, message, content frame, button bar and two buttons
 * as public fields for subclasses and callers. The static factories set the texts, optionally add
 * one positive button, then show the dialog at once and return it. In this code only setButton
 * makes a button and the bar visible, and each button click calls its listener before dismissing.
 */
package app.widget.dialog.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fr.gather_1.vw.R;

/**
 * 提示对话框：标题、内容（文字或自定义View）、按钮；create 后立即显示
 */
public class MessageDialog extends Dialog {

    public TextView titleText;
    public TextView messageText;
    public FrameLayout contentLayout;
    public View buttonBar;
    public Button positiveButton;
    public Button negativeButton;

    public MessageDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        titleText = (TextView) findViewById(R.id.dialog_title);
        messageText = (TextView) findViewById(R.id.dialog_message);
        contentLayout = (FrameLayout) findViewById(R.id.dialog_content);
        buttonBar = findViewById(R.id.dialog_buttons);
        positiveButton = (Button) findViewById(R.id.dialog_positive);
        negativeButton = (Button) findViewById(R.id.dialog_negative);
    }

    /**
     * Shows the title and message with no button set up.
     */
    public static MessageDialog create(Context context, String message, String title) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTexts(title, message);
        dialog.show();
        return dialog;
    }

    public static MessageDialog createWithButton(Context context, String message, String title, String buttonName,
                                                 DialogInterface.OnClickListener listener) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setTexts(title, message);
        // Only the positive button is set, so the negative button keeps whatever state the layout
        // gives it.
        dialog.setButton(dialog.positiveButton, buttonName, listener, DialogInterface.BUTTON_POSITIVE);
        dialog.show();
        return dialog;
    }

    /**
     * 标题、内容为空时不显示
     */
    public void setTexts(CharSequence title, CharSequence message) {
        // Null or empty text hides its view; for example, a null title removes the header while
        // the message stays.
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        messageText.setText(message);
        messageText.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * 点击按钮先回调，再关闭对话框
     */
    public void setButton(Button button, String text, DialogInterface.OnClickListener listener, int which) {
        // The bar is made visible whenever any button is set, even if the other button stays
        // unset.
        buttonBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        // The listener receives this dialog and the given which constant; with a null listener the
        // click only dismisses.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(this, which);
            }
            dismiss();
        });
    }

    /**
     * 用自定义View替换内容文字
     */
    public void setCustomView(View view) {
        // Earlier children of the frame are removed, so calling this twice keeps only the last
        // view.
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }
}
