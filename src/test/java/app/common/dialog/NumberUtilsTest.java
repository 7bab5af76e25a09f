/*
 * Checks NumberUtils: text that cannot be parsed, or is empty, gives null instead of throwing, and
 * formatDecimal groups thousands, shows at most two decimals and turns null into "".
 */
package app.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Amounts typed in the business form and shown in its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class NumberUtilsTest {

    @Test
    public void parsesAndFormatsAmounts() {
        // compareTo is used so the scale of the parsed value does not affect the check, as
        // BigDecimal.equals would.
        assertEquals(0, new BigDecimal("120000").compareTo(NumberUtils.parseDecimal("120000")));
        assertNull(NumberUtils.parseDecimal("abc"));
        assertEquals(Integer.valueOf(36), NumberUtils.parseInteger("36"));
        assertNull(NumberUtils.parseInteger(""));
        assertEquals("120,000", NumberUtils.formatDecimal(NumberUtils.parseDecimal("120000")));
        assertEquals("1,234,567.89", NumberUtils.formatDecimal(new BigDecimal("1234567.891")));
        assertEquals("", NumberUtils.formatDecimal(null));
    }
}
