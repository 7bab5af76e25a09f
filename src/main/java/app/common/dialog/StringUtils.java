/*
 * Provides string helpers built on TextUtils that accept null input. They cover conversion,
 * emptiness and blank tests, case-insensitive containment, padding, and splitting text into groups
 * of four characters for display.
 */
package app.common.dialog;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class StringUtils {

    public static String asString(Object obj) {
        // Null becomes "" rather than "null".
        return obj == null ? "" : obj.toString();
    }

    /**
     * Null-safe: two nulls are equal, a null and a non-null are not.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean containsIgnoreCase(String str, String find) {
        // Both sides are lowercased in the default locale. A null side stays null, so contains
        // then returns false.
        str = null == str ? str : str.toLowerCase();
        find = null == find ? find : find.toLowerCase();
        return contains(str, find);
    }

    /**
     * Null, empty and whitespace-only input all return true; "  a " returns false.
     */
    public static boolean isBlank(CharSequence str) {
        if (null != str) {
            int len = str.length();
            if (len != 0) {
                for (int i = 0; i < len; i++) {
                    if (!Character.isWhitespace(str.charAt(i))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static boolean contains(String str, String find) {
        if (str == null || find == null) {
            return false;
        }
        return str.contains(find);
    }

    public static String padLeft(Object obj, int len) {
        return pad(obj, len, '0', true);
    }

    /**
     * Pads up to len characters but never truncates. padLeft(7, 3) gives "007", while
     * padLeft("12345", 3) stays "12345". A null value is padded as "".
     */
    public static String pad(Object str, int len, Character padChar, boolean padLeft) {
        final StringBuilder sb = new StringBuilder();
        final String string = asString(str);
        if (!padLeft) {
            sb.append(string);
        }
        final int length = string.length();
        for (int i = length; i < len; i++) {
            sb.append(padChar);
        }
        if (padLeft) {
            sb.append(string);
        }
        return sb.toString();
    }

    /**
     * 4つのグループでまとめたStringに変換します。
     * @param str 変換元
     * @return 変換後のStringです。
     */
    @Nullable
    public static String groupByFour(@Nullable String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        StringBuilder builder = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            // A space goes before every fourth character except the first, so "12345678901"
            // becomes "1234 5678 901". Null or empty input is returned unchanged.
            if (i > 0 && i % 4 == 0) {
                builder.append(' ');
            }
            builder.append(str.charAt(i));
        }
        return builder.toString();
    }
}
