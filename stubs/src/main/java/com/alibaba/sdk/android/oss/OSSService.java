/*
 * Replacement for the old Alibaba OSS Android SDK's OSSService (served by no registry), written
 * from the app's callers: holds the object-store host, the token generator and the time offset,
 * and runs uploads in the background. Protocol (the gather server of stubs/ answers it):
 *   PUT  <host>/<bucket>/<key>  body = file, headers Date, Content-Type, Content-MD5 (when
 *        checked), Authorization: OSS <accessId>:<base64 HMAC-SHA1 of
 *        "VERB\nContent-MD5\nContent-Type\nDate\n/<bucket>/<key>"> (signed by the TokenGenerator)
 *   HEAD <host>/<bucket>/<key>  same signature with empty MD5 and type; 200 = object exists.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.alibaba.sdk.android.oss.storage.OSSMeta;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class OSSService {

    public Context applicationContext;
    public String hostId;
    public AuthenticationType authenticationType;
    public TokenGenerator tokenGenerator;
    /** Server time minus device time, in milliseconds. */
    public long timeOffset;
    public ClientConfiguration configuration = new ClientConfiguration();
    public ExecutorService executor;

    public void setApplicationContext(Context context) {
        this.applicationContext = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        this.tokenGenerator = generator;
    }

    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        this.timeOffset = epochSec * 1000 - System.currentTimeMillis();
    }

    public synchronized void setClientConfiguration(ClientConfiguration configuration) {
        this.configuration = configuration;
        this.executor = null;
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
        return new OSSFile(this, bucket, objectKey);
    }

    public OSSMeta getOssMeta(OSSBucket bucket, String objectKey) {
        return new OSSMeta(this, bucket, objectKey);
    }

    public synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(Math.max(1, configuration.maxConnections), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "oss-upload");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    /** Opens a signed request to the object; the caller sends and reads it. */
    public HttpURLConnection open(String method, OSSBucket bucket, String objectKey, String md5, String contentType)
            throws java.io.IOException {
        String host = hostId.contains("://") ? hostId : "http://" + hostId;
        if (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(host + "/" + bucket.name + "/" + encodeKey(objectKey)).openConnection();
        connection.setConnectTimeout(configuration.connectTimeout);
        connection.setReadTimeout(configuration.socketTimeout);
        connection.setRequestMethod(method);
        connection.setUseCaches(false);
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = format.format(new Date(System.currentTimeMillis() + timeOffset));
        connection.setRequestProperty("Date", date);
        if (contentType.length() > 0) {
            connection.setRequestProperty("Content-Type", contentType);
        }
        if (md5.length() > 0) {
            connection.setRequestProperty("Content-MD5", md5);
        }
        connection.setRequestProperty("Authorization",
                tokenGenerator.generateToken(method, md5, contentType, date, "", "/" + bucket.name + "/" + objectKey));
        return connection;
    }

    public static String encodeKey(String objectKey) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String segment : objectKey.split("/", -1)) {
            if (sb.length() > 0) {
                sb.append('/');
            }
            sb.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        return sb.toString();
    }
}
