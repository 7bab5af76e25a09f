/*
 * Writes the date chosen in UiMessenger's picker into a TextView, formatted with the given
 * pattern; showDatePickerForView creates it.
 */
package app.common.util;

import app.common.dialog.DateUtils;

import android.widget.TextView;

import java.util.Date;

public class DateTextBinder implements UiMessenger.DateSelectListener {

    public final UiMessenger owner;
    public final TextView textView;
    public final String format;

    public DateTextBinder(UiMessenger owner, TextView textView, String format) {
        this.owner = owner;
        this.textView = textView;
        this.format = format;
    }

    @Override
    public void onDateSelected(Date date) {
        textView.setText(DateUtils.formatDate(date, format));
    }

    /**
     * Cancelling leaves the text unchanged.
     */
    @Override
    public void onCancel() {
    }
}
