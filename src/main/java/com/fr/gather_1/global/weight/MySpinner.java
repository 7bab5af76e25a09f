/*
 * A LinearLayout with a TextView and an arrow image; clicking the text opens a PopupWindow listing
 * either Dictionary entries or plain strings, whichever setData was last given. Picking a row
 * writes its label into the TextView, stores a key and dismisses the popup. usingTextItems decides
 * whether items or textItems is read, so the matching setData call must come before the first
 * click. getCodeKey and getTextByKey translate between the shown label and dictionary keys,
 * reading items in both cases.
 */
package com.fr.gather_1.global.weight;

import com.blankj.utilcode.util.SizeUtils;
import app.common.dialog.StringUtils;
import app.common.dialog.AppUtils;
import app.data.entity.Dictionary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fr.gather_1.vw.R;

import java.util.List;

public class MySpinner extends LinearLayout implements View.OnClickListener {
    public Context context;
    public List<Dictionary> items;//数据源
    public TextView textView;//弹窗显示条目用的TextView
    /**
     * Holds the selected key: set by setKey, taken from the clicked Dictionary entry, re-derived
     * in getCodeKey, or "0"/"1" for the first two rows in string mode.
     */
    public String key;
    public ImageView arrowView;
    public String[] textItems;
    public boolean usingTextItems=false;
    public OnItemSelectListener listener;

    public MySpinner(Context context) {
        super(context);
        this.context=context;
        initView(context);
    }

    public MySpinner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView(context);
    }

    public MySpinner(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView(context);
    }

    public final void initView(Context context) {
        View view= LayoutInflater.from(context).inflate(R.layout.view_spinner,this,true);
        //找到相关的view
        textView=view.findViewById(R.id.edt);
        arrowView=view.findViewById(R.id.img);
        //绑定点击监听
        bindClickListener();
    }

    //这是设置条目的方法
    public void setData(List<Dictionary> strings) {
        //先保存数据
        this.items=strings;
        usingTextItems=false;
    }

    //这是设置条目的方法
    public void setData(String[] strings) {
        //先保存数据
        this.textItems = strings;
        usingTextItems=true;
    }

    public void setHint(String hintName) {
        this.textView.setHint(hintName);
    }

    public void setHint(int hintRes) {
        this.textView.setHint(hintRes);
    }

    public void setKey(String key) {
        this.key=key;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener=listener;
    }

    /**
     * 绑定点击
     */
    public final void bindClickListener() {
        // Only the text view opens the popup; clicks on the arrow image do not.
        textView.setOnClickListener(this);
    }

    /**
     * 显示popupWindow
     */
    public void showPopup() {
        //布局view
        View popView= View.inflate(context,R.layout.view_list,null);
        //宽高
        int width=textView.getWidth()-arrowView.getWidth();
        int height=ViewGroup.LayoutParams.WRAP_CONTENT;
        //实例化popupWindow
        final PopupWindow popupWindow=new PopupWindow(popView,width,height);
        //设置背景
        popupWindow.setBackgroundDrawable(null);
        //设置焦点
        popupWindow.setFocusable(true);
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        //设置popupwindow里的listView
        ListView listView=popView.findViewById(R.id.lv);
        //设置listView的适配器
        int size;
        if(usingTextItems){
            listView.setAdapter(new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,textItems));
            size=textItems.length;
        }else{
            listView.setAdapter(new ArrayAdapter<Dictionary>(context,android.R.layout.simple_list_item_1,items));
            size=items.size();
        }
        //listView的条目点击事件
        listView.setOnItemClickListener((parent, view, position, id) -> {
                if(usingTextItems){
                    textView.setText(textItems[position]);
                    // In string mode only rows 0 and 1 assign a key; any later row leaves key as
                    // it was.
                    if(position==0) key="0";
                    if(position==1) key="1";
                }else{
                    String value=items.get(position).getCodeValue();
                    // A null value is shown as empty text, which is the text getCodeKey matches
                    // against null-valued entries.
                    if(value==null) value="";
                    textView.setText(value);
                    key=items.get(position).getCodeKey();
                }
                //消失popupWindow
                popupWindow.dismiss();
            });

        //显示popupWindow
        int[] xy=calculatePosition(textView,listView,size);
        popupWindow.showAtLocation(textView, Gravity.NO_GRAVITY, xy[0], xy[1]);
    }

    public final int[] calculatePosition(View anchor,View popupContent,int itemCount) {
        int[] location = new int[2];
        int[] anchorLocation = new int[2];

        // 获取 anchor 的位置和尺寸
        anchor.getLocationOnScreen(anchorLocation);
        int anchorWidth = anchor.getWidth();
        int anchorHeight = anchor.getHeight();

        // 获取屏幕尺寸
        int screenHeight = AppUtils.screenHeight;
        int screenWidth = AppUtils.screenWidth;

        // 计算弹窗高度
        popupContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int itemHeight = popupContent.getMeasuredHeight();
        popupContent.getMeasuredWidth();

        // 计算弹窗位置
        int spaceBelow = screenHeight - anchorLocation[1] - anchorHeight;
        // Example: 48px rows and 6 items need 288px; an anchor at y=1800, 60px tall, on a 2000px
        // screen leaves 140px below, so the popup opens upward at y=1800-288+60-15=1557.
        int requiredHeight = itemHeight * itemCount;

        if (spaceBelow < requiredHeight) {
            // 向上弹出
            location[0] = screenWidth - anchorWidth-SizeUtils.dp2px(16.0F);
            location[1] = anchorLocation[1] - requiredHeight + anchorHeight-15;
        } else {
            // 向下弹出
            location[0] = screenWidth - anchorWidth-SizeUtils.dp2px(16.0F);
            // Opening downward puts the popup 5px below the anchor's bottom edge.
            location[1] = anchorLocation[1] + anchorHeight + 5;
        }
        return location;
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Dictionary mode re-derives key from the shown text. An entry with a null value matches
     * empty text, and the last match wins. String mode returns the last clicked or set key.
     */
    public String getCodeKey() {
        if(!usingTextItems){
            // No break, so every entry is checked and a later match overwrites an earlier one; if
            // nothing matches, the stored key is returned unchanged.
            for(final Dictionary d:items){
                if(d.getCodeValue()==null){
                    if(textView.getText().length()==0) key=d.getCodeKey();
                }else{
                    if(StringUtils.isEqual(textView.getText(),d.getCodeValue())){
                        key=d.getCodeKey();
                    }
                }
            }
        }
        return key;
    }

    public String getTextByKey(final String key) {
        final String normalizedKey=StringUtils.asString(key);
        // The first matching entry wins here; null comes back when no entry matches or the matched
        // entry's value is null.
        for(final Dictionary d:items){
            if(normalizedKey.equals(d.getCodeKey())){
                return d.getCodeValue();
            }
        }
        return null;
    }

    public String getText() {
        // Trimmed, so surrounding whitespace in a label never reaches callers.
        return textView.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        showPopup();
    }

    public static interface OnItemSelectListener {
    }
}
