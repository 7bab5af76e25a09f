/*
 * Full-screen pager over a record's images, passed as a Parcelable ImageArgs array in the intent
 * and opened at a start index, with rotate, save and revert controls. readIntent builds one
 * ImageItem per argument, and setupPager wires the adapter and a page change listener that reaches
 * the activity through static accessors. A rotation stays pending on its item until saved. Saving
 * overwrites the image file and its thumbnail with the displayed bitmap, updates the customer
 * record and the gather status, and flags the item as modified. On back, pending rotations trigger
 * a prompt; otherwise the indexes of modified items are returned as the result.
 */
package com.fr.gather_1.global;

import app.data.entity.CustomerRecord;
import app.data.entity.Gather;
import app.gather.listener.GalleryItemCreator;
import app.gather.listener.GalleryPageChangeListener;
import app.common.util.UiMessenger;
import app.common.dialog.BitmapUtils;
import app.common.dialog.FileUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.vw.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 相片浏览界面
 */
public class GalleryActivity extends ABaseActivity {

    /**
     * The fields are written in the order dataPath, thumbPath, itemType. GalleryItemCreator must
     * read them back in that same order.
     */
    public static class ImageArgs implements Parcelable {
        public String dataPath;

        public String thumbPath;

        /**
         * Used as the customer record id when a rotation is saved.
         */
        public int itemType;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(dataPath);
            dest.writeString(thumbPath);
            dest.writeInt(itemType);
        }

