/*
 * A ViewPager whose touch paging stays off until setCanScroll(true); while it is off, both touch
 * hooks return false, so the pager neither intercepts nor consumes touches and its children
 * receive them. Only touch is overridden, so pages can still be changed from code.
 */
package com.fr.gather_1.global.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {
    // false:不能滑动 true:可以滑动
    public boolean scrollable=false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Refusing to intercept leaves horizontal gestures to the page's child views.
        if (!scrollable) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollable) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setCanScroll(boolean isCanScroll) {
        this.scrollable=isCanScroll;
    }
}
