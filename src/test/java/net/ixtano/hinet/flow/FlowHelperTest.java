/*
 * Checks the plan summary that FlowHelper.buildPackageInfo derives from the preferences and the
 * stored 2g3g records. setUp sets a 10000-byte plan that settles today and books 3000 bytes: the
 * first updateSession sample at 0/0 is only the base, and the second adds 2000 received plus 1000
 * sent. today is midnight of the current day, and the expected times are built from it.
 */
package net.ixtano.hinet.flow;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;

import net.ixtano.hinet.HiNetApplication;
import net.ixtano.hinet.common.FlowPreferences;
import net.ixtano.hinet.flow.core.FlowStatManager;

@RunWith(RobolectricTestRunner.class)
public class FlowHelperTest {

    private static final long DAY = 86400000L;
    private HiNetApplication app;
    private FlowPreferences prefs;
    private Calendar today;

    @Before
    public void setUp() throws Exception {
        app = Meter.start();
        prefs = new FlowPreferences(app);
        today = Calendar.getInstance();
        for (int field : new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}) {
            today.set(field, 0);
        }
        prefs.setDataFlowPackage(10000);
        prefs.setDataFlowSettlementDay(today.get(Calendar.DAY_OF_MONTH));
        FlowStatManager.getInstance(app).updateSession("2g3g", 0, 0, true);
        FlowStatManager.getInstance(app).updateSession("2g3g", 2000, 1000, true);
    }

    private FlowPackageInfo summary() {
        return FlowHelper.buildPackageInfo(prefs, FlowStatManager.getAllFlows(app), "2g3g", 1);
    }

    @Test
    public void packageSummaryFromPlanAndRecords() {
        Calendar next = (Calendar) today.clone();
        next.add(Calendar.MONTH, 1);
        FlowPackageInfo info = summary();
        assertEquals(3000, info.packageValueUsed);
        assertEquals(3000, info.packageTodayUsed);
        assertEquals(7000, info.packageValueLeft);
        assertEquals(70, info.packageValueLeftPercent);
        // With the settlement day equal to today, the next settlement is midnight on the same day
        // next month.
        assertEquals(next.getTimeInMillis(), info.nextSettlementTime);
        assertEquals(0, info.daysElapsed);
        // The plan divided by the days in this cycle; a 30-day cycle gives 10000 / 30 = 333 with
        // long division.
        assertEquals(10000 / ((next.getTimeInMillis() - today.getTimeInMillis()) / DAY), info.dayAvgPkg);
        assertEquals("the first day counts whole", 3000, info.dayAvgUsed);
        // Milliseconds the remainder lasts at today's rate: 7000 left at 3000 a day gives 7000 *
        // 86400000 / 3000.
        assertEquals(7000 * DAY / 3000, info.estimateTime);
        // With no daily warning value set, today's allowance is 10 MiB (10485760 bytes) less the
        // 3000 already used.
        assertEquals(10 * 1024 * 1024 - 3000, info.todayLeft);
    }

    @Test
    public void dailyAllowanceKindsAndEdges() {
        // The negative values -2 and -3 select a derived daily allowance instead of a fixed byte
        // count, as the two checks below show.
        prefs.setDataFlowDailyWarningValue(-2);
        FlowPackageInfo info = summary();
        // Rounds up to whole days, so the part of today that is left counts as one day.
        long daysLeft = (long) Math.ceil((info.nextSettlementTime - System.currentTimeMillis()) / (double) DAY);
        assertEquals("the rest spread over the days left", 10000 / daysLeft, info.leftDayAvg);
        assertEquals(info.leftDayAvg - 3000, info.todayLeft);
        prefs.setDataFlowDailyWarningValue(-3);
        info = summary();
        assertEquals("the share so far", info.dayAvgPkg - 3000, info.todayLeft);

        prefs.setDataFlowPackage(0);
        // A zero plan reports 100 percent left.
        assertEquals(100, summary().packageValueLeftPercent);
        // An empty record set gives null, not a summary of zeros.
        assertNull("no records", FlowHelper.buildPackageInfo(prefs, Collections.emptySet(), "2g3g", 1));

        // Day 31 settles on the month's last day, whatever the month.
        prefs.setDataFlowSettlementDay(31);
        Calendar end = (Calendar) today.clone();
        // On the month's last day, the expected settlement is the end of next month, not today.
        if (end.get(Calendar.DAY_OF_MONTH) == end.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            end.add(Calendar.MONTH, 1);
        }
        // getActualMaximum gives 28 to 31, so in February, for example, the expected day is 28 or
        // 29.
        end.set(Calendar.DAY_OF_MONTH, end.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(end.getTimeInMillis(), summary().nextSettlementTime);
    }
}
