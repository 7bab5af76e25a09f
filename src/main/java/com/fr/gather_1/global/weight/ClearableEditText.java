/*
 * Text field that shows a clear icon at its right edge whenever the text differs from clearedText,
 * and resets the text to clearedText when an ACTION_UP lands on that icon. Each constructor stores
 * context and attrs before init, which reads an optional icon resource from the styled attributes,
 * installs a ClearTextWatcher and sets the first icon state. Touches are reported to an optional
 * ClearListener and are then passed on to the base EditText. A separate IME hook can swap the
 * keyboard action for multi-line input.
 */
package com.fr.gather_1.global.weight;

import app.gather.common.AppStyleable;
import app.common.util.ClearTextWatcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

import com.fr.gather_1.vw.R;

/**
 * 一键删除信息文本框类.
 *
 */
public class ClearableEditText extends AppCompatEditText {

  /**
   * クリアアイコン（右側に表示するDrawable）.
   */
  public Drawable clearIcon;
  /**
   * attrs stays null when the one-argument constructor is used, and init then keeps the built-in
   * icon.
   */
  public Context context;
  public AttributeSet attrs;
  public ClearListener touchListener;

  /**
   * clearIconが押された時のテキスト.<br>
   * デフォルトは""
   */
  public String clearedText = "";
  /**
   * Null leaves onCreateInputConnection with the base behavior; a value is set through
   * setMultiLineImeOptions.
   */
  public Integer imeOptionsMask = null;

  /**
   * onClearTapped fires after the text has been reset to clearedText; onOtherTouch fires for every
   * other ACTION_UP while clearIcon is set.
   */
  public interface ClearListener {
    void onClearTapped();
    void onOtherTouch();
  }

  /**
   * context and attrs must be assigned before init, because init reads both fields.
   */
  public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context = context;
    this.attrs = attrs;
    init();
  }

  public ClearableEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    this.attrs = attrs;
    init();
  }

  public ClearableEditText(Context context) {
    super(context);
    this.context = context;
    init();
  }

  /**
   * テキストがクリア後のテキストと同じ場合はアイコンを隠し、それ以外は表示します。
   */
  public final void updateDrawable() {
    // TextUtils.equals compares contents, so with the default clearedText of "" the icon is hidden
    // exactly when the field is empty.
    if (getText() != null
        && TextUtils.equals(getText(), clearedText)) {
      setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    } else {
      setCompoundDrawablesWithIntrinsicBounds(null, null, clearIcon, null);
    }
  }

  public final void init() {
    // Index 0 of the styled attributes holds the icon resource; without attrs, or when that
    // attribute is absent, the built-in clear icon is used.
    int resId = R.drawable.icon_clear;
    if (attrs != null) {
      TypedArray attributeArray = context.obtainStyledAttributes(attrs, AppStyleable.ClearableEditText);
      if (attributeArray != null) {
        resId = attributeArray.getResourceId(0, R.drawable.icon_clear);
        attributeArray.recycle();
      }
    }

    clearIcon = context.getResources().getDrawable(resId);

    addTextChangedListener(new ClearTextWatcher(this));

    updateDrawable();
  }

  /**
   * clearIcon押された時のテキストを取得.<br>
   * デフォルトは''
   */
  public String getClearedText() {
    return clearedText;
  }

  /**
   * clearIconが押された時のテキストを設定.<br>
   * デフォルトは''
   */
  public void setClearedText(String clearedText) {
    // Null is stored as "", so the comparison in updateDrawable and the setText on tap never get
    // null; the icon is not re-evaluated here, so call updateDrawable or refreshDrawable
    // afterwards.
    this.clearedText = clearedText == null ? "" : clearedText;
  }

  /**
   * 複数行入力時のIMEオプションを設定します。<br>
   * 詳細につき、EditorInfo 参照
   */
  public void setMultiLineImeOptions(Integer imeOptionsMask) {
    this.imeOptionsMask = imeOptionsMask;
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
    if (imeOptionsMask != null) {
      InputConnection conn = super.onCreateInputConnection(outAttrs);
      // Only the action bits are compared: current IME_ACTION_DONE (6) with mask IME_ACTION_NEXT
      // (5) share bit 4, so XOR clears 6 and OR sets 5; with current IME_ACTION_GO (2) the AND is
      // 0 and the mask is not applied.
      int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
      if ((imeOptionsMask & imeActions) != 0) {
        outAttrs.imeOptions ^= imeActions;
        outAttrs.imeOptions |= imeOptionsMask;
      }
      // Clearing IME_FLAG_NO_ENTER_ACTION lets the keyboard show the chosen action on its Enter
      // key instead of a plain newline.
      if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
      }
      return conn;
    } else {
      return super.onCreateInputConnection(outAttrs);
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (clearIcon != null) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          int x = (int) event.getX();
          int y = (int) event.getY();
          // The horizontal hit area is the compound-drawable strip between the total right padding
          // and the plain right padding.
          int imageLeft = getWidth() - getTotalPaddingRight();
          int imageRight = getWidth() - getPaddingRight();
          // The vertical hit area is taller than the icon: for a height of 100 and an icon 40
          // high, imageUp = 15 and imageDown = 85.
          int imageUp = (getHeight() - clearIcon.getBounds().height()) / 4;
          int imageDown = getHeight() - imageUp;
          boolean isXInArea = x > imageLeft && x < imageRight;
          boolean isYInArea = y > imageUp && y < imageDown;
          if (isXInArea && isYInArea) {
            setText(clearedText);
            if (touchListener != null) {
              touchListener.onClearTapped();
            }
          } else {
            if (touchListener != null) {
              touchListener.onOtherTouch();
            }
          }
      }
    }
    // The base handler still runs for every event, so focus and cursor handling go on after a
    // clear.
    return super.onTouchEvent(event);
  }

  /**
   * タッチリスナーを指定します。
   *
   * @param listener タッチリスナー
   */
  public void setOnTouchListener(ClearListener listener) {
    // This overload takes a ClearListener and does not replace a View.OnTouchListener registered
    // through the base method.
    touchListener = listener;
  }

  public static void refreshDrawable(ClearableEditText editText) {
    editText.updateDrawable();
  }

}
