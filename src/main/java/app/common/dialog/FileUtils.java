/*
 * Builds app-private file paths, preferring the external files directory when one exists and
 * falling back to the internal files directory. On top of these paths it offers create, find and
 * delete helpers keyed by a subdirectory and name, plus thumbnail naming and JPEG saving. It also
 * turns content, document and file URIs into filesystem paths. Path helpers join the chosen root,
 * subdirectory and name with "/". getPathFromUri dispatches on the URI's authority or scheme and
 * hands database lookups to queryDataColumn.
 */
package app.common.dialog;

import com.blankj.utilcode.util.StringUtils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.fr.gather_1.index.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Read once when the class loads, so the application context must already be available the
     * first time this class is touched.
     */
    public static final String internalDir = MyApplication.getAppContext().getFilesDir().getPath();

    /**
     * Throws instead of returning null, which is why the helpers below call isExternalAvailable
     * first.
     */
    public static String externalDir() {
        File dir = MyApplication.getAppContext().getExternalFilesDir(null);
        if (dir == null) {
            throw new RuntimeException("External media not mounted");
        }
        return dir.getPath();
    }

    public static boolean isExternalAvailable() {
        return MyApplication.getAppContext().getExternalFilesDir(null) != null;
    }

    /**
     * Creates the directory if needed but not the file itself. The returned File may not exist
     * yet, and a failed mkdirs on a still-missing directory throws.
     */
    public static File getOrCreateFile(String subDir, String fileName) {
        String dirPath;
        if (isExternalAvailable()) {
            dirPath = externalDir() + "/" + subDir;
        } else {
            dirPath = internalDir + "/" + subDir;
        }
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new RuntimeException("Failed to create directory: " + dirPath);
        }
        return new File(dir, fileName);
    }

    /**
     * An existing external copy wins. Otherwise the internal path is returned whether or not that
     * file exists, so callers must check exists() themselves.
     */
    public static File findExistingFile(String subDir, String fileName) {
        if (isExternalAvailable()) {
            String externalPath = externalDir() + "/" + subDir + "/" + fileName;
            File externalFile = new File(externalPath);
            if (externalFile.exists()) {
                return externalFile;
            }
        }
        String internalPath = internalDir + "/" + subDir + "/" + fileName;
        return new File(internalPath);
    }

    /**
     * Deletes the copy in each location; delete results are ignored, so a missing file is not an
     * error.
     */
    public static void deleteFile(String subDir, String fileName) {
        if (isExternalAvailable()) {
            String externalPath = externalDir() + "/" + subDir + "/" + fileName;
            new File(externalPath).delete();
        }
        String internalPath = internalDir + "/" + subDir + "/" + fileName;
        new File(internalPath).delete();
    }

    /**
     * Each location is emptied before its directory is removed, because File.delete only removes
     * empty directories.
     */
    public static void deleteDirectory(String subDir) {
        String dirPath;
        if (isExternalAvailable()) {
            dirPath = externalDir() + "/" + subDir;
            deleteContents(dirPath);
            new File(dirPath).delete();
        }
        dirPath = internalDir + "/" + subDir;
        deleteContents(dirPath);
        new File(dirPath).delete();
    }

    public static String thumbnailPath(String filePath) {
        // The extension is swapped for "_thumb" plus the configured suffix, so "/x/photo.jpeg"
        // with suffix S becomes "/x/photo_thumb" + S. A path with no dot makes lastIndexOf return
        // -1, and substring then throws.
        String prefix = filePath.substring(0, filePath.lastIndexOf("."));
        String suffix = AppProperties.loadProperties("common.properties")
                .getProperty("fileSuffix.thumbnail");
        return prefix + "_thumb" + suffix;
    }

    public static void deleteContents(String dirPath) {
        // Child paths below are built by plain concatenation, so the trailing slash is required to
        // separate directory and entry names.
        if (!dirPath.endsWith("/")) {
            dirPath = dirPath + "/";
        }
        File dir = new File(dirPath);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        for (String filePath : dir.list()) {
            String file = dirPath + filePath;
            File subFile = new File(file);
            if (subFile.isFile()) {
                subFile.delete();
            } else if (subFile.isDirectory()) {
                // Depth-first recursion empties a subdirectory before deleting it.
                deleteContents(file);
                subFile.delete();
            }
        }
    }

    /**
     * These four checks compare only the URI authority against fixed provider names, and a null
     * authority gives false.
     */
    static public boolean isExternalStorageUri(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    static public boolean isDownloadsUri(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    static public boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    static public boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static void saveJpeg(Bitmap bitmap, File imageFile) {
        // Fixes JPEG quality at 80 on the 0-100 scale.
        saveBitmap(bitmap, imageFile, 80);
    }
    public static void saveBitmap(Bitmap bitmap, File imageFile, int quality) {

        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            // Always writes JPEG data whatever the file's extension. An IOException is rethrown
            // unchecked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static File thumbnailFile(File file) {
        return new File(thumbnailPath(file.getAbsolutePath()));
    }

    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // Document URIs are recognised only from API 19 on. Older devices and plain URIs fall
        // through to the scheme checks.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageUri(uri)) {
                // A document id such as "primary:DCIM/a.jpg" splits into "primary" and
                // "DCIM/a.jpg", giving the external storage root plus "/DCIM/a.jpg". Any other
                // volume falls through and returns null.
                String[] docIds = DocumentsContract.getDocumentId(uri).split(":");
                if ("primary".equalsIgnoreCase(docIds[0])) {
                    return Environment.getExternalStorageDirectory() + "/" + docIds[1];
                }
            } else if (isDownloadsUri(uri)) {
                String id = DocumentsContract.getDocumentId(uri);
                // The downloads document id must parse as a long and is appended to the public
                // downloads URI; a non-numeric id throws NumberFormatException.
                return queryDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id)), null, null);
            } else if (isMediaDocument(uri)) {
                String[] docIds = DocumentsContract.getDocumentId(uri).split(":");
                // An id like "image:42" selects the images table and queries _ID = 42. An
                // unrecognised type leaves contentUri null before the query.
                String type = StringUtils.null2Length0(docIds[0]);

                Uri contentUri = null;
                switch (type) {
                    case "image":
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "video":
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        break;
                    case "audio":
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        break;
                }
                return queryDataColumn(context, contentUri, MediaStore.Images.Media._ID + "=?", new String[] {docIds[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            if (isGooglePhotosUri(uri)) {
                // For this authority the last path segment is returned directly as the path.
                return uri.getLastPathSegment();
            }

            return queryDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // File URIs already carry the path.
            return uri.getPath();
        }
        return null;
    }

    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // Projects only the DATA column and returns its value from the first row. It returns null
        // when the resolver gives no cursor or no rows, and the cursor is closed in every case
        // where one was returned.
        final String columnName = MediaStore.Images.Media.DATA;
        final String[] columnNames = {columnName};
        Cursor cursor = context.getContentResolver().query(uri, columnNames, selection, selectionArgs, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    final int colIndex = cursor.getColumnIndexOrThrow(columnName);
                    return cursor.getString(colIndex);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
