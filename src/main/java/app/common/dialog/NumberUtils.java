/*
 * Parses and formats numbers for display. Parsing uses the default-locale NumberFormat, and
 * formatting uses a fixed grouping pattern. Both parse methods return null instead of throwing on
 * text they reject.
 */
package app.common.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class NumberUtils {

    /**
     * A single shared default-locale instance, so grouping and decimal separators in parsed input
     * follow the device locale.
     */
    public static final NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * 10進数を解析します。
     *
     * @param str 10進数を表す文字列
     * @return 解析に成功した場合はBigDecimalインスタンス。それ以外の場合はnull。
     */
    @Nullable
    public static BigDecimal parseDecimal(String str) {
        try {
            final Number parsed = numberFormat.parse(str);
            // The parsed Number comes back as a Long or Double and passes through its string form.
            // In an English locale, "1,234.5" gives Double 1234.5 and then BigDecimal 1234.5.
            // NumberFormat.parse reads a leading number, so "12abc" yields 12.
            return new BigDecimal(parsed.toString());
        }
        catch (ParseException e) {
            return null;
        }
    }

    /**
     * 整数を解析します。
     *
     * @param str 整数を表す文字列
     * @return 解析に成功した場合はIntegerインスタンス。それ以外の場合はnull。
     */
    @Nullable
    public static Integer parseInteger(String str) {
        try {
            // No grouping or locale handling. An out-of-range value such as "3000000000" yields
            // null.
            return Integer.parseInt(str);
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

    @NonNull
    public static String formatDecimal(BigDecimal decimal) {
        if (decimal == null) {
            return "";
        }
        else {
            // Groups thousands and keeps at most two fraction digits without trailing zeros:
            // 1234.567 becomes "1,234.57" and 1234.5 becomes "1,234.5".
            DecimalFormat decimalFormat = new DecimalFormat(",###.##");
            return decimalFormat.format(decimal);
        }
    }
}
