/*
 * Tests DeviceLocationBLL against the app's database: latest-position lookups with and without
 * zero coordinates, history queries that fold nearby points, the SMS-only history, dropping a
 * tracker's newest rows, and the age limits applied by DeviceBLL.cleanOldRecords. Positions come
 * from location, which sets the collected and received times to the same instant, and times are
 * built from minute offsets after T0 with at.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DeviceLocationBLLTest extends AppTestCase {
    private static final long MINUTE = 60000;
    /**
     * A fixed base time, so minute offsets give repeatable instants.
     */
    private static final Date T0 = new Date(1700000000000L);

    /**
     * Public and static because the push and device tests also use it to seed positions.
     */
    public static DeviceLocation location(long deviceId, double latitude, double longitude, Date time) {
        DeviceLocation location = new DeviceLocation();
        location.setDeviceId(deviceId);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setCollectedTime(time);
        location.setReceivedTime(time);
        return location;
    }

    private static Date at(int minutes) {
        // MINUTE is a long, so the product is computed in long; at(3) is T0 plus 180000 ms.
        return new Date(T0.getTime() + minutes * MINUTE);
    }

    @Test
    public void latestPositionIsTheLastReceivedAndValidOnesSkipZeros() throws Exception {
        DeviceLocationBLL.insertLocations(context(), Arrays.asList(location(1, -23.5, -46.6, at(0)),
                location(1, -23.6, -46.7, at(1))));
        // A position at 0,0, the newest one, is what the next asserts tell apart.
        DeviceLocationBLL.insertLocation(context(), location(1, 0, 0, at(2)), true);

        // With false the newest row is returned even at 0,0; with true zero coordinates are
        // skipped and -23.6 is returned; a tracker with no rows gives null.
        assertEquals(0.0, DeviceLocationBLL.getLatestLocation(context(), 1, false).getLatitude(), 0);
        assertEquals(-23.6, DeviceLocationBLL.getLatestLocation(context(), 1, true).getLatitude(), 1e-5);
        assertNull(DeviceLocationBLL.getLatestLocation(context(), 2, true));
    }

    @Test
    public void historyMergesPositionsCloserThanTheMinimumDistance() {
        // newest first: the 10 m step is folded into the position before it, the 1 km one is not
        DeviceLocationBLL.insertLocation(context(), location(1, -23.5000, -46.6, at(0)));
        DeviceLocationBLL.insertLocation(context(), location(1, -23.5001, -46.6, at(1)));
        DeviceLocationBLL.insertLocation(context(), location(1, -23.5100, -46.6, at(2)));
        DeviceLocationBLL.insertLocation(context(), location(1, 0, 0, at(3)));

        // The range runs from at(0) to at(3). Two points remain: the newest is -23.51, and the
        // other keeps at(0) as its start time after absorbing at(1).
        List<DeviceLocation> merged = DeviceLocationBLL.getLocations(context(), 1, at(0), at(3), 100, null);
        assertEquals(2, merged.size());
        assertEquals(-23.51, merged.get(0).getLatitude(), 1e-4);
        assertEquals(at(0), merged.get(1).getStartedAt());

        // Passing 100 gives three of the four rows and 0 gives all four; a last argument of 1
        // returns only one row.
        assertEquals(3, DeviceLocationBLL.getAllLocations(context(), 1, at(0), at(3), 100, null).size());
        assertEquals(4, DeviceLocationBLL.getAllLocations(context(), 1, at(0), at(3), 0, null).size());
        assertEquals(1, DeviceLocationBLL.getAllLocations(context(), 1, at(0), at(3), 0, 1).size());
    }

    @Test
    public void smsHistoryLeavesOutPositionsThatCameFromTheServer() {
        DeviceLocationBLL.insertLocation(context(), location(1, -23.50, -46.6, at(0)), true);
        DeviceLocationBLL.insertLocation(context(), location(1, -23.60, -46.6, at(1)), false);
        DeviceLocationBLL.insertLocation(context(), location(1, -23.70, -46.6, at(2)));

        // Rows inserted with false are left out, while rows inserted with true or through the
        // plain overload are kept, newest first.
        List<DeviceLocation> bySms = DeviceLocationBLL.getLocationsReceivedBySMS(context(), 1, at(0), at(2), 0, 100);
        assertEquals(2, bySms.size());
        assertEquals(-23.7, bySms.get(0).getLatitude(), 1e-5);
        assertEquals(-23.5, bySms.get(1).getLatitude(), 1e-5);
    }

    @Test
    public void deleteRecentLocationsDropsTheNewestRowsOfThatTrackerOnly() {
        for (int i = 0; i < 3; i++) {
            DeviceLocationBLL.insertLocation(context(), location(1, -23.5 - i, -46.6, at(i)));
        }
        DeviceLocationBLL.insertLocation(context(), location(2, -22.9, -43.2, at(5)));
        // Drops the two newest rows of tracker 1, at(1) and at(2), so -23.5 is its latest. Tracker
        // 2's row at(5) stays even though it is newer.
        DeviceLocationBLL.deleteRecentLocations(context(), 1, 2);

        assertEquals(-23.5, DeviceLocationBLL.getLatestLocation(context(), 1, false).getLatitude(), 1e-5);
        assertEquals(-22.9, DeviceLocationBLL.getLatestLocation(context(), 2, false).getLatitude(), 1e-5);
    }

    @Test
    public void cleanOldRecordsDropsPositionsAfter60DaysAndSmsLogsAfter30() throws Exception {
        // The dates are taken from now, so the test holds on any day: 61 days is past the 60-day
        // position limit, 31 is within it but past the 30-day SMS limit, and 29 is within both.
        Calendar days61 = Calendar.getInstance();
        days61.add(Calendar.DATE, -61);
        Calendar days31 = Calendar.getInstance();
        days31.add(Calendar.DATE, -31);
        Calendar days29 = Calendar.getInstance();
        days29.add(Calendar.DATE, -29);
        DeviceLocationBLL.insertLocation(context(), location(1, -23.5, -46.6, days61.getTime()));
        DeviceLocationBLL.insertLocation(context(), location(1, -23.6, -46.6, days31.getTime()));
        SMSLogBLL.log(context(), 1, "velho", 5, days31.getTime(), false);
        SMSLogBLL.log(context(), 1, "novo", 5, days29.getTime(), false);

        DeviceBLL.cleanOldRecords(context(), 1);
        // The cleanup finishes off the test thread, so a fixed pause gives it time before the rows
        // are read.
        Thread.sleep(500);

        // The range starts at the oldest insert, so a row left from 61 days ago would be counted.
        List<DeviceLocation> left = DeviceLocationBLL.getAllLocations(context(), 1, days61.getTime(), new Date(), 0, null);
        assertEquals(1, left.size());
        assertEquals(-23.6, left.get(0).getLatitude(), 1e-5);
        assertEquals(1, SMSLogBLL.getLogs(context(), 1).size());
        assertEquals("novo", SMSLogBLL.getLogs(context(), 1).get(0).getMessage());
    }

    @Test(expected = InvalidParameterException.class)
    public void aNullListIsRejected() throws Exception {
        // A null list is refused with InvalidParameterException.
        DeviceLocationBLL.insertLocations(context(), null);
    }
}
