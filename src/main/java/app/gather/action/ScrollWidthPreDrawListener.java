/*
 * Runs once, just before the first draw, and shrinks a horizontal scroll view to wrap its content
 * when the inner layout is narrower than the scroll view.
 */
package app.gather.action;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.fr.gather_1.gather.AFragmentGatherCommon;

public class ScrollWidthPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final AFragmentGatherCommon gatherCommon;
    public final LinearLayout layout;
    public final HorizontalScrollView scrollView;

    public ScrollWidthPreDrawListener(AFragmentGatherCommon common, LinearLayout lt, HorizontalScrollView sv) {
        gatherCommon = common;
        layout = lt;
        scrollView = sv;
    }

    @Override
    public boolean onPreDraw() {
        // 内容比滚动视图窄时，让横向滚动视图包裹内容
        if (layout.getMeasuredWidth() < scrollView.getMeasuredWidth()) {
            scrollView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // 这个用完就释放
        scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
        return true;
    }
}
