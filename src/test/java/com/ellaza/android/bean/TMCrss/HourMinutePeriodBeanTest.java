/*
 * Builds HourMinutePeriodBean objects directly and checks four things: day-name matching, the
 * late-night hour range, how a set of days is named, and the parsing and JSON output of the time
 * and period strings. GlobalUtil is given the application before each test, under a plain
 * Application.
 */
package com.ellaza.android.bean.TMCrss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The reminder time rules of a traffic subscription and its period page (job 38). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HourMinutePeriodBeanTest {

    @Before
    public void setUp() {
        GlobalUtil.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void weekDayNamesMapToPeriodValuesSundayIsSeven() {
        // Periods count 1 for Monday up to 7 for Sunday, so {7, 1} holds 周日 and 周一 but not 周六, and
        // only the 周 form of a day name matches.
        HourMinutePeriodBean bean = new HourMinutePeriodBean("8", "00", new int[] { 7, 1 });
        assertTrue(bean.isContainsDay("周日"));
        assertTrue(bean.isContainsDay("周一"));
        assertFalse(bean.isContainsDay("周六"));
        assertFalse(bean.isContainsDay("星期一"));
    }

    @Test
    public void lateNightIsElevenPmToBeforeFive() {
        // The range is 23:00 inclusive to 05:00 exclusive: 04:59 counts, while 05:00 and 22:59
        // don't.
        assertTrue(new HourMinutePeriodBean("23", "00", null).isDeepDark());
        assertTrue(new HourMinutePeriodBean("04", "59", null).isDeepDark());
        assertFalse(new HourMinutePeriodBean("05", "00", null).isDeepDark());
        assertFalse(new HourMinutePeriodBean("22", "59", null).isDeepDark());
    }

    @Test
    public void periodIsNamedByItsDays() {
        // The order of the array doesn't matter: the five weekdays listed in reverse still get the
        // workday name.
        assertEquals("工作日", new HourMinutePeriodBean("8", "00", new int[] { 5, 4, 3, 2, 1 }).formatPeriod());
        assertEquals("周末", new HourMinutePeriodBean("8", "00", new int[] { 7, 6 }).formatPeriod());
        assertEquals("每天", new HourMinutePeriodBean("8", "00", new int[] { 1, 2, 3, 4, 5, 6, 7 }).formatPeriod());
        // Any other set lists its days Monday first and Sunday last, joined by 、; an empty set
        // gives an empty string.
        assertEquals("周一、周三、周日", new HourMinutePeriodBean("8", "00", new int[] { 7, 3, 1 }).formatPeriod());
        assertEquals("", new HourMinutePeriodBean("8", "00", new int[0]).formatPeriod());
    }

    @Test
    public void serverTimeAndPeriodRoundTrip() {
        HourMinutePeriodBean bean = new HourMinutePeriodBean();
        // The hour loses its leading zero and the minute gains one, so 08:5 reads back as 8 and
        // 05.
        bean.setHourMinute("08:5");
        // Spaces and the trailing comma are dropped and the days are sorted, giving 1,3,5 in the
        // JSON.
        bean.setPeriod("5, 1,3,");
        assertEquals("8", bean.getHour());
        assertEquals("05", bean.getMinute());
        assertEquals("\"time\":\"8:05\",\"period\":\"1,3,5\"", bean.convertToTimePeriodJson());
        // An empty period leaves the period key out of the JSON altogether.
        bean.setPeriod("");
        assertEquals("\"time\":\"8:05\"", bean.convertToTimePeriodJson());
    }
}
