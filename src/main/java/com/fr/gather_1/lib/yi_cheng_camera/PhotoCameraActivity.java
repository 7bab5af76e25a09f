/*
 * Drives a multi-item photo capture screen on top of ACameraActivity: the intent supplies an array
 * of ItemArgs, and each is wrapped in an ItemState that tracks its files and whether it was
 * re-shot. The shutter optionally waits for autofocus, takes a JPEG, and hands the bytes to
 * SavePhotoTask on a thread pool, which talks back through the static accessors (photo bitmap,
 * scroll offset, failure). A result with request code 1 then either discards the temp file or
 * moves it into place, marks the item modified and advances to the next item, finishing with the
 * list of modified indices after the last one. currentIndex, photoBitmap and
 * cameraPreview.orientation are shared between these steps, so selection changes must go through
 * selectItem.
 */
package com.fr.gather_1.lib.yi_cheng_camera;

import app.common.util.Logger;
import app.common.dialog.StringUtils;
import app.common.dialog.BitmapUtils;
import app.common.dialog.FileUtils;
import app.settings.ImageSizeResolver;
import app.common.util.UiMessenger;
import app.camera.PhotoParcelCreator;
import app.camera.SavePhotoTask;
import app.camera.ScrollOnPreDrawListener;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fr.gather_1.vw.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoCameraActivity extends ACameraActivity {

    /**
     * Per-item runtime state; the file fields it reads (tempFile, audioFile, audioHash) come from
     * the base TtsFiles type and are filled by prepareFiles in readIntentExtras.
     */
    public class ItemState extends ACameraActivity.TtsFiles {
        /**
         * Position of this item in the items array, which is also its index in itemViews and in
         * the "modified" result list.
         */
        public int index;
        public ItemArgs itemArgs;
        /**
         * Set only after a shot for this item is accepted in onActivityResult; onExitRequested
         * reports every item with this flag.
         */
        public boolean modified = false;
    }

    public static class ItemArgs extends ACameraActivity.SpeechRequest {

        public static final Parcelable.Creator<ItemArgs> CREATOR = new PhotoParcelCreator();

        public String frameType;
        /**
         * Boxed so that null can mean no forced orientation; a non-null value is applied to the
         * preview in showItem and makes isPreviewReady return false.
         */
        public Integer rotation;
        public String title;
        public String itemTitle;
        public String sizeCode;

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Fields follow the superclass data in a fixed order, so any reader must consume them
            // in exactly this order; rotation uses writeValue so a null survives the round trip.
            super.writeToParcel(parcel, flags);
            parcel.writeString(frameType);
            parcel.writeValue(rotation);
            parcel.writeString(title);
            parcel.writeString(itemTitle);
            parcel.writeString(sizeCode);
        }
    }

    // ----------------------------------------------- UI元素

    public Button shutterButton;
    public ImageView itemsImage;
    public ImageView frameImage;
    public RelativeLayout currentTitleLayout;
    public TextView currentTitleText;
    public PopupWindow itemsPopup;
    public HorizontalScrollView itemsScroll;
    public LinearLayout itemsLayout;
    public List<ViewGroup> itemViews;
    /**
     * Horizontal scroll position recorded by the list's pre-draw listener through setScrollOffset;
     * rotateViews uses it to mirror the scroll when the list order is reversed.
     */
    public int scrollOffset = 0;

    // -----------------------------------------------

    public int startIndex;
    public int currentIndex;
    /**
     * Whether a thumbnail JPEG is written to the item's audioHash file after each accepted shot.
     */
    public boolean saveThumbnail;
    /**
     * Full-size bitmap set by the save task before the result arrives; onActivityResult recycles
     * and clears it in every path for request code 1.
     */
    public Bitmap photoBitmap;
    public ItemState[] items;

    // 供拍照任务和项目列表监听器使用的访问方法

    public static LinearLayout getItemsLayout(PhotoCameraActivity activity) {
        return activity.itemsLayout;
    }

    public static HorizontalScrollView getItemsScroll(PhotoCameraActivity activity) {
        return activity.itemsScroll;
    }

    public static int getScrollOffset(PhotoCameraActivity activity) {
        return activity.scrollOffset;
    }

    public static int getCurrentIndex(PhotoCameraActivity activity) {
        return activity.currentIndex;
    }

    public static List getItemViews(PhotoCameraActivity activity) {
        return activity.itemViews;
    }

    /**
     * Lets the background save task report a failure, which hides the loading dialog and
     * re-enables the orientation sensor.
     */
    public static void notifyTakeFailed(PhotoCameraActivity activity) {
        activity.onTakeFailed();
    }

    /**
     * Returns the stored value so the caller can use the assignment inline.
     */
    public static int setScrollOffset(PhotoCameraActivity activity, int offset) {
        activity.scrollOffset = offset;
        return offset;
    }

    public static Bitmap setPhotoBitmap(PhotoCameraActivity activity, Bitmap bitmap) {
        activity.photoBitmap = bitmap;
        return bitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_camera;
    }

    @Override
    public void bindViews() {
        super.bindViews();

        shutterButton = findViewById(R.id.btnShutter);
        itemsImage = findViewById(R.id.imgItems);
        frameImage = findViewById(R.id.imgFrame);
        currentTitleLayout = findViewById(R.id.layoutCurrentTitle);
        currentTitleText = findViewById(R.id.txtCurrentTitle);
    }

    @Override
    public boolean shouldShowTtsToggle() {
        return false;
    }

    @Override
    public View[] getRotatableViews() {
        // The title layout is left out because rotateViews rotates and offsets it itself.
        return new View[]{
                shutterButton,
                itemsImage,
        };
    }

    @Override
    public void readIntentExtras() {
        super.readIntentExtras();

        Intent data = getIntent();
        // The "itemArgs" extra must be present, since its length sizes the items array.
        Parcelable[] parcelables = data.getParcelableArrayExtra("itemArgs");
        items = new ItemState[parcelables.length];
        for (int i = 0; i < parcelables.length; i++) {
            // Each element must be an ItemArgs instance, because of the cast below.
            ItemState item = items[i] = new ItemState();
            item.index = i;
            item.itemArgs = (ItemArgs) parcelables[i];
            prepareFiles(item, item.itemArgs);
        }
        // Defaults: start at the first item, and save thumbnails unless the caller passes false.
        startIndex = data.getIntExtra("startItemIndex", 0);
        currentIndex = startIndex;
        saveThumbnail = data.getBooleanExtra("saveThumbnail", true);
    }

    @Override
    public void initMessageAnimation() {
        super.initMessageAnimation();

        // The frame overlay is sized to exactly cover the camera surface so frame drawables line
        // up with the preview.
        frameImage.getLayoutParams().width = cameraPreview.surfaceWidth;
        frameImage.getLayoutParams().height = cameraPreview.surfaceHeight;

        shutterButton.setOnClickListener(v -> takePhoto());

        // Runs before setupItemsPopup, so showItem must not touch itemViews here; while not yet
        // initialized it always draws the frame.
        showItem(currentIndex, false);

        // The popup and its toggle exist only for two or more items; with one item itemsPopup,
        // itemsScroll and itemViews stay null.
        if (hasMultipleItems()) {
            setupItemsPopup();
            itemsImage.setOnClickListener(v -> {
                itemsImage.setSelected(true);
                toggleItemsPopup();
            });
        } else {
            itemsImage.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCameraSupported() {
        return preferences.isPhotoTtsEnabled();
    }

    @Override
    public boolean isPreviewReady() {
        // An item with a forced rotation reports the preview as not ready.
        return getTtsFiles().itemArgs.rotation == null;
    }

    @Override
    public void applyCameraParameters(Camera.Parameters params) {
        // 找预览尺寸
        Camera.Size previewSize = null;
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        if (previewSizes != null && previewSizes.size() > 0) {
            // Sorts widest first and, for equal widths, tallest first, so the loop below takes the
            // largest 4:3 preview size.
            Collections.sort(previewSizes, (o1, o2) -> {
                int c = o1.width - o2.width;
                if (c != 0) return -c;
                return o2.height - o1.height;
            });
            for (Camera.Size s : previewSizes) {
                // 4:3 check by dividing each side by its ratio term, e.g. 1280x960 gives 320 on
                // both sides; 1280x720 gives 240 against 320 and is skipped.
                if (s.height / 3f == s.width / 4f) {
                    previewSize = s;
                    break;
                }
            }
        }
        if (previewSize != null) {
            Logger.log("previewSize: " + previewSize.width + "," + previewSize.height);
            params.setPreviewSize(previewSize.width, previewSize.height);
        } else {
            hideAllAndAlert(getString(R.string.comm_msg_camera_init_failed));
        }

        // 找拍摄尺寸
        Camera.Size photoSize = null;
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        // The size code of the first item alone decides the picture size for every item. minRes is
        // the pixel count of a 4:3 image whose unit side is preferSize, e.g. 400 gives 1200*1600 =
        // 1,920,000.
        int preferSize = ImageSizeResolver.sizeForCode(items[0].itemArgs.sizeCode);
        int minRes = preferSize * 3 * preferSize * 4;
        if (sizes != null && sizes.size() > 0) {
            List<Camera.Size> bigSizes = new ArrayList<>();
            List<Camera.Size> smallSizes = new ArrayList<>();
            for (Camera.Size s : sizes) {
                if (s.height / 3f != s.width / 4f) continue;
                if (s.width * s.height >= minRes) {
                    bigSizes.add(s);
                } else {
                    smallSizes.add(s);
                }
            }
            // Prefer the smallest 4:3 size that reaches minRes; if none does, take the largest 4:3
            // size below it.
            if (bigSizes.size() > 0) {
                Collections.sort(bigSizes, (o1, o2) -> o1.width - o2.width);
                photoSize = bigSizes.get(0);
            } else if (smallSizes.size() > 0) {
                Collections.sort(smallSizes, (o1, o2) -> o2.width - o1.width);
                photoSize = smallSizes.get(0);
            }
        }
        if (photoSize != null) {
            Logger.log("pictureSize: " + photoSize.width + "," + photoSize.height);
            params.setPictureSize(photoSize.width, photoSize.height);
        } else {
            hideAllAndAlert(getString(R.string.comm_msg_camera_init_failed));
        }

        params.setPictureFormat(ImageFormat.JPEG);
        params.setJpegQuality(100);
        // Width and height of zero ask the camera to put no thumbnail in the EXIF data; these
        // three settings are applied even when a size lookup failed.
        params.setJpegThumbnailSize(0, 0);
    }

    @Override
    public void onTtsToggled(boolean enabled) {
        preferences.setPhotoTtsEnabled(enabled);
    }

    @Override
    public void rotateViews(int fromDegrees, int degrees, boolean animate) {
        super.rotateViews(fromDegrees, degrees, animate);

        // 旋转提示
        float rotation = 0 - (degrees > 180 ? degrees - 360 : degrees);
        currentTitleLayout.setRotation(rotation);
        // After a 90 degree turn about its origin the layout would leave the surface, so it is
        // shifted right by the surface width and down by half the height difference.
        if (rotation == 90) {
            // 右转90度，右边对应上边
            currentTitleLayout.setTranslationX(cameraPreview.surfaceWidth);
            currentTitleLayout.setTranslationY((cameraPreview.surfaceHeight - cameraPreview.surfaceWidth) * 0.5f);
        } else {
            currentTitleLayout.setTranslationX(0);
            currentTitleLayout.setTranslationY(0);
        }

        // initialized guards against running before the popup is built; without multiple items the
        // list views do not exist.
        if (hasMultipleItems() && initialized) {
            int scrollX = itemsScroll.getScrollX();
            itemsLayout.removeAllViews();
            // For rotation 90 the list is rebuilt in reverse so it still reads in item order on
            // the turned screen; itemViews itself stays indexed by item.
            boolean asc = rotation <= 0;
            int len = itemViews.size();
            for (int i = 0; i < len; i++) {
                ViewGroup itemView = itemViews.get(asc ? i : len - 1 - i);
                itemsLayout.addView(itemView);
                int rotation2 = rotation == 90 ? 90 : -90;
                BitmapUtils.rotateImageView((ImageView) itemView.findViewById(R.id.imgThumbnail), rotation2);
                ((TextView) itemView.findViewById(R.id.txtTitle)).setRotation(rotation);
            }
            // Mirrors the old scroll position against the recorded offset, e.g. offset 600 and
            // scrollX 200 gives 400.
            if (scrollOffset > 0) {
                itemsScroll.setScrollX(scrollOffset - scrollX);
            }
        }
    }

    @Override
    public void onExitRequested() {
        // Collects indices of re-shot items; when none changed, no result is set at all.
        ArrayList<Integer> modified = new ArrayList<>();
        for (ItemState item : items) {
            if (item.modified) modified.add(item.index);
        }
        if (modified.size() > 0) {
            Intent data = new Intent();
            data.putIntegerArrayListExtra("modified", modified);
            data.putExtra("location", location);
            setResult(RESULT_OK, data);
        }
    }

    // ------------------------------------------------------------------------------------------------ UI逻辑

    /**
     * @return true如果有多个拍摄项目
     */
    public final boolean hasMultipleItems() {
        return items.length > 1;
    }

    /**
     * 切换项目列表弹出框显示状态
     */
    public final void toggleItemsPopup() {
        if (itemsPopup.isShowing()) {
            itemsPopup.dismiss();
        } else {
            itemsPopup.showAsDropDown(itemsImage);
        }
    }

    /**
     * 拍照
     */
    public final void takePhoto() {
        // Orientation is frozen for the whole capture; onTakeFailed and the item switch path
        // depend on it being re-enabled elsewhere.
        cameraPreview.disableOrientationSensor();
        UiMessenger.getInstance().showLoading(this, null);
        // When isZoomSupported is true, capture waits for autofocus, and a failed focus aborts
        // the shot.
        if (cameraPreview.isZoomSupported()) {
            cameraPreview.autoFocus((success, camera) -> {
                cameraPreview.updateFocusIndicator(success);
                if (success) {
                    capturePicture();
                } else {
                    onTakeFailed();
                }
            });
        } else {
            capturePicture();
        }
    }

    /**
     * Undoes what takePhoto started: hides the loading dialog, shows a 3-second message and
     * re-enables the orientation sensor.
     */
    public final void onTakeFailed() {
        UiMessenger.getInstance().hideLoading();
        showMessage(getString(R.string.photo_msg_take_failed), 3000);
        cameraPreview.enableOrientationSensor();
    }

    /**
     * 捕捉一张照片
     */
    public final void capturePicture() {
        // The orientation hint is read before the shutter fires, so the saved photo uses the
        // orientation at press time even if the device turns while saving.
        int hint = cameraPreview.getOrientationHint();
        cameraPreview.camera.takePicture(() -> {
            // 快门打开时的反馈，跳过
        }, null, (data, c) -> {
            // 将照片编码为jpg，保存到临时文件
            if (data == null || data.length == 0) {
                onTakeFailed();
                return;
            }
            // Encoding and saving run off the UI thread on the shared thread pool; the task
            // receives this activity to report back.
            new SavePhotoTask(this, data, hint).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });
    }

    /**
     * 设置照片缩略图
     *
     * @param itemView itemView
     * @param bitmap   bitmap
     */
    public final void setThumbnail(ViewGroup itemView, Bitmap bitmap) {
        if (bitmap == null) return;
        ImageView imageView = itemView.findViewById(R.id.imgThumbnail);
        // Rotates the bitmap back against the preview orientation; the modulo turns orientation 0
        // into 0 rather than 360, while 90 gives 270.
        imageView.setImageBitmap(BitmapUtils.rotateBitmap(bitmap, (360 - cameraPreview.orientation) % 360));
        imageView.setVisibility(View.VISIBLE);
        TextView titleView = itemView.findViewById(R.id.txtTitle);
        titleView.setBackgroundResource(R.drawable.camera_item_title_bg);
        titleView.setTextColor(Color.WHITE);
    }

    public final void setupItemsPopup() {
        // 项目列表弹出框
        View contentView = View.inflate(this, R.layout.photo_camera_items_list_view, null);
        // The true argument makes the popup focusable, and the transparent background lets touches
        // outside dismiss it.
        itemsPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        itemsPopup.setBackgroundDrawable(new ColorDrawable(0));
        itemsPopup.setTouchable(true);
        itemsPopup.setOnDismissListener(() -> itemsImage.setSelected(false));
        // - 项目列表
        itemsScroll = contentView.findViewById(R.id.scrollItems);
        itemsLayout = itemsScroll.findViewById(R.id.layoutItems);
        itemViews = new ArrayList<>();
        // For orientations of 180 and above the views are inflated in reverse item order, but
        // inserting at position 0 keeps itemViews[k] bound to item k. With three items the list
        // ends as views for items 0, 1, 2 either way.
        boolean asc = cameraPreview.orientation < 180;
        for (int i = 0; i < items.length; i++) {
            View.inflate(this, R.layout.photo_camera_items_list_item, itemsLayout);
            // inflate with a parent appends the new row and returns the parent, so the row is
            // fetched as the last child.
            ViewGroup itemView = (ViewGroup) itemsLayout.getChildAt(itemsLayout.getChildCount() - 1);
            ItemState item = items[asc ? i : items.length - 1 - i];
            itemView.setTag(item);
            if (asc) {
                itemViews.add(itemView);
            } else {
                itemViews.add(0, itemView);
            }
            TextView titleView = itemView.findViewById(R.id.txtTitle);
            titleView.setText(item.itemArgs.itemTitle);
            int rotation = (360 - cameraPreview.orientation) % 360;
            titleView.setRotation(rotation);
            // A thumbnail is shown only when both the photo file and its thumbnail file already
            // exist from an earlier session.
            if (item.audioFile.exists() && item.audioHash.exists()) {
                setThumbnail(itemView, BitmapUtils.decodeFile(item.audioHash));
            }
            itemView.setOnClickListener(v -> {
                if (item.index != currentIndex) {
                    selectItem(item.index, true);
                }
                itemsPopup.dismiss();
            });
        }
        // currentIndex is an item index, which matches itemViews because of the ordering above.
        itemViews.get(currentIndex).setSelected(true);
        itemsLayout.getViewTreeObserver().addOnPreDrawListener(new ScrollOnPreDrawListener(this));
    }

    /**
     * 设置拍照区域边框显示和当前拍照项目标题
     *
     * @param frameType frameType
     */
    public final void updateFrame(@Nullable String frameType) {
        boolean hideTitle = true;
        int frameId;
        // Codes with no case, including the empty string, fall to default: no frame and the title
        // left visible.
        switch (StringUtils.asString(frameType)) {
            case "00": // 身份证正面
                frameId = R.drawable.frame_id_card_front;
                hideTitle = false;
                break;
            case "01": // 身份证反面
                frameId = R.drawable.frame_id_card_back;
                hideTitle = false;
                break;
            case "10": // 场景照
                frameId = R.drawable.frame_scene_photo;
                hideTitle = false;
                break;
            case "20": // 银行卡正面
                frameId = R.drawable.frame_bank_card_front;
                hideTitle = false;
                break;
            case "21": // 银行卡反面
                frameId = R.drawable.frame_bank_card_back;
                hideTitle = false;
                break;
            // The only case that shows a frame and hides the title.
            case "30": // 合同
                frameId = R.drawable.frame_hor_contract;
                break;
            default:
                frameId = 0;
                hideTitle = false;
                break;
        }
        if (frameId == 0) {
            frameImage.setImageDrawable(null);
            frameImage.setVisibility(View.GONE);
        } else {
            frameImage.setImageResource(frameId);
            frameImage.setVisibility(View.VISIBLE);
        }
        // This runs after showItem has set title visibility from the title text, so whenever
        // updateFrame is called its choice wins.
        currentTitleLayout.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
    }

    /**
     * 切换选中的item
     *
     * @param index      要选择item的索引
     * @param playPrompt 旋转界面时是否使用动画
     */
    public final void selectItem(int index, boolean playPrompt) {
        // The camera is marked not ready while views are swapped so no capture starts mid-switch.
        setCameraReady(false);
        // Must run before currentIndex changes, because showItem compares the new frame type
        // against getTtsFiles(), which still returns the previous item.
        showItem(index, playPrompt);
        itemViews.get(currentIndex).setSelected(false);
        itemViews.get(index).setSelected(true);
        currentIndex = index;
        setCameraReady(true);
    }

    public final void showItem(int index, boolean playPrompt) {
        // Any hint from the previous item is cleared before showTakeHint shows this item's text.
        if (takeHintLayout.getVisibility() == View.VISIBLE) takeHintLayout.setVisibility(View.GONE);
        ItemState item = items[index];
        Integer rotation = item.itemArgs.rotation;
        // Only a forced rotation that differs from the current one turns the views, and the
        // preview orientation is then updated to match.
        if (rotation != null && rotation != cameraPreview.orientation) {
            rotateViews(cameraPreview.orientation, rotation, playPrompt);
            cameraPreview.orientation = rotation;
        }
        String title = item.itemArgs.title;
        if (!TextUtils.isEmpty(title)) {
            currentTitleText.setText(getString(R.string.camera_common_txt_current_item_title, title));
            currentTitleLayout.setVisibility(View.VISIBLE);
        } else {
            currentTitleLayout.setVisibility(View.GONE);
        }
        // Before initialization the frame is always drawn; afterwards it is redrawn only when the
        // frame type changes from the still-current item.
        if (!initialized) {
            updateFrame(item.itemArgs.frameType);
        } else if (!TextUtils.equals(getTtsFiles().itemArgs.frameType, item.itemArgs.frameType)) {
            updateFrame(item.itemArgs.frameType);
        }
        showTakeHint(item.itemArgs.text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the photo confirmation result; photoBitmap must be non-null here,
        // since the finally block recycles it.
        if (requestCode == 1) {
            try {
                ItemState item = getTtsFiles();
                if (resultCode == RESULT_CANCELED) { // 取消
                    // 删除照片文件
                    item.tempFile.delete();
                } else if (resultCode == RESULT_OK) { // 成功
                    // 保存照片
                    // 重命名文件
                    Bitmap thumbnail = null;
                    // A thumbnail is needed to save it, or to show it in the list when more items
                    // follow, e.g. three items at index 1 with saveThumbnail false still need one.
                    boolean needThumbnail = saveThumbnail || (hasMultipleItems() && currentIndex < items.length - 1);
                    if (needThumbnail) {
                        int thumbnailSize = getResources().getDimensionPixelOffset(R.dimen.gather_cust_file_thumbnail_size);
                        thumbnail = BitmapUtils.createThumbnail(photoBitmap, thumbnailSize, true);
                        // A failed thumbnail drops the shot entirely, leaving the previous photo
                        // file untouched; finally still recycles the bitmap.
                        if (thumbnail == null) {
                            item.tempFile.delete();
                            showMessage(getString(R.string.photo_msg_failed_to_get_thumbnail), 5000);
                            return;
                        } else if (saveThumbnail) {
                            // 保存照片
                            FileUtils.saveJpeg(thumbnail, item.audioHash);
                        }
                    }
                    // The old photo is deleted first so the rename can move the temp file into its
                    // place.
                    item.audioFile.delete();
                    item.tempFile.renameTo(item.audioFile);
                    item.modified = true;
                    // A single-item session always ends here, since index 0 is also the last
                    // index.
                    if (currentIndex == items.length - 1) { // 最后一个item
                        onExitRequested();
                        finish();
                    } else { // 不是所有item都已拍摄
                        setThumbnail(itemViews.get(currentIndex), thumbnail);
                        selectItem(currentIndex + 1, true);
                    }
                }
            } finally {
                // Runs on every path for request code 1, including the early return and the cancel
                // branch.
                photoBitmap.recycle();
                photoBitmap = null;
            }
        }
    }

    @Override
    public ItemState getTtsFiles() {
        return items[currentIndex];
    }
}
