/*
 * Reacts to paging in the gallery screen. Selecting a page puts that item's data path in the title
 * and shows the rotate controls only if the item's file exists. While the user drags, the rotate,
 * save-rotate and revert buttons are disabled, and they are enabled again once scrolling is idle.
 */
package app.gather.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.fr.gather_1.global.GalleryActivity;

/**
 * 图片轮播事件.
 *
 */
public class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    public final GalleryActivity activity;

    public GalleryPageChangeListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // position indexes straight into the activity's item array, so that array needs one entry
        // per page.
        GalleryActivity.ImageItem item = GalleryActivity.getItems(this.activity)[position];
        GalleryActivity.getTitleText(this.activity).setText(item.item.dataPath);
        if (item.file.exists()) {
            GalleryActivity.getRotateLayout(this.activity).setVisibility(View.VISIBLE);
            // Button state is refreshed for the new item only when its file exists; for a missing
            // file the whole rotate row is hidden instead.
            GalleryActivity.updateRotateButtonsFor(this.activity, item);
        } else {
            GalleryActivity.getRotateLayout(this.activity).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 拖拽中则禁止上面的按钮
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                GalleryActivity.getRotateButton(activity).setEnabled(false);
                GalleryActivity.getSaveRotateButton(activity).setEnabled(false);
                GalleryActivity.getRevertRotateButton(activity).setEnabled(false);
                break;
            // SCROLL_STATE_SETTLING matches no case, so after a drag the buttons stay disabled
            // until the pager becomes idle.
            case ViewPager.SCROLL_STATE_IDLE:
                GalleryActivity.getRotateButton(activity).setEnabled(true);
                GalleryActivity.getSaveRotateButton(activity).setEnabled(true);
                GalleryActivity.getRevertRotateButton(activity).setEnabled(true);
                break;
        }

    }
}
