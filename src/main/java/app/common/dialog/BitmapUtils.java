/*
 * Decodes image files into bitmaps turned upright by their EXIF orientation, optionally
 * downsampled toward a requested size, and offers helpers to rotate, recycle, thumbnail and
 * Base64-encode bitmaps. decodeScaled is the core path: it reads the EXIF rotation, probes the
 * bounds, picks a power-of-two sample size with calcSampleSize, decodes as RGB_565 and rotates
 * with rotateBitmap. decodeFile and fileToBase64 build on it with no size limit.
 */
package app.common.dialog;

import com.blankj.utilcode.util.ImageUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.util.Base64;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BitmapUtils {

    public static Bitmap decodeFile(File file) {
        return decodeScaled(file, 0, 0);
    }

    /**
     * Returns null for a missing file or unreadable bounds; an EXIF read error is rethrown as a
     * RuntimeException. The lock on the File object only serialises callers that pass that same
     * File instance. A request of 0 by 0 decodes at full resolution.
     */
    public static Bitmap decodeScaled(File file, int reqWidth, int reqHeight) {
        synchronized (file) {
            if (!file.exists()) {
                return null;
            }
            String path = file.getAbsolutePath();
            int degree;
            try {
                ExifInterface exif = new ExifInterface(path);
                int orientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                    default:
                        degree = 0;
                        break;
                }
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            if (reqWidth == 0 && reqHeight == 0) {
                options.inSampleSize = 1;
            } else {
                // Bounds-only pass: no pixels are allocated; only outWidth and outHeight are
                // filled.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                if (options.outWidth <= 0 || options.outHeight <= 0) {
                    return null;
                }
                // Swapped for 90 and 270 degrees so the requested size is compared with the image
                // as it will look after rotation.
                if (degree == 90 || degree == 270) {
                    int temp = options.outWidth;
                    options.outWidth = options.outHeight;
                    options.outHeight = temp;
                }
                options.inSampleSize = calcSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
            }
            options.inDither = false;
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inScaled = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return rotateBitmap(bitmap, degree);
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        return ImageUtils.rotate(bitmap, degree, 0f, 0f);
    }

    /**
     * Doubles the sample size as long as halving once more still leaves both sides at or above the
     * request. Example: 4000x3000 asked for 1000x750 halves to 2000x1500 (size 2), then 1000x750
     * (size 4); 500x375 would fail, so the result is 4. A request of 0 on one side never limits
     * that side.
     */
    public static int calcSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        while (true) {
            float newWidth = options.outWidth / (sampleSize * 2f);
            float newHeight = options.outHeight / (sampleSize * 2f);
            if (newWidth >= reqWidth && newHeight >= reqHeight) {
                sampleSize *= 2;
            } else {
                break;
            }
        }
        return sampleSize;
    }

    /**
     * Returns true only when it recycled a live bitmap; the ImageView still holds the drawable
     * afterwards.
     */
    public static boolean recycleImage(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            return true;
        }
        return false;
    }

    /**
     * Does nothing unless the view shows a BitmapDrawable with a bitmap; degree 0 sets the same
     * bitmap again.
     */
    public static void rotateImageView(ImageView imageView, int degree) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null) {
            return;
        }
        Bitmap rotateBitmap = rotateBitmap(bitmap, degree);
        imageView.setImageBitmap(rotateBitmap);
    }

    @Nullable
    public static Bitmap createThumbnail(Bitmap bitmap, int longEdgeSize, boolean recycleOld) {
        if (bitmap == null) {
            return null;
        }
        Bitmap ret;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int scaledWidth;
        int scaledHeight;
        if (width < height) {
            scaledWidth = longEdgeSize;
            scaledHeight = height * scaledWidth / width;
        } else {
            scaledHeight = longEdgeSize;
            scaledWidth = width * scaledHeight / height;
        }
        if (recycleOld) {
            ret = ThumbnailUtils.extractThumbnail(bitmap, scaledWidth, scaledHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } else {
            ret = ThumbnailUtils.extractThumbnail(bitmap, scaledWidth, scaledHeight);
        }
        return ret;
    }

    /**
     * Returns null when the file does not exist; otherwise the image is decoded upright at full
     * size before encoding.
     */
    public static String fileToBase64(File file) {
        Bitmap bitmap = decodeFile(file);
        if (bitmap == null) {
            return null;
        }
        return bitmapToBase64(bitmap);
    }

    /**
     * Re-encodes as JPEG at quality 90 whatever the source format. Base64.DEFAULT wraps lines, so
     * the string contains newlines.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }


}
