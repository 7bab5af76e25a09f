/*
 * Replacement for the old Alibaba OSS Android SDK's OSSMeta (served by no registry), written from
 * the app's callers: reads an object's metadata with a signed HEAD; a missing object throws.
 */
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.model.OSSException;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OSSMeta {

    public final OSSService service;
    public final OSSBucket bucket;
    public final String objectKey;

    public OSSMeta(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    /** The object's headers (lower-case names), such as content-length, content-type and etag. */
    public Map<String, String> getMeta() throws OSSException {
        HttpURLConnection connection = null;
        try {
            connection = service.open("HEAD", bucket, objectKey, "", "");
            int status = connection.getResponseCode();
            if (status != 200) {
                throw new OSSException("HTTP " + status + (status == 404 ? " 对象不存在: " : " 无法读取元信息: ") + objectKey);
            }
            Map<String, String> meta = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    meta.put(header.getKey().toLowerCase(Locale.US), header.getValue().get(0));
                }
            }
            return meta;
        } catch (OSSException e) {
            throw e;
        } catch (Exception e) {
            throw new OSSException("无法读取元信息: " + objectKey, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
