/*
 * Turns captured JPEG bytes into a saved, rotated photo off the main thread, then opens the
 * preview. doInBackground decodes the bytes, rotates them by the given angle, writes the result to
 * the activity's temp file and caches the bitmap on the activity. onPostExecute then starts the
 * preview on that same file, or reports failure. Any exception in the background step is logged
 * and treated as failure.
 */
package app.camera;

import com.blankj.utilcode.util.LogUtils;
import app.common.dialog.BitmapUtils;
import app.common.dialog.FileUtils;
import app.common.util.UiMessenger;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.fr.gather_1.global.PhotoPreviewActivity;
import com.fr.gather_1.lib.yi_cheng_camera.PhotoCameraActivity;

/**
 * 解码、旋转并保存拍摄的照片
 */
public class SavePhotoTask extends AsyncTask<Void, Void, Boolean> {

    public final PhotoCameraActivity activity;
    public final byte[] data;
    public final int rotation;

    public SavePhotoTask(PhotoCameraActivity activity, byte[] data, int rotation) {
        this.activity = activity;
        this.data = data;
        this.rotation = rotation;
    }

    @Override
    public Boolean doInBackground(Void... params) {
        try {
            Bitmap photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            // Undecodable data yields a null bitmap, so the task fails before the temp file is
            // written.
            if (photoBitmap == null) {
                return false;
            }

            // 按角度旋转图像
            Bitmap rotatedBitmap = BitmapUtils.rotateBitmap(photoBitmap, this.rotation);
            if (rotatedBitmap == null) {
                return false;
            }

            // 保存旋转后的图像
            FileUtils.saveJpeg(rotatedBitmap, activity.getTtsFiles().tempFile);

            // 缓存旋转后的位图
            PhotoCameraActivity.setPhotoBitmap(this.activity, rotatedBitmap);
            return true;
        } catch (Exception e) {
            LogUtils.e("takePhoto doInBackground error", new Object[]{e});
        }
        return false;
    }

    @Override
    public void onPostExecute(Boolean result) {
        // doInBackground returns only true or false, never null, so unboxing here is sound.
        if (result) {
            // 图片保存成功后跳转到预览界面
            Intent intent = new Intent(activity, PhotoPreviewActivity.class);
            // The preview gets the same file the JPEG was saved to, using request code 1.
            intent.putExtra("photoPath", activity.getTtsFiles().tempFile.getAbsolutePath());
            activity.startActivityForResult(intent, 1);

            // The loading indicator is hidden here only on the success path.
            UiMessenger.getInstance().hideLoading();
        } else {
            PhotoCameraActivity.notifyTakeFailed(activity);
        }
    }
}
