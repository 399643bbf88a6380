/*
 * Exercises how LocationSyncBLL stores one sync record per device and day, and how
 * fillSynchronizationInfo turns a requested time range into a fetch start and a list of sync
 * records. Each test first writes records for device 1, either directly or through the synced
 * helper. It then builds a SynchronizationInfo for a range and checks the computed start, the
 * last-day start, whether a sync is needed and the dates of the records. The expected values show
 * the range is cut at calendar days: the first day closes at 23:59:59.999, the last day closes at
 * the requested end, and days already synced move where fetching begins.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.LocationSync;
import br.com.brirerix.android.mobiltracker.common.model.SynchronizationInfo;

import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class LocationSyncBLLTest extends AppTestCase {

    /**
     * Builds a fixed March date from a day and a whole hour, so every expected value can be
     * reproduced; day(5, 0) is midnight at the start of day 5, which is what the lookups pass as
     * the day.
     */
    private static Calendar day(int day, int hour) {
        return new GregorianCalendar(2026, Calendar.MARCH, day, hour, 0, 0);
    }

    /**
     * Device id 1, the same id the synced helper and the first test store their records under.
     */
    private static Device device() {
        Device device = new Device();
        device.setId(1);
        return device;
    }

    /**
     * Marks device 1 as synced up to until by saving a single record through saveSyncs, so later
     * fillSynchronizationInfo calls see that day as partly or fully done.
     */
    private void synced(Calendar until) throws Exception {
        LocationSync sync = new LocationSync();
        sync.setDeviceId(1);
        sync.setDate(until.getTime());
        LocationSyncBLL.saveSyncs(context(), sync, null);
    }

    @Test
    public void aSyncIsStoredUpdatedAndFoundByDay() throws Exception {
        LocationSync sync = new LocationSync();
        sync.setDeviceId(1);
        sync.setDate(day(5, 8).getTime());
        // The second save of the same object, moved to 20:00, must return the first id, so it
        // updates the day's record rather than inserting a second one.
        long id = LocationSyncBLL.saveSync(context(), sync);
        sync.setDate(day(5, 20).getTime());
        assertEquals(id, LocationSyncBLL.saveSync(context(), sync));

        // Lookup is by device and day: midnight of day 5 finds the 20:00 record, while day 6, or
        // device 2 on day 5, returns null.
        LocationSync stored = LocationSyncBLL.getSync(context(), 1, day(5, 0));
        assertEquals(id, stored.getId());
        assertEquals(day(5, 20).getTime(), stored.getDate());
        assertNull(LocationSyncBLL.getSync(context(), 1, day(6, 0)));
        assertNull(LocationSyncBLL.getSync(context(), 2, day(5, 0)));
    }

    @Test
    public void aSameDayRangeNeverSyncedStartsAtMidnightAndEndsWhereAsked() throws Exception {
        // For 08:00 to 18:00 on day 5 with nothing synced, the start is pulled back to midnight so
        // the whole day is fetched, and the single record closes at the requested 18:00.
        SynchronizationInfo info = new SynchronizationInfo(device(), day(5, 8), day(5, 18));
        LocationSyncBLL.fillSynchronizationInfo(context(), info);

        assertTrue(info.isMustSync());
        assertEquals(day(5, 0).getTime(), info.getStart().getTime());
        assertEquals(1, info.getSyncs().size());
        assertEquals(day(5, 18).getTime(), info.getSyncs().get(0).getDate());

        // Once day 5 is recorded as synced up to 18:00, the same request leaves nothing to fetch.
        synced(day(5, 18));
        info = new SynchronizationInfo(device(), day(5, 8), day(5, 18));
        LocationSyncBLL.fillSynchronizationInfo(context(), info);
        assertFalse(info.isMustSync());
    }

    @Test
    public void aPartlySyncedEndDayIsCarriedOnToTheEndAsked() throws Exception {
        // With day 6 synced to 08:00 and day 5 untouched, fetching starts at midnight of day 5,
        // the last day resumes from 08:00, and two records follow: day 5 closed at its last
        // millisecond and day 6 at the requested 12:00.
        synced(day(6, 8));
        SynchronizationInfo info = new SynchronizationInfo(device(), day(5, 10), day(6, 12));
        LocationSyncBLL.fillSynchronizationInfo(context(), info);

        assertTrue(info.isMustSync());
        assertEquals(day(5, 0).getTime(), info.getStart().getTime());
        assertEquals(day(6, 8).getTime(), info.getLastDayStart());
        assertEquals(2, info.getSyncs().size());
        Calendar endOfStartDay = day(5, 23);
        endOfStartDay.set(Calendar.MINUTE, 59);
        endOfStartDay.set(Calendar.SECOND, 59);
        endOfStartDay.set(Calendar.MILLISECOND, 999);
        assertEquals(endOfStartDay.getTime(), info.getSyncs().get(0).getDate());
        assertEquals(day(6, 12).getTime(), info.getSyncs().get(1).getDate());
        // A positive id shows the day-6 record is tied to a stored row.
        assertTrue(info.getSyncs().get(1).getId() > 0);
    }

    @Test
    public void aCompleteStartDayMovesTheStartToWhereTheEndDayStoppedOrElseToTheStartDaysEnd() throws Exception {
        // Day 5 is marked synced to its very last millisecond, so the start day counts as
        // complete.
        Calendar endOfStartDay = day(5, 23);
        endOfStartDay.set(Calendar.MINUTE, 59);
        endOfStartDay.set(Calendar.SECOND, 59);
        endOfStartDay.set(Calendar.MILLISECOND, 999);
        synced(endOfStartDay);
        // an end day never synced: everything after the start day is fetched
        SynchronizationInfo info = new SynchronizationInfo(device(), day(5, 10), day(6, 12));
        LocationSyncBLL.fillSynchronizationInfo(context(), info);
        // The start moves to that last millisecond of day 5, and the day-6 record still closes at
        // the requested 12:00.
        assertEquals(endOfStartDay.getTime(), info.getStart().getTime());
        assertEquals(day(6, 12).getTime(), info.getSyncs().get(1).getDate());

        // With day 6 also synced to 08:00, fetching starts right there; getLastDayStart stays null
        // because the start already sits on the last day.
        synced(day(6, 8));
        info = new SynchronizationInfo(device(), day(5, 10), day(6, 12));
        LocationSyncBLL.fillSynchronizationInfo(context(), info);

        assertTrue(info.isMustSync());
        assertEquals(day(6, 8).getTime(), info.getStart().getTime());
        assertNull(info.getLastDayStart());
        assertEquals(day(6, 12).getTime(), info.getSyncs().get(1).getDate());
    }

    @Test
    public void badArgumentsAreRejected() throws Exception {
        // Device id 0 with a valid day, and device 1 with a null day, must each throw
        // InvalidParameterException; fail() is reached only if getSync returns.
        for (long deviceId : new long[] {0, 1}) {
            try {
                LocationSyncBLL.getSync(context(), deviceId, deviceId == 0 ? Calendar.getInstance() : null);
                fail();
            } catch (InvalidParameterException expected) {
            }
        }
    }
}
