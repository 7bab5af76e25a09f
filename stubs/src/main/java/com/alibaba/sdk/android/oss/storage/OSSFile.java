/*
 * Replacement for the old Alibaba OSS Android SDK's OSSFile (served by no registry), written from
 * the app's callers: uploads one local file to the object store in the background with a signed
 * PUT (see OSSService), reports progress, success or failure to the SaveCallback, and can be
 * cancelled through the returned TaskHandler. With the MD5 check on, Content-MD5 is sent (the
 * server refuses a body that does not match) and the answered ETag is compared. A "resumable"
 * upload is sent the same way, whole.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Base64;

public class OSSFile {

    public final OSSService service;
    public final OSSBucket bucket;
    public final String objectKey;
    public boolean checkMd5;
    public File uploadFile;
    public String contentType;

    public OSSFile(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void enableUploadCheckMd5sum() {
        checkMd5 = true;
    }

    public void setUploadFilePath(String path, String contentType) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException(path);
        }
        this.uploadFile = file;
        this.contentType = contentType == null || contentType.isEmpty() ? "application/octet-stream" : contentType;
    }

    public TaskHandler uploadInBackground(final SaveCallback callback) {
        final TaskHandler handler = new TaskHandler();
        service.executor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    upload(handler, callback);
                    callback.onSuccess(objectKey);
                } catch (OSSException e) {
                    callback.onFailure(objectKey, e);
                }
            }
        });
        return handler;
    }

    /**
     * Sends the file whole through uploadInBackground, so an upload that breaks off starts again
     * from the first byte. The SDK's resumable upload sends the file in parts and can go on from
     * the last finished part.
     */
    public TaskHandler ResumableUploadInBackground(SaveCallback callback) {
        return uploadInBackground(callback);
    }

    public void upload(TaskHandler handler, SaveCallback callback) throws OSSException {
        HttpURLConnection connection = null;
        try {
            if (handler.cancelled) {
                throw new OSSException("上传已取消: " + objectKey);
            }
            int total = (int) uploadFile.length();
            String md5Hex = "";
            String md5 = "";
            if (checkMd5) {
                byte[] digest = md5(uploadFile);
                md5 = Base64.getEncoder().encodeToString(digest);
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02x", b & 0xff));
                }
                md5Hex = hex.toString();
            }
            connection = service.open("PUT", bucket, objectKey, md5, contentType);
            handler.connection = connection;
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(total);
            OutputStream out = connection.getOutputStream();
            InputStream in = new FileInputStream(uploadFile);
            try {
                byte[] chunk = new byte[16 * 1024];
                int sent = 0;
                int n;
                while ((n = in.read(chunk)) > 0) {
                    if (handler.cancelled) {
                        throw new OSSException("上传已取消: " + objectKey);
                    }
                    out.write(chunk, 0, n);
                    sent += n;
                    callback.onProgress(objectKey, sent, total);
                }
            } finally {
                in.close();
            }
            out.close();
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new OSSException("HTTP " + status + " 上传失败: " + objectKey);
            }
            String etag = connection.getHeaderField("ETag");
            if (checkMd5 && etag != null && !etag.replace("\"", "").equalsIgnoreCase(md5Hex)) {
                throw new OSSException("MD5 校验失败: " + objectKey);
            }
        } catch (OSSException e) {
            throw e;
        } catch (Exception e) {
            throw new OSSException((handler.cancelled ? "上传已取消: " : "上传失败: ") + objectKey, e);
        } finally {
            handler.connection = null;
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static byte[] md5(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(file);
        try {
            byte[] chunk = new byte[16 * 1024];
            int n;
            while ((n = in.read(chunk)) > 0) {
                digest.update(chunk, 0, n);
            }
        } finally {
            in.close();
        }
        return digest.digest();
    }
}
