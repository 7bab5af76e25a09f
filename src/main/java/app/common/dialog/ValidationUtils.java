/*
 * Validates 18-character ID card numbers by pattern, two-character prefix list, embedded birth
 * date and final check character, and tests strings for non-negative or positive integer form.
 */
package app.common.dialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class ValidationUtils {

    public static boolean isValidIdCard(String str) {
        //18位号码校验，15位号码不再校验
        if (str == null || str.length() != 18) {
            return false;
        }

        String IDCardPattern = "^\\d{17}(\\d|X)$";
        if (!Pattern.matches(IDCardPattern, str)) {
            return false;
        }

        String regionCodes = "11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,91";
        if (!regionCodes.contains(str.substring(0, 2))) {
            return false;
        }

        // Characters 7 to 14 are read as yyyyMMdd. Non-lenient parsing rejects impossible days
        // such as a 30th of February, and the date must lie between the 1900 minimum and today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", DateUtils.chineseLocale);
        sdf.setLenient(false);
        Date birthDate, minDate, maxDate;
        try {
            birthDate = sdf.parse(str.substring(6, 14));
            minDate = sdf.parse("19000101");
            maxDate = sdf.parse(sdf.format(new Date()));
            if (birthDate.before(minDate)) {
                return false;
            }
            if (birthDate.after(maxDate)) {
                return false;
            }
        } catch (ParseException ex) {
            return false;
        }

        // Each of the first 17 digits is weighted by 2^(17-position) mod 11, and the sum mod 11
        // indexes the expected last character. Example: the first digit's weight is 2^17 mod 11 =
        // 7 and the seventeenth's is 2^1 = 2; a remainder of 2 requires 'X'.
        char[] checkDigits = new char[] { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
        long weightedSum, position;
        for (weightedSum = 0, position = 0; position < 17; position++) {
            weightedSum = (long) (weightedSum + Integer.valueOf(str.substring((int) position, (int) (position + 1))).intValue()
                    * (Math.pow(2, 17 - position) % 11));

        }
        return str.charAt(17) == checkDigits[(int) (weightedSum % 11)];
    }

    /**
     * Accepts "0" or a digit string without a leading zero; "007" and "-1" fail.
     */
    public static boolean isNonNegativeInteger(String value) {
        if (value == null) {
            return false;
        } else {
            String regex = "^0|[1-9]\\d*$";
            return Pattern.matches(regex, value);
        }

    }

    /**
     * Same as the check above but rejects "0".
     */
    public static boolean isPositiveInteger(String value) {
        if (value == null) {
            return false;
        } else {
            String regex = "^[1-9]\\d*$";
            return Pattern.matches(regex, value);
        }

    }
}
