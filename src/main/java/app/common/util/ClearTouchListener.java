/*
 * Opens UiMessenger's shared date picker for a ClearableEditText, limited to the given maximum and
 * minimum dates, when the field reports onOtherTouch. UiMessenger.bindDateEditTextInRange installs
 * it and stores the bounds and format here.
 */
package app.common.util;

import app.common.dialog.AppUtils;

import com.fr.gather_1.global.weight.ClearableEditText;

public class ClearTouchListener implements ClearableEditText.ClearListener {

    public final UiMessenger owner;
    public final String defaultDate;
    public final ClearableEditText editText;
    public final String format;
    public final String title;
    public final long maxDate;
    public final long minDate;

    public ClearTouchListener(UiMessenger owner, String defaultDate, ClearableEditText editText, String format, String title, long maxDate, long minDate) {
        this.owner = owner;
        this.defaultDate = defaultDate;
        this.editText = editText;
        this.format = format;
        this.title = title;
        this.maxDate = maxDate;
        this.minDate = minDate;
    }

    @Override
    public void onOtherTouch() {
        // Seeding must come first. updateDatePicker sets the picker to the field's current date,
        // or to defaultDate, before showDatePickerInRange applies the bounds and opens it.
        owner.updateDatePicker(
                defaultDate,
                AppUtils.getTrimmedText(editText),
                format
        );
        owner.showDatePickerInRange(
                title,
                editText,
                format,
                maxDate,
                minDate
        );
    }

    /**
     * A clear tap does nothing here, so the picker stays closed.
     */
    @Override
    public void onClearTapped() {
    }
}
