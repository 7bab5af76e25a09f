/*
 * Shows an adapter-backed list as a 180dp-wide dropdown menu anchored to a view and records which
 * row was tapped. toggle opens or closes it. Tapping a row stores its position and dismisses the
 * popup, so callers read getSelectedIndex once it closes.
 */
package app.common.util;

import com.blankj.utilcode.util.SizeUtils;
import app.ui.adapter.PopupMenuAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fr.gather_1.vw.R;

/**
 * 弹出式功能菜单
 * 
 */
public class MenuPopup extends PopupWindow {

    /**
     * Stays -1 until a row is tapped; it is not reset when the popup reopens, so it keeps the last
     * choice.
     */
    public int selectedIndex = -1;

    public Context context;

    public MenuPopup(Context context, PopupMenuAdapter adapter) {
        super();

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Without an inflater the constructor returns early, leaving a popup with no content, size
        // or list.
        if (inflater == null) {
            //inflater为空弹出失败
            return;
        }
        View view = View.inflate(context, R.layout.popup_menu, null);

        this.setContentView(view);

        this.setWidth(SizeUtils.dp2px(180.0F));
        this.setHeight(LayoutParams.WRAP_CONTENT);

        this.setFocusable(true);
        this.setTouchable(true);

        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.setOutsideTouchable(true);
        this.update();

        this.setAnimationStyle(R.style.PopupAnim_Scale);

        // <-----------------------------------------------------------------------
        // | 自定义popup行为
        // ----------------------------------------------------------------------->

        setTouchInterceptor((v, event) -> false);


        ListView popView = (ListView) view.findViewById(R.id.itemList);
        popView.setAdapter(adapter);
        // The position is stored before dismiss(), so a dismiss listener already sees the new
        // index.
        popView.setOnItemClickListener((parent, view1, position, id) -> {
            selectedIndex = position;
            dismiss();
        });

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void toggle(View h) {
        if (!isShowing()) {
            // Opens below the anchor but shifted up by 13dp, so it overlaps the anchor's bottom
            // edge; a call while it is showing closes it.
            showAsDropDown(h, 0, SizeUtils.dp2px(-13.0F));
        } else {
            dismiss();
        }
    }

}
