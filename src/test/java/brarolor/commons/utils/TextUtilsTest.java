/*
 * Pins the text TextUtils makes for file sizes, durations in milliseconds, ISO 8601 duration
 * strings, view counts and video URLs. Each test includes edge cases for negative, null or
 * malformed input. Only the file-size formatter needs a Context, which comes from Robolectric's
 * application.
 */
package brarolor.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;

@RunWith(RobolectricTestRunner.class)
public class TextUtilsTest {

    @Test
    public void fileSizesSwitchUnitsAt900OfEach() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Negative sizes show as 0 bytes.
        assertEquals("0 bytes", TextUtils.getFileSizeAsShortString(context, -5));
        assertEquals("1023 bytes", TextUtils.getFileSizeAsShortString(context, 1023));
        // Units step by 1024: 5000 / 1024 = 4.88 shows as 4.9 KB, 900000 / 1048576 = 0.86 as 0.9
        // MB, 900000000 / 1073741824 = 0.84 GB with two places, and 1024 to the fourth power is
        // exactly 1 TB with no decimals.
        assertEquals("4.9 KB", TextUtils.getFileSizeAsShortString(context, 5000));
        assertEquals("0.9 MB", TextUtils.getFileSizeAsShortString(context, 900000));
        assertEquals("0.84 GB", TextUtils.getFileSizeAsShortString(context, 900000000L));
        assertEquals("1 TB", TextUtils.getFileSizeAsShortString(context, 1024L * 1024 * 1024 * 1024));
    }

    @Test
    public void durationsInMillisecondsShowHoursOnlyWhenThereAreAny() {
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s; hours show only when non-zero, every field
        // is padded to two digits, and a negative time shows as 00:00.
        assertEquals("01:02:05", TextUtils.displayTimeWithSecond(3725000));
        assertEquals("02:05", TextUtils.displayTimeWithSecond(125000));
        assertEquals("00:00", TextUtils.displayTimeWithSecond(-1000));
    }

    @Test
    public void aWholeMinuteOrHourIsCarried() {
        // Exactly 60 s and 3600 s carry into the next field instead of showing 60 in the lower
        // one.
        assertEquals("01:00", TextUtils.displayTimeWithSecond(60000));
        assertEquals("01:00:00", TextUtils.displayTimeWithSecond(3600000));
    }

    @Test
    public void iso8601DurationsReadTheTimePart() {
        // Hours, minutes and seconds missing from the time part count as zero, as the 2-hour,
        // 7-second case shows with minutes filled in as 00.
        assertEquals("01:02:03", TextUtils.displayTimeFromFormattedISO8601Duration("PT1H2M3S"));
        assertEquals("04:13", TextUtils.displayTimeFromFormattedISO8601Duration("PT4M13S"));
        assertEquals("00:42", TextUtils.displayTimeFromFormattedISO8601Duration("PT42S"));
        assertEquals("02:00:07", TextUtils.displayTimeFromFormattedISO8601Duration("PT2H7S"));
        // A fractional second and a bare PT are pinned as the partly converted or unchanged text
        // shown; null gives null.
        assertEquals("1:1.5S", TextUtils.displayTimeFromFormattedISO8601Duration("PT1M1.5S"));
        assertEquals("PT", TextUtils.displayTimeFromFormattedISO8601Duration("PT"));
        assertNull(TextUtils.displayTimeFromFormattedISO8601Duration(null));
    }

    @Test
    public void viewCountsAndYouTubeUrls() {
        // Counts get comma grouping, null gives an empty string, and the video id is appended to a
        // fixed watch URL.
        assertEquals("1,234,567", TextUtils.convertYouTubeViewCountToString(BigInteger.valueOf(1234567)));
        assertEquals("", TextUtils.convertYouTubeViewCountToString(null));
        assertEquals("http://www.youtube.com/watch?v=abc123", TextUtils.buildYoutubeUrlFromVideoId("abc123"));
    }
}
