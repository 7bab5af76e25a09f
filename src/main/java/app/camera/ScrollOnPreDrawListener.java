/*
 * Positions the horizontal item strip once, just before a draw, when measured widths are known. It
 * stores the overflow (content width minus viewport width, floored at 0) on the activity. With no
 * overflow the items are centred; otherwise the strip scrolls so the current item sits at one
 * edge. The listener then removes itself.
 */
package app.camera;

import com.blankj.utilcode.util.SizeUtils;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.fr.gather_1.lib.yi_cheng_camera.PhotoCameraActivity;

/**
 * 绘制前调整拍照项列表的滚动位置
 */
public class ScrollOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final PhotoCameraActivity activity;

    public ScrollOnPreDrawListener(PhotoCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        int width = PhotoCameraActivity.getItemsLayout(activity).getMeasuredWidth();
        int viewWidth = PhotoCameraActivity.getItemsScroll(activity).getMeasuredWidth();
        // Example: 900 px of content in a 600 px viewport gives an offset of 300; 500 px of
        // content gives 0.
        PhotoCameraActivity.setScrollOffset(activity, Math.max(0, width - viewWidth));
        if (PhotoCameraActivity.getScrollOffset(activity) == 0) {
            // 内容未超出可视宽度，居中显示
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) PhotoCameraActivity.getItemsLayout(activity).getLayoutParams();
            params.gravity = Gravity.CENTER;
        } else {
            // 内容超出可视宽度，滚动到当前选中项
            ViewGroup vg = (ViewGroup) PhotoCameraActivity.getItemViews(activity).get(PhotoCameraActivity.getCurrentIndex(activity));
            int margin = SizeUtils.dp2px(10.0F);
            int newPosition;
            // Below 180 the item's left edge sits a 10 dp margin from the left side. Otherwise its
            // right edge plus the margin meets the right side: for example, right 800, margin 30
            // and viewport 600 give 230.
            if (this.activity.cameraPreview.orientation < 180) {
                newPosition = vg.getLeft() - margin;
            } else {
                newPosition = vg.getRight() + margin - viewWidth;
            }
            // Clamp to 0..offset so the scroll never runs past either end of the content.
            if (newPosition < 0) {
                newPosition = 0;
            } else if (newPosition > PhotoCameraActivity.getScrollOffset(activity)) {
                newPosition = PhotoCameraActivity.getScrollOffset(activity);
            }
            PhotoCameraActivity.getItemsScroll(activity).setScrollX(newPosition);
        }

        // 只处理一次，移除监听
        ViewTreeObserver observer = PhotoCameraActivity.getItemsLayout(activity).getViewTreeObserver();
        observer.removeOnPreDrawListener(this);
        return true;
    }
}
