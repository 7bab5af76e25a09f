/*
 * Walks up the parent chain of a view and returns the first enclosing view whose ID matches.
 */
package app.gather.core.common.util;

import android.view.View;
import android.view.ViewParent;

/**
 * 查找控件的工具类
 */
public class ViewFinder {

    /**
     * 沿父控件向上查找指定ID的控件，找不到时返回null
     */
    public static View findAncestorById(View start, int id) {
        ViewParent parent = start.getParent();
        // The start view itself is never checked, and the loop stops at the first parent that is
        // not a View, such as the view root.
        while (parent instanceof View) {
            View view = (View) parent;
            if (view.getId() == id) {
                return view;
            }
            parent = view.getParent();
        }
        return null;
    }
}
