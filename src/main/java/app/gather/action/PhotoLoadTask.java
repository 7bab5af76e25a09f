/*
 * Loads a photo the user chose from another app and adds it to a record item. The intent's data
 * URI is resolved to a file path and decoded at a scaled size off the main thread, while a loading
 * message covers the wait. On completion the bitmap is handed to the fragment's createItemPhoto as
 * a chosen photo, or a failure toast is shown.
 */
package app.gather.action;

import app.common.util.Logger;
import app.common.dialog.BitmapUtils;
import app.common.dialog.FileUtils;
import app.settings.ImageSizeResolver;
import app.common.util.UiMessenger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fr.gather_1.gather.AFragmentGatherCommon;
import com.fr.gather_1.global.weight.HintImageView;
import com.fr.gather_1.vw.R;

import java.io.File;

/**
 * 载入所选照片的位图
 */
public class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {
    public final AFragmentGatherCommon fragment;
    public final Intent intent;
    public final AFragmentGatherCommon.RecordItem item;
    public final HintImageView imageView;

    public PhotoLoadTask(AFragmentGatherCommon t, Intent intent,
                  AFragmentGatherCommon.RecordItem item, HintImageView imageView) {
        this.fragment = t;
        this.intent = intent;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        Bitmap grayBitmap = null;
        // A missing intent or data URI skips decoding and returns null, which onPostExecute
        // reports as a failure.
        if (intent != null && intent.getData() != null) {
            try {
                String path = FileUtils.getPathFromUri(fragment.activity, intent.getData());
                // Math.min(3, 4) is 3, so both decode bounds are three times the size resolved
                // from the record size level.
                int size = ImageSizeResolver.sizeForCode(item.basicInfo.getRecordSizeLevel())
                        * Math.min(3, 4);
                grayBitmap = BitmapUtils.decodeScaled(new File(path), size, size);
            } catch (Exception ex) {
                Logger.error("获取照片位图失败", new Object[]{ex});
            }
        }
        return grayBitmap;
    }

    @Override
    public void onPreExecute() {
        UiMessenger.getInstance().showLoadingById(fragment.activity, R.string.comm_msg_handling);
    }

    @Override
    public void onPostExecute(Bitmap grayBitmap) {
        if (grayBitmap == null) {
            // 如果没有找到位图，说明是获取失败
            UiMessenger.showToastById(fragment.activity, R.string.gather_msg_choose_photo_failed, Toast.LENGTH_LONG);
        } else {
            fragment.createItemPhoto(AFragmentGatherCommon.PhotoItemCreateWay.CHOOSE, grayBitmap, imageView, null);
        }
        // The loading message is hidden on both paths, after the photo item has been created.
        UiMessenger.getInstance().hideLoading();
    }
}
