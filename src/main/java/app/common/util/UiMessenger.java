/*
 * Gathers shared UI helpers behind one eagerly created instance: toasts, alert and confirm
 * dialogs, a reference-counted loading dialog, one reusable date picker and the mapping of service
 * message types to toasts. The date picker holds state. initDatePicker must run before
 * updateDatePicker seeds it and showDatePicker opens it, and the single dateListener field decides
 * who gets the chosen date. ClearTouchListener and DateTextBinder link fields to that picker, and
 * DialogDismissCallback clears loadingDialog after a dismiss.
 */
package app.common.util;

import app.common.dialog.StringUtils;
import app.widget.dialog.option.LoadingOptions;
import app.widget.dialog.view.ConfirmDialog;
import app.widget.dialog.view.LoadingDialog;
import app.widget.dialog.view.MessageDialog;
import app.widget.dialog.view.ToastMaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.common.dialog.DateUtils;

import com.fr.gather_1.global.weight.ClearableEditText;
import com.fr.gather_1.vw.R;
import com.fr.gather_1.webservice.bean.AppWebServiceOutBean;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 提供Activity内部页面交互UI的统一切口
 *
 */
public class UiMessenger {

    /**
     * Created in the static initializer and returned by getInstance, so callers of getInstance
     * share the toast, loading dialog and date picker fields.
     */
    public static UiMessenger instance;
    public LoadingDialog loadingDialog;
    /**
     * Counts showLoadingDialog calls not yet matched by hideLoading, and the dialog is dismissed
     * only at zero. For example, two shows and one hide leave it at 1, and the dialog stays up.
     */
    public int loadingCount = 0;
    /**
     * Created on the first showTimedToast and reused afterwards with new text and duration; it
     * keeps the context it was first made with.
     */
    public Toast toast;

    public DatePickerDialog datePicker;
    /**
     * Gets the next completed or cancelled selection; each showDatePicker call replaces it and
     * initDatePicker clears it.
     */
    public DateSelectListener dateListener;

    static {
        instance = new UiMessenger();
    }

    /**
     * Static setter that DialogDismissCallback uses to clear the field; returns the value it
     * stored.
     */
    public static LoadingDialog setLoadingDialog(UiMessenger messenger, LoadingDialog dialog) {
        messenger.loadingDialog = dialog;
        return dialog;
    }

    public static UiMessenger getInstance() {
        return instance;
    }

    // <-----------------------------------------------------------------------
    // | 提供示系统对话框的方法
    // ----------------------------------------------------------------------->

    public static void showToast(Context activity, String text, int length) {
        // A null context shows nothing; an empty or null text becomes a single space, so a toast
        // still appears.
        if (activity == null)
            return;
        if (TextUtils.isEmpty(text)) {
            text = " ";
        }
        ToastMaker.make(activity, text, length).show(true);
    }

    public static void showToastById(Context context, int resId, int length) {
        showToast(context, context.getResources().getString(resId), length);
    }

