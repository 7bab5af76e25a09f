package app.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The string rules the forms and lists show: time padding, label padding, card grouping, search. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void padsTimesAndLabelsAndGroupsCardNumbers() {
        // mm:ss of the video recorder and player; minutes over 99 are not cut
        assertEquals("07", StringUtils.padLeft(7, 2));
        assertEquals("125", StringUtils.padLeft(125, 2));
        // the primary-customer label of the search list is padded on the right with a full-width space
        assertEquals("借款人\u3000", StringUtils.pad("借款人", 4, '\u3000', false));
        assertEquals("\u3000\u3000", StringUtils.pad(null, 2, '\u3000', false));
        // bank card number on the business tab
        assertEquals("6222 0212 3456 7890 123", StringUtils.groupByFour("6222021234567890123"));
        assertEquals("1234 5678", StringUtils.groupByFour("12345678"));
        assertNull(StringUtils.groupByFour(null));
        assertEquals("", StringUtils.groupByFour(""));
    }

    @Test
    public void searchAndBlankChecksAreNullSafe() {
        // the submitted list filter matches apply no. or name without case
        assertTrue(StringUtils.containsIgnoreCase("SQ2024ab01", "AB"));
        assertFalse(StringUtils.containsIgnoreCase("SQ2024", "SQ2025"));
        assertFalse(StringUtils.containsIgnoreCase(null, "SQ"));
        // login and password forms refuse blank input
        assertTrue(StringUtils.isBlank(" \t"));
        assertTrue(StringUtils.isBlank(null));
        assertFalse(StringUtils.isBlank(" a "));
        assertTrue(StringUtils.isEqual(null, null));
        assertFalse(StringUtils.isEqual("10", null));
    }
}
