/*
 * Installs itself as the default uncaught-exception handler, writes a text crash report to disk
 * when a thread dies, then passes the exception on to the handler installed before it. Reports go
 * to an external crash directory when storage was mounted at init, otherwise to an internal one.
 * uploadCrashLogs later sends every .txt file from both places to OSS storage, and
 * CrashUploadCallback deletes each file that uploads. init must run before any crash or upload,
 * because both use the directories it sets.
 */
package app.common.dialog;

import app.settings.AppPreferences;
import app.oss.client.OssClientHolder;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.fr.gather_1.index.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static CrashHandler sInstance;
    /**
     * Recreated by handleException; the collect and append methods write into it and assume it is
     * non-null.
     */
    public StringBuilder report;
    /**
     * The handler in place before init, kept so a crash still goes on to that handler after the
     * report is written.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    public File logDir;
    /**
     * Always set by init; it is used whenever no external directory was chosen.
     */
    public File internalLogDir;

    public static CrashHandler getInstance() {
        if (sInstance == null) {
            sInstance = new CrashHandler();
        }
        return sInstance;
    }

    /**
     * logDir stays null when external storage is not mounted, and writeReportFile then falls back
     * to internalLogDir.
     */
    public void init(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "YCGather_vw" + File.separator + "files" + File.separator + "log" + File.separator + "crash");
        }
        internalLogDir = new File(context.getFilesDir().getPath() + File.separator + "log" + File.separator + "crash");
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * Skips uploading unless a user is logged in and there are files to send. The file list is
     * taken now, before the OSS client is ready. Each file gets its own upload with an MD5 check,
     * under a path from buildRemotePath.
     */
    public void uploadCrashLogs() {
        if (!AppUtils.isLoggedIn()) {
            Log.d("CrashHandler", "当前处于未登录状态，无法发送崩溃日志文件");
            return;
        }
        List<File> crashFiles = listCrashFiles();
        if (crashFiles.isEmpty()) {
            Log.d("CrashHandler", "没有需要上传的崩溃日志文件");
            return;
        }

        OssClientHolder.ensureOssClient(null, (ossClient, bucketName) -> {
            new Thread(() -> {
                // The upload thread prepares a Looper and then blocks in Looper.loop(), so it
                // keeps running after the uploads are queued.
                Looper.prepare();
                for (File crashFile : crashFiles) {
                    OSSFile ossFile = ossClient.getOssFile(bucketName, buildRemotePath(crashFile.getName()));
                    ossFile.enableUploadCheckMd5sum();
                    try {
                        ossFile.setUploadFilePath(crashFile.getAbsolutePath(), "text/plain");
                        ossFile.uploadInBackground(new CrashUploadCallback(this, crashFile));
                    } catch (FileNotFoundException ex) {
                        Log.e("CrashHandler", "崩溃日志不存在，无法上传 : " + crashFile.getAbsolutePath(), ex);
                    }
                }
                Looper.loop();
            }).start();
        });
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The report is written before caches are cleared and before the previous handler runs,
        // because the platform's default handler ends the process.
        handleException(ex);
        MyApplication.clearCaches();
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Returns false only for a null throwable. Otherwise it adds the package, device, app and
     * stack-trace sections in that order, then writes the file. A write failure is only logged and
     * does not change the return value.
     */
    public boolean handleException(Throwable ex) {
        if (ex == null) {
            Log.w("CrashHandler", "handleException — ex==null");
            return false;
        }
        report = new StringBuilder();
        collectPackageInfo();
        collectDeviceInfo();
        collectAppInfo();
        appendStackTrace(ex);
        writeReportFile();
        return true;
    }

    public final void collectPackageInfo() {
        appendSection("Package Info");
        appendEntry("packageName", "com.fr.gather_1.vw");
        appendEntry("versionCode", "1");
        appendEntry("versionName", "1.9.6.36406");
    }

    public final void collectDeviceInfo() {
        appendSection("Device Info");
        // Reads every static field of Build by reflection. A field whose value is null throws on
        // toString, and that field is logged and skipped, so the remaining fields are still
        // written.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                appendEntry(field.getName(), field.get(null).toString());
            } catch (Exception ex) {
                Log.e("CrashHandler", "Error while collecting device info", ex);
            }
        }
        appendEntry("VER_SDK_INT", "" + Build.VERSION.SDK_INT);
        appendEntry("VER_RELEASE", Build.VERSION.RELEASE);
    }

    public final void collectAppInfo() {
        appendSection("App Info");
        AppPreferences appPreferences = AppPreferences.getInstance();
        appendEntry("configVersion", appPreferences.getConfigVersion());
    }

    public final void appendStackTrace(Throwable ex) {
        StringWriter stackTraceWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stackTraceWriter);
        // After the top trace, each cause in the chain is printed again as a full trace of its
        // own.
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.flush();
        printWriter.close();
        appendSection("Stack Trace");
        report.append(stackTraceWriter.toString());
    }

    /**
     * Names the file a-vw-<login id or notLogin>-<yyyyMMdd-HHmmss>-<epoch ms>.txt; the millisecond
     * part keeps names distinct within one second. Returns the file name, or null if the directory
     * cannot be created or writing fails. The bytes use the platform default charset.
     */
    public final String writeReportFile() {
        try {
            Date now = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.SIMPLIFIED_CHINESE);
            AppPreferences sp = AppPreferences.getInstance();
            String userFilePart = sp.getPreferences().getString("u_loginId", "notLogin");
            String fileName = "a-vw-" + userFilePart + "-" + sdf.format(now) + "-" + now.getTime() + ".txt";
            File directory = (logDir != null) ? logDir : internalLogDir;
            if (!directory.exists()) {
                if (!directory.mkdirs()) {
                    return null;
                }
            }
            File file = new File(directory, fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(report.toString().getBytes());
                fos.flush();
            }
            return fileName;
        } catch (Exception ex) {
            Log.e("CrashHandler", "Error while writing report file", ex);
        }
        return null;
    }

    /**
     * A blank line separates sections but none comes before the first, so the report starts with a
     * header.
     */
    public final void appendSection(String header) {
        if (report.length() > 0) {
            report.append("\n");
        }
        report.append("#################### ").append(header).append(" ####################").append("\n");
    }

    public final void appendEntry(String key, String value) {
        report.append(key).append("=").append(value).append("\n");
    }

    /**
     * Takes the second '-'-separated part of the name as the folder. For names from
     * writeReportFile that part is always "vw", so a-vw-x-... goes to
     * crashLog/android/vw/a-vw-x-.... A name with no '-' throws.
     */
    public final String buildRemotePath(String fileName) {
        String regionCode = fileName.split("-")[1];
        return "crashLog/android/" + regionCode + "/" + fileName;
    }

    /**
     * Collects plain .txt files from the external directory, when it is set and present, and then
     * from the internal one. The internal directory is read even when logDir is set, so reports
     * from both places are uploaded.
     */
    public final List<File> listCrashFiles() {
        List<File> privateLogs = new ArrayList<>();
        if (logDir != null && logDir.exists() && logDir.isDirectory()) {
            File[] crashFiles = logDir.listFiles();
            if (crashFiles != null) {
                for (File crashFile : crashFiles) {
                    if (crashFile.isFile() && crashFile.getPath().endsWith(".txt")) {
                        privateLogs.add(crashFile);
                    }
                }
            }
        }
        if (internalLogDir.exists() && internalLogDir.isDirectory()) {
            File[] logs = internalLogDir.listFiles();
            if (logs != null) {
                for (File crashFile : logs) {
                    if (crashFile.isFile() && crashFile.getPath().endsWith(".txt")) {
                        privateLogs.add(crashFile);
                    }
                }
            }
        }
        return privateLogs;
    }

}
