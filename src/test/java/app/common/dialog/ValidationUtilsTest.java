/*
 * Feeds fixed strings to the ID card and integer validators and asserts which ones pass. An ID
 * card number needs 18 characters, a known region, a birth date that exists on the calendar and
 * lies between 1900 and now, and a matching check digit. The integer checks accept only plain
 * digit strings with no sign, point or leading zero.
 */
package app.common.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks the customer and business forms run before saving. */
public class ValidationUtilsTest {

    @Test
    public void idCardNumberNeedsRegionDateAndCheckDigit() {
        // A final X is accepted as the check digit.
        assertTrue(ValidationUtils.isValidIdCard("11010519491231002X"));
        assertTrue(ValidationUtils.isValidIdCard("110105198503123029"));
        assertFalse(ValidationUtils.isValidIdCard("110105198503123028")); // wrong check digit
        assertFalse(ValidationUtils.isValidIdCard("990105198503123029")); // unknown region
        assertFalse(ValidationUtils.isValidIdCard("110105299901013029")); // born in the future
        assertFalse(ValidationUtils.isValidIdCard("110105188001013029")); // before 1900
        assertFalse(ValidationUtils.isValidIdCard("110105198502303028")); // 30 February
        assertFalse(ValidationUtils.isValidIdCard("110105198513013026")); // month 13
        assertFalse(ValidationUtils.isValidIdCard("110105850312302")); // 15 digits
        assertFalse(ValidationUtils.isValidIdCard(null));
    }

    @Test
    public void amountsAndMileage() {
        // loan amount, term and estimate: positive; mileage: zero allowed
        assertTrue(ValidationUtils.isPositiveInteger("120000"));
        assertFalse(ValidationUtils.isPositiveInteger("0"));
        // A leading zero is refused even though the value is positive.
        assertFalse(ValidationUtils.isPositiveInteger("012"));
        assertFalse(ValidationUtils.isPositiveInteger("1.5"));
        assertTrue(ValidationUtils.isNonNegativeInteger("0"));
        assertTrue(ValidationUtils.isNonNegativeInteger("35000"));
        // Zero is accepted only as the single digit 0.
        assertFalse(ValidationUtils.isNonNegativeInteger("00"));
        assertFalse(ValidationUtils.isNonNegativeInteger("-1"));
    }
}