    @SuppressLint("ShowToast")
    public void showTimedToast(Context context, String text, int length) {
        // Strips one trailing full-width period and skips the toast if nothing is left, so both
        // null and "。" show nothing.
        text = trimTrailingPeriod(text);
        if (text.isEmpty()) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(context, text, length);
        }
        toast.setText(text);
        toast.setDuration(length);
        toast.show();
    }

    public void showShortToast(Context context, String text) {
        showTimedToast(context, text, Toast.LENGTH_SHORT);
    }

    public void showShortToastById(Context context, int resId) {
        showTimedToastById(context, resId, Toast.LENGTH_SHORT);
    }

    public void showLongToast(Context context, String text) {
        showTimedToast(context, text, Toast.LENGTH_LONG);
    }

    public void showTimedToastById(Context context, int resId, int length) {
        showTimedToast(context, context.getResources().getString(resId), length);
    }

    public static MessageDialog createAlertDialog(Context context, String message, String title) {
        return MessageDialog.create(context, message, title);
    }

    public static MessageDialog createAlertDialogWithButton(Context context, String message, String title, String buttonName,
                                                            DialogInterface.OnClickListener ol) {
        // A null button label falls back to the default confirm label.
        return MessageDialog.createWithButton(context, message, title, buttonName == null ? "确定" : buttonName, ol);
    }

    public static ConfirmDialog createConfirmDialog(Context context, String message, String title,
                                                    String positiveButton, DialogInterface.OnClickListener confirmListener,
                                                    String negativeButton, DialogInterface.OnClickListener cancelListener) {
        // Null labels fall back to the default confirm and cancel labels.
        return ConfirmDialog.create(context, message, title,
                positiveButton == null ? "确定" : positiveButton, confirmListener,
                negativeButton == null ? "取消" : negativeButton, cancelListener);
    }

    public static ConfirmDialog createConfirmDialogDefault(Context context, CharSequence message, CharSequence title,
                                                           String positiveButton, DialogInterface.OnClickListener confirmListener,
                                                           String negativeButton, DialogInterface.OnClickListener cancelListener) {
        // Passes a null view, so the standard content layout is inflated with the message and
        // title.
        return createConfirmDialogWithView(context, message, title, positiveButton, confirmListener, negativeButton, cancelListener, null);
    }

    public static ConfirmDialog createConfirmDialogWithView(Context context, CharSequence message, CharSequence title,
                                                            String positiveButton, DialogInterface.OnClickListener confirmListener,
                                                            String negativeButton, DialogInterface.OnClickListener cancelListener,
                                                            View dialogView) {
        positiveButton = positiveButton == null ? "确定" : positiveButton;
        negativeButton = negativeButton == null ? "取消" : negativeButton;
        // Only without a custom view is the standard layout inflated: the message goes into
        // mainText and the title into subText. A supplied view is used as it is, and the message
        // and title are then ignored.
        if (dialogView == null) {
            dialogView = View.inflate(context, R.layout.confirm_dialog_content, null);
            TextView mainText = (TextView) dialogView.findViewById(R.id.mainText);
            TextView subText = (TextView) dialogView.findViewById(R.id.subText);
            mainText.setText(message);
            subText.setText(title);
        }
        // The dialog gets a null message and title, so the custom view set next carries all the
        // text.
        ConfirmDialog dialog = ConfirmDialog.createBlank(context, null, null,
                positiveButton, confirmListener,
                negativeButton, cancelListener);
        dialog.setCustomView(dialogView);
        return dialog;
    }

    /**
     * 显示并更新加载对话框
     *
     * @param activity 上下文对象
     * @param text     加载文字
     */
    public void showLoading(Context activity, String text) {
        // Shares the counter with showLoadingDialog, so each call needs a matching hideLoading.
        showLoadingDialog(activity, text, null);
    }

    public void showLoadingById(Context activity, int resId) {
        showLoadingDialog(activity, activity.getResources().getString(resId), null);
    }


    /**
     * 显示并更新加载对话框
     *
     * @param activity        上下文对象
     * @param text            加载文字
     * @param dialogDismissed dialog消失时的回调
     */
    public void showLoadingDialog(Context activity, String text, Dismissible dialogDismissed) {
        // The dialog and its dismiss callback are built only when none exists. Later calls reuse
        // it, so their dialogDismissed argument is never installed and only the message changes.
        if (loadingDialog == null) {
            LoadingOptions option = new LoadingOptions();
            option.setTextSize(15);
            loadingDialog = LoadingDialog.create(activity, text, null, option);
            loadingDialog.setDismissible(true);
            loadingDialog.setLifecycleListener(new DialogDismissCallback(this, dialogDismissed));
        }
        loadingDialog.setMessage(text);
        // Counted on every call, including calls that reuse an existing dialog.
        ++loadingCount;
    }

    public void showLoadingDialogById(Context activity, int resId, Dismissible dialogDismissed) {
        showLoadingDialog(activity, activity.getResources().getString(resId), dialogDismissed);
    }

    /**
     * 隐藏进度对话框
     */
    public void hideLoading() {
        // An extra call drops the count below zero, and it is clamped back to 0. For example,
        // hideLoading at count 0 dismisses again and leaves 0.
        --loadingCount;
        if (loadingCount <= 0) {
            loadingCount = 0;
            // Dropping the reference makes the next showLoadingDialog build a fresh dialog; any
            // exception from dismissCurrent is printed, not thrown.
            loadingDialog = null;
            try {
                LoadingDialog.dismissCurrent();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Toast 去掉结尾的句号
     *
     * @param text 需要处理的文字
     * @return 处理后的文字
     */
    public String trimTrailingPeriod(String text) {
        if (text == null) return "";
        // Removes only a period at the very end: "a。。" becomes "a。", and a period in the middle is
        // kept.
        return Pattern.compile("。$").matcher(text).replaceFirst("");
    }

    // <-----------------------------------------------------------------------
    // | 日期选择器功能
    // ----------------------------------------------------------------------->

    public interface DateSelectListener {
        /**
         * Called when the picker's negative button is pressed.
         */
        void onCancel();

        /**
         * Gets the picked year, month and day when the positive button is pressed.
         */
        void onDateSelected(Date date);
    }

    public void initDatePicker(Context context) {
        // The positive-button handler captures this calendar. Each selection overwrites only its
        // year, month and day, so the delivered Date keeps the time of day from when
        // initDatePicker ran.
        final Calendar calendar = Calendar.getInstance();
        this.datePicker = new DatePickerDialog(context,
                DatePickerDialog.THEME_HOLO_LIGHT, null,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // A new picker starts with no listener, so a selection made before showDatePicker sets one
        // is dropped.
        dateListener = null;
        // Keeps the soft keyboard hidden when the dialog opens, and the blocked descendant focus
        // stops the picker's inner fields from taking focus.
        if (datePicker.getWindow() != null)
            datePicker.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        datePicker.getDatePicker().setDescendantFocusability(
                DatePicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.setButton(DialogInterface.BUTTON_POSITIVE, "完成", (dialog, which) -> {
            DatePicker dp = datePicker.getDatePicker();
            calendar.set(Calendar.YEAR, dp.getYear());
            calendar.set(Calendar.MONTH, dp.getMonth());
            calendar.set(Calendar.DAY_OF_MONTH, dp.getDayOfMonth());
            if (dateListener != null) {
                dateListener.onDateSelected(calendar.getTime());
            }
        });
        datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
            if (dateListener != null) {
                dateListener.onCancel();
            }
        });
    }

    public void updateDatePicker(String defaultDate, String currentDate, String format) {
        // Does nothing until initDatePicker has created the picker.
        if (datePicker == null)
            return;
        // Converts the field's text to yyyyMMdd. If that is empty, defaultDate is used as given,
        // and anything still empty or not exactly 8 characters falls back to 19000101.
        String newDate = DateUtils.convertDateFormat(currentDate, format, "yyyyMMdd");
        if (newDate.isEmpty()) {
            newDate = defaultDate;
        }
        if (newDate.isEmpty() || newDate.length() != 8)
            newDate = "19000101";
        int year = Integer.parseInt(newDate.substring(0, 4));
        // DatePicker months start at zero, so 19000101 gives year 1900, month 0 and day 1.
        int month = Integer.parseInt(newDate.substring(4, 6)) - 1;
        int day = Integer.parseInt(newDate.substring(6));
        datePicker.updateDate(year, month, day);
    }

    public void showDatePicker(String title, DateSelectListener listener) {
        datePicker.setTitle(title);
        // Whoever opened the picker last gets the result; a picker that is already showing is not
        // shown again.
        dateListener = listener;
        if (!datePicker.isShowing() && datePicker != null) {
            datePicker.show();
        }
    }

    public void showDatePickerForView(String title, final TextView view, final String format) {
        // Wraps the view in a DateTextBinder, which writes the chosen date back in the given
        // format.
        showDatePicker(title, new DateTextBinder(this, view, format));
    }

    public void showDatePickerInRange(String title, final EditText view, final String format, long maxDate, long minDate) {
        // A maxDate of 0 means no upper bound and becomes Long.MAX_VALUE. minDate is applied as it
        // is, so 0 puts the lower bound at the epoch. The bounds stay on the shared picker,
        // because the later show calls do not reset them.
        if (maxDate == 0) maxDate = Long.MAX_VALUE;
        datePicker.getDatePicker().setMaxDate(maxDate);
        datePicker.getDatePicker().setMinDate(minDate);
        showDatePickerForView(title, view, format);
    }

    /**
     * 设置textview点击之后的行为
     *
     * @param view        需要点击绑定的view
     * @param title       日期选择器的title
     * @param defaultDate 默认日期 格式与format参数一致
     * @param format      日期格式
     */
    public void bindDateClick(TextView view, final String title, final String defaultDate, final String format) {
        view.setOnClickListener(v -> {
            // Reads the text at click time, so the picker opens on the date shown now, or on
            // defaultDate when that can't be used.
            updateDatePicker(defaultDate, view.getText().toString(), format);
            showDatePickerForView(title, view, format);
        });
    }

    public void bindDateEditText(ClearableEditText editText, final String title, final String defaultDate, final String format) {
        // Zero for both bounds means no maximum and a minimum at the epoch, as
        // showDatePickerInRange applies them.
        bindDateEditTextInRange(editText, title, defaultDate, format, 0, 0);
    }

    public void bindDateEditTextInRange(ClearableEditText editText, final String title, final String defaultDate, final String format, long maxDate, long minDate) {
        // A null key listener stops typing in the field, so dates can only come from the picker
        // that the touch listener opens.
        editText.setKeyListener(null);
        editText.setOnTouchListener(new ClearTouchListener(this, defaultDate, editText, format, title, maxDate, minDate));
    }

    // <-----------------------------------------------------------------------
    // | service回调信息的提示
    // ----------------------------------------------------------------------->

    public interface Dismissible {
        /**
         * Called by DialogDismissCallback when the loading dialog is dismissed.
         */
        void dismiss();
    }

    /**
     * 根据消息类型 显示提示信息
     */
    public boolean showServiceMessage(Activity activity, AppWebServiceOutBean result) {
        // Switches on the message type as a string; a null remark becomes an empty message.
        final String resultCode = StringUtils.asString(result.getMessageType());
        String message = result.getRemark();
        message = message == null ? "" : message;
        switch (resultCode) {
            case "0":
                // Types 0 and 1 use the trimmed, reused timed toast, short and long. Type 2 uses
                // the static showToast, which keeps a trailing period and turns an empty message
                // into a space.
                showShortToast(activity, message);
                break;
            case "1":
                showLongToast(activity, message);
                break;
            case "2":
                showToast(activity, message, Toast.LENGTH_SHORT);
                break;
            case "3":
                // Type 3 shows nothing and is the only case that returns false; any unknown type
                // gets a short timed toast.
                return false;
            default:
                showShortToast(activity, message);
        }
        // True even when showTimedToast skipped an empty message, so true means only that the type
        // was not 3.
        return true;
    }

}