        /** Parcelable.Creator 工厂。 */
        public static final Parcelable.Creator<ImageArgs> CREATOR = new GalleryItemCreator();
    }


    /**
     * 界面传参
     */

    /** 初始图片下标 */
    public int startIndex;

    /** 只读模式 */
    public boolean readMode;

    /** 进件标识 */
    public int gatherId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // The order matters: bindListeners calls setupPager, which needs both the views from
        // bindViews and the items array from readIntent.
        bindViews();
        readIntent();
        bindListeners();
    }

    /**
     * 缓存图片信息。
     */
    public class ImageItem {
        /** 下标 */
        public int index;

        /** 业务数据 */
        public ImageArgs item;

        /** 文件对象 */
        public File file;

        /**
         * Degrees turned on screen but not yet saved, kept in the range -359..359 by the modulo in
         * rotateCurrent.
         */
        public int rotation = 0;

        /**
         * Set after a save; setModifiedResult reports these indexes.
         */
        public boolean modified = false;
    }

    public GatherDao gatherDao = new GatherDao();

    public CustomerRecordDao customerRecordDao = new CustomerRecordDao();

    /**
     * Pager positions map one-to-one to array indexes, because getCount returns items.length.
     */
    public final ImageItem getCurrentItem() {
        return items[viewPager.getCurrentItem()];
    }

    /** 图片信息列表 */
    public ImageItem[] items;

    public ViewPager viewPager;

    public TextView titleText;

    public ViewGroup rotateLayout;
    public Button rotateButton;
    public Button saveRotateButton;
    public Button revertRotateButton;

    /**
     * 读取进件的影像路径
     */
    public final void readIntent() {
        Intent intent = getIntent();
        Parcelable[] itemArgs = intent.getParcelableArrayExtra("itemArgs");
        items = new ImageItem[itemArgs.length];
        for (int i = 0; i < itemArgs.length; i++) {
            ImageItem imageItem = items[i] = new ImageItem();
            imageItem.index = i;
            imageItem.item = (ImageArgs) itemArgs[i];
            // The file shown and overwritten on save is built from thumbPath.
            imageItem.file = new File(imageItem.item.thumbPath);
        }

        startIndex = intent.getIntExtra("startIndex", 0);
        readMode = intent.getBooleanExtra("readMode", false);
        // -1 is passed to gatherDao.getById if the caller sent no id.
        gatherId = intent.getIntExtra("gatherId", -1);
    }

    /**
     * 分页视图适配器
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        public View currentView;

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A decoded page reapplies the item's pending rotation, so a page rebuilt after
            // scrolling keeps its unsaved turn.
            final ImageItem imageItem = items[position];
            View view;
            if (imageItem.file.exists()) {
                PhotoView photoView = new PhotoView(GalleryActivity.this);
                view = photoView;
                photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                photoView.setImageBitmap(BitmapUtils.rotateBitmap(BitmapUtils.decodeFile(imageItem.file), imageItem.rotation));
            } else {
                TextView textView = new TextView(GalleryActivity.this);
                view = textView;
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(16);
                textView.setTextColor(Color.WHITE);
                textView.setText(R.string.gallery_txt_file_not_exists);
            }
            // Tapping a page calls finish directly, which skips the onBackPressed prompt and does
            // not set a result.
            view.setOnClickListener(v -> {
                GalleryActivity.this.finish();
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            View view = (View) object;
            // Only PhotoView pages, which are ImageViews, hold bitmaps to recycle; text pages are
            // only removed.
            if (view instanceof ImageView) {
                BitmapUtils.recycleImage((ImageView) view);
            }
            container.removeView(view);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Tracks the page on screen; rotateCurrent and the save handler act only on this view.
            currentView = (View) object;
        }

        public View getCurrentView() {
            return currentView;
        }
    }

    public PhotoPagerAdapter pagerAdapter;

    public final void setupPager() {
        ViewPager.OnPageChangeListener pageChangeListener = new GalleryPageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);

        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        // ViewPager does not fire onPageSelected for the initial page 0, so the call is made by
        // hand. For any other index, setCurrentItem triggers it.
        if (startIndex == 0) {
            // 必须手工调用，因为是第一页
            pageChangeListener.onPageSelected(0);
        } else {
            // 跳过滚动效果
            viewPager.setCurrentItem(startIndex, false);
        }
    }

    public final void bindListeners() {
        setupPager();

        // 向右旋转
        rotateButton.setOnClickListener(view -> rotateCurrent(90));

        // 赋值：更新业务数据；持久化：图片源，图片缩略数据；内存释放：bitmap
        saveRotateButton.setOnClickListener(view -> {
            // Each guard returns silently: a missing-file text page, a non-bitmap drawable or a
            // null bitmap means nothing is saved.
            View currentView = pagerAdapter.getCurrentView();
            if (!(currentView instanceof ImageView))
                return;

            ImageView imageView = (ImageView) currentView;
            Drawable drawable = imageView.getDrawable();
            if (!(drawable instanceof BitmapDrawable))
                return;

            Bitmap source = ((BitmapDrawable)drawable).getBitmap();
            if (source == null)
                return;

            ImageItem imageItem = getCurrentItem();
            FileUtils.saveJpeg(source, imageItem.file);

            // The thumbnail size comes from a dimension resource. The thumbnail is written next to
            // the file and recycled once saved.
            int thumbnailSize = getResources().getDimensionPixelOffset(R.dimen.gather_cust_file_thumbnail_size);
            Bitmap thumbnail = BitmapUtils.createThumbnail(source, thumbnailSize, false);
            if (thumbnail != null) {
                FileUtils.saveJpeg(thumbnail, FileUtils.thumbnailFile(imageItem.file));
                thumbnail.recycle();
            }

            // The record takes the new bitmap size, is flagged with uploadFlg "1", and has its
            // file key and MD5 cleared.
            CustomerRecord customerRecord = customerRecordDao.getById(imageItem.item.itemType);
            customerRecord.setFileWidth(source.getWidth());
            customerRecord.setFileHeight(source.getHeight());
            customerRecord.setUploadFlg("1");
            customerRecord.setFileKey(null);
            customerRecord.setMd5(null);
            customerRecordDao.update(customerRecord);

            Gather business = gatherDao.getById(gatherId);
            business.setStatus("0");
            gatherDao.update(business);

            // Rotation returns to 0 because the saved file is now treated as the upright image;
            // this hides the save and revert buttons.
            imageItem.rotation = 0;
            imageItem.modified = true;
            updateRotateButtons(imageItem);
            UiMessenger.showToastById(GalleryActivity.this, R.string.gallery_msg_save_rotate_success, 2);
        });

        // 恢复当前显示状态
        revertRotateButton.setOnClickListener(view -> rotateCurrent(-getCurrentItem().rotation));

        Button backButton = findViewById(R.id.btnBack);
        backButton.setOnClickListener(view -> {
           finish();
        });
    }

    /**
     * The result is RESULT_OK even when the list is empty.
     */
    public final void setModifiedResult() {
        ArrayList<Integer> modified = new ArrayList<>();
        for (ImageItem item : items) {
            if (item.modified)
                modified.add(item.index);
        }

        Intent resultIntent = new Intent();
        resultIntent.putIntegerArrayListExtra("modified", modified);
        setResult(RESULT_OK, resultIntent);
    }

    @Override
    public void onBackPressed() {
        // Collects the indexes of items with unsaved rotation; the dialog shows how many there
        // are.
        List<Integer> rotations = new ArrayList<>();
        for (ImageItem item : items) {
            if (item.rotation != 0) {
                rotations.add(item.index);
            }
        }
        if (rotations.size() > 0) {
            UiMessenger.createConfirmDialogDefault(this, getString(R.string.gallery_confirm_not_handled_rotate_exists, rotations.size()),
                    getString(R.string.gallery_confirm_comment_not_handled_rotate_exists),
                    getString(R.string.gallery_btn_go_to_handle), (dialog, which) -> {
                // Jumps to the first unsaved item and keeps the activity open.
                int current = rotations.get(0);
                viewPager.setCurrentItem(current, true);
            }, getString(R.string.gallery_btn_do_not_handle), (dialog, which) -> {
                setModifiedResult();
                super.onBackPressed();
            });
            // Returning here leaves the activity open until a dialog button is chosen.
            return;
        }

        setModifiedResult();
        super.onBackPressed();
    }

    public final void bindViews() {
        viewPager = findViewById(R.id.viewPager);
        titleText = findViewById(R.id.txtTitle);
        rotateLayout = findViewById(R.id.layoutRotate);
        rotateButton = findViewById(R.id.btnRotate);
        saveRotateButton = findViewById(R.id.btnSaveRotate);
        revertRotateButton = findViewById(R.id.btnRevertRotate);
    }

    public final void rotateCurrent(int degrees) {
        View currentView = pagerAdapter.getCurrentView();
        if (!(currentView instanceof ImageView))
            return;

        ImageView imageView = (ImageView) currentView;
        BitmapUtils.rotateImageView(imageView, degrees);

        ImageItem item = getCurrentItem();
        // Each press adds 90: 90, 180, 270, then 360 % 360 = 0, which hides the buttons again.
        item.rotation = (item.rotation + degrees) % 360;
        updateRotateButtons(item);
    }

    // 供翻页监听器使用的访问方法

    public static ImageItem[] getItems(GalleryActivity activity) {
        return activity.items;
    }

    public static TextView getTitleText(GalleryActivity activity) {
        return activity.titleText;
    }

    public static ViewGroup getRotateLayout(GalleryActivity activity) {
        return activity.rotateLayout;
    }

    public static Button getRotateButton(GalleryActivity activity) {
        return activity.rotateButton;
    }

    public static Button getSaveRotateButton(GalleryActivity activity) {
        return activity.saveRotateButton;
    }

    public static Button getRevertRotateButton(GalleryActivity activity) {
        return activity.revertRotateButton;
    }

    public static void updateRotateButtonsFor(GalleryActivity activity, ImageItem item) {
        activity.updateRotateButtons(item);
    }

    /**
     * In read mode only save is hidden. Revert stays available, so a rotation can be viewed and
     * undone but not persisted.
     */
    public final void updateRotateButtons(ImageItem item) {
        if (item.rotation == 0) {
            // 初始状态
            saveRotateButton.setVisibility(View.GONE);
            revertRotateButton.setVisibility(View.GONE);
        } else {
            // 已旋转，但没有保存
            if (readMode)
                saveRotateButton.setVisibility(View.GONE);
            else
                saveRotateButton.setVisibility(View.VISIBLE);
            revertRotateButton.setVisibility(View.VISIBLE);
        }
    }
}
