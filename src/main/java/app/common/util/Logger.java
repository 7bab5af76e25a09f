/*
 * Static logging front: debug, log and print go to LogUtils.d, info to LogUtils.i and error to
 * LogUtils.e. Builder writes LogUtils' global config, while the static setEnabled only records a
 * flag in the enabled field.
 */
package app.common.util;

import com.blankj.utilcode.util.LogUtils;

/**
 * 日志输出，全部交给 utilcode 的 LogUtils。
 */
public class Logger {

    /** SDK 日志设置（MyApplication.initSdkSettings 写入） */
    public static int level;
    public static boolean enabled;
    public static int mode;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static void debug(Object... contents) {
        LogUtils.d(contents);
    }

    public static void info(Object... contents) {
        LogUtils.i(contents);
    }

    public static void log(Object... contents) {
        LogUtils.d(contents);
    }

    public static void print(Object... contents) {
        LogUtils.d(contents);
    }

    public static void error(Object... contents) {
        LogUtils.e(contents);
    }

    /**
     * 应用日志开关：是否输出、是否写入文件。
     */
    public static class Builder {

        /**
         * Changes LogUtils' shared config, so it affects every caller, and returns this for
         * chaining.
         */
        public Builder setEnabled(boolean enabled) {
            LogUtils.getConfig().setLogSwitch(enabled);
            return this;
        }

        /**
         * Turns LogUtils' file output on or off for all callers.
         */
        public Builder setWriteFile(boolean writeFile) {
            LogUtils.getConfig().setLog2FileSwitch(writeFile);
            return this;
        }
    }
}
