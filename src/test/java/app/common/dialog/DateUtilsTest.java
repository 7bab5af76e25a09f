package app.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Date texts between the server's form, the OCR's form and the form the screens show. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void convertsStrictlyAndChecksDates() {
        // list times and form dates
        assertEquals("2024/3/1  9:30", DateUtils.convertDateFormat("20240301093000", "yyyyMMddHHmmss", "yyyy/M/d  H:mm"));
        assertEquals("2015/1/1", DateUtils.convertDateFormat("20150101", "yyyyMMdd", "yyyy/M/d"));
        assertEquals("20351231", DateUtils.convertDateFormat("2035/12/31", "yyyy/M/d", "yyyyMMdd"));
        // ID card validity read by OCR
        assertEquals("20240229", DateUtils.convertDateFormat("2024.02.29", "yyyy.MM.dd", "yyyyMMdd"));
        assertEquals("", DateUtils.convertDateFormat("2023.02.29", "yyyy.MM.dd", "yyyyMMdd"));
        assertEquals("", DateUtils.convertDateFormat(null, "yyyyMMdd", "yyyy/M/d"));
        assertTrue(DateUtils.isValidDate("2024/2/29", "yyyy/M/d"));
        assertFalse(DateUtils.isValidDate("2024/13/1", "yyyy/M/d"));
        assertFalse(DateUtils.isValidDate("", "yyyy/M/d"));
        // the date pickers' upper bound is ten years on
        assertEquals("20340615", DateUtils.shiftYear("20240615", 10));
    }
}
