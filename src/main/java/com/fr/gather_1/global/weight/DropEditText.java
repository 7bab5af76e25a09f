/*
 * Text field with an arrow button that toggles a popup list of strings; picking an item writes it
 * into the field and closes the popup. The constructor reads the hint, arrow icon, arrow width and
 * list background from styled attributes and inflates the child layout. onFinishInflate then binds
 * the edit text and arrow and builds the ListView that becomes the popup content. The popup is
 * created on the first arrow click and reused afterwards. setAdapter supplies the items and hides
 * the arrow when there are none, and ItemClickListener is called before and after each selection.
 */
package com.fr.gather_1.global.weight;

import com.blankj.utilcode.util.SizeUtils;
import app.gather.common.AppStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义控件：带下拉选项的文本框
 *
 */
@SuppressWarnings({"deprecation", "TypeParameterExplicitlyExtendsObject"})
public class DropEditText extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

  public ItemClickListener itemClickListener;
  public PopupWindow popupWindow;


  /**
   * 下拉列表的宽度.(0:本控件宽度加上宽度差)
   */
  public int popupWidth = 0;
  /**
   * 下拉列表的高度.
   */
  public int popupHeight = LayoutParams.WRAP_CONTENT;
  /**
   * 下拉列表的宽度差，当popupWidth==0的时候有效
   */
  public int popupWidthDelta = 0;
  /**
   * 下拉列表X方向的偏移值
   */
  public int popupXOffset = 0;
  /**
   * 下拉列表Y方向的偏移值
   */
  public int popupYOffset = 8;

  public Context context;

  // These three stay null until onFinishInflate runs, so setText, getText and setAdapter need it
  // to have run first.
  public EditText editText;
  public ImageView arrowImage;
  public ListView listView;
  /**
   * 下拉列表的背景Drawable.
   */
  public Drawable listBackground;
  /**
   * 下拉框的图标.
   */
  public int arrowResId;
  /**
   * 文本框的提示字符串.
   */
  public String hint;
  /**
   * 下拉框图标的宽度.
   */
  public int arrowWidth;

  public DropEditText(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DropEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;

    // Indices read below: 0 is the arrow icon (default drop_edit_text_arrow), 1 the arrow width
    // (default 48dp), 2 the hint and 3 the list background.
    TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleable.DropEditText, defStyle, 0);
    if (null != typedArray){
      hint = typedArray.getString(2);
      arrowResId = typedArray.getResourceId(0, R.drawable.drop_edit_text_arrow);
      arrowWidth = typedArray.getDimensionPixelOffset(1,
          SizeUtils.dp2px(48));
      listBackground = typedArray.getDrawable(3);
      typedArray.recycle();
    }

    LayoutInflater.from(context).inflate(R.layout.drop_edit_text, this);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    editText = (EditText) findViewById(R.id.dropEdit);
    arrowImage = (ImageView) findViewById(R.id.dropImage);

    // An empty or missing hint leaves the layout's own hint unchanged.
    if (!TextUtils.isEmpty(hint)) {
      editText.setHint(hint);
    }
    arrowImage.getLayoutParams().width = arrowWidth;
    arrowImage.setImageResource(arrowResId);
    arrowImage.setOnClickListener(this);

    // The ListView is inflated with no parent because it becomes the PopupWindow's content rather
    // than a child of this layout.
    listView = (ListView) View.inflate(context, R.layout.drop_edit_text_list_view, null);
    if (listBackground != null) {
      listView.setBackground(listBackground);
    } else {
      listView.setBackgroundResource(R.drawable.drop_edit_text_list_bg);
    }
    listView.setOnItemClickListener(this);
  }

  @Override
  public void onClick(View widgetView) {
    if (widgetView == arrowImage) {
      // Width and height are fixed when the popup is first built; later calls to setPopupWidth,
      // setPopupWidthDelta or setPopupHeight do not resize an existing popup.
      if (popupWindow == null) {
        // A width of 0 means measured width plus delta, e.g. 300 px measured and a delta of -20
        // gives 280, which is then stored in popupWidth.
        if (popupWidth==0){
          popupWidth = getMeasuredWidth() + popupWidthDelta;
        }
        popupWindow = new PopupWindow(listView, popupWidth, popupHeight);
        // A focusable popup with a non-null background can be closed by a touch outside it or by
        // the back key.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
      // Each arrow click toggles: it shows the popup below this view at the configured offsets, or
      // dismisses it if it is already showing.
      if (!popupWindow.isShowing()) {
        popupWindow.showAsDropDown(DropEditText.this, popupXOffset, popupYOffset);
      } else {
        popupWindow.dismiss();
      }
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The adapter's items must be Strings; ItemAdapter meets this.
    String item = (String) listView.getAdapter().getItem(position);
    if (itemClickListener != null) {
      // onItemPrepared runs before the text changes and onItemSelected runs after, so a listener
      // can see both the old and the new text.
      itemClickListener.onItemPrepared(item);
    }
    editText.setText(item);
    // Places the cursor at the end of the chosen item.
    editText.setSelection(item.length());
    if (itemClickListener != null) {
      itemClickListener.onItemSelected(item);
    }
    popupWindow.dismiss();
  }

  /**
   * 设置文本框中的内容
   */
  public void setText(CharSequence text) {
    editText.setText(text);
  }


  /**
   * 返回文本框中的内容.
   */
  public Editable getText() {
    return editText.getText();
  }

  /**
   * 下拉列表点击处理类.
   */
  public interface ItemClickListener {
    /**
     * 某项被选择后的处理函数
     *
     * @param text item的值
     */
    void onItemSelected(String text);

    /**
     * 某项被选择、设置到文本框之前的处理函数
     *
     * @param text item的值
     */
    void onItemPrepared(String text);
  }

  /**
   * 添加对应listView的Adapter
   */
  public void setAdapter(ItemAdapter itemAdapter) {
    listView.setAdapter(itemAdapter);
    // With no items the arrow is hidden, so the list cannot be opened; arrow visibility changes
    // only here, so items added later need another setAdapter call to show it.
    if (itemAdapter.getCount() == 0) {
      arrowImage.setVisibility(View.GONE);
    } else {
      arrowImage.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 设置回调
   */
  public void setOnItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * 指定下拉列表的高度.(px)
   *
   * @param popupHeight 下拉高度
   */
  public void setPopupHeight(int popupHeight) {
    this.popupHeight = popupHeight;
  }

  /**
   * 指定下拉列表的宽度.(px)
   *
   * @param popupWidth 下拉框宽度
   */
  public void setPopupWidth(int popupWidth) {
    this.popupWidth = popupWidth;
  }

  /**
   * 指定下拉列表的宽度差.(px)
   *
   * @param popupWidthDelta 下拉框宽度差值
   */
  public void setPopupWidthDelta(int popupWidthDelta) {
    this.popupWidthDelta = popupWidthDelta;
  }

  /**
   * 指定下拉列表X方向的偏移值.(px)
   *
   * @param popupXOffset X坐标偏移值
   */
  public void setPopupXOffset(int popupXOffset) {
    this.popupXOffset = popupXOffset;
  }

  /**
   * 指定下拉列表Y方向的偏移值.(px)
   *
   * @param popupYOffset Y坐标偏移值
   */
  public void setPopupYOffset(int popupYOffset) {
    this.popupYOffset = popupYOffset;
  }

  /**
   * ItemAdapter.
   */
  public static class ItemAdapter extends BaseAdapter {

    public Context context;
    public List<String> items;

    public ItemAdapter(Context context, List<String> items) {
      this.context = context;
      // A null list becomes an empty one; a non-null list is held as given, not copied, so the
      // caller's later changes show through it.
      this.items = items == null ? new ArrayList<>() : items;
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      ViewHolder holder;
      // Rows are recycled: a new row is inflated only when no convertView is passed, and its
      // TextView is cached in the tag.
      if (view == null) {
        view = LayoutInflater.from(context).inflate(R.layout.drop_edit_text_list_item, parent, false);
        holder = new ViewHolder();
        ViewHolder.setTextView(holder, (TextView) view.findViewById(R.id.itemText));
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      ViewHolder.getTextView(holder).setText(items.get(position));
      return view;
    }

    /**
     * Caches a row's TextView so that reused rows skip findViewById.
     */
    private static class ViewHolder {
      public TextView textView;

      private static TextView setTextView(ViewHolder holder, TextView textView) {
        holder.textView = textView;
        return holder.textView;
      }

      private static TextView getTextView(ViewHolder holder) {
        return holder.textView;
      }

    }
  }
}
