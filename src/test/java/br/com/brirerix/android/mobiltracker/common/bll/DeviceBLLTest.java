/*
 * Tests DeviceBLL against the real database of a fresh application: saving and updating trackers,
 * merging a server list by tracker id, filling model and tracker class details, removing a tracker
 * along with its dependent rows, flags and timestamps, rejected arguments, the single tracker
 * device, and the sign-in token. Each test builds its trackers with tracker, which fills every
 * field the asserts read, and checks results through the same BLL classes rather than raw queries.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.LocationSync;
import br.com.brirerix.android.mobiltracker.common.model.Model;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommunicationMode;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;

import java.security.InvalidParameterException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class DeviceBLLTest extends AppTestCase {

    /**
     * Builds an unsaved tracker with fixed phone, password, 60 as tracking interval and a
     * whole-second lastUpdate; other tests in this package reuse it.
     */
    static Device tracker(String name, Long trackerId) {
        Device device = new Device();
        device.setName(name);
        device.setPhoneNumber("+5511999990000");
        device.setPassword("123456");
        device.setTrackerId(trackerId);
        device.setTrackingInterval(60);
        device.setActive(true);
        device.setLastUpdate(new Date(1700000000000L));
        return device;
    }

    @Test
    public void savedTrackerIsListedWithItsDetails() throws Exception {
        long id = DeviceBLL.save(context(), tracker("Carro", 42L));

        List<Device> devices = DeviceBLL.getAllDevices(context(), true);
        assertTrue(id > 0);
        assertEquals(1, devices.size());
        assertEquals(id, devices.get(0).getId());
        assertEquals("Carro", devices.get(0).getName());
        assertEquals("+5511999990000", devices.get(0).getPhoneNumber());
        assertEquals(Long.valueOf(42), devices.get(0).getTrackerId());
        assertEquals(60, devices.get(0).getTrackingInterval());
        assertTrue(devices.get(0).isActive());
    }

    @Test
    public void updateKeepsTheRowAndTheListMergesByTrackerId() throws Exception {
        Device device = tracker("Carro", 42L);
        long id = DeviceBLL.save(context(), device);
        device.setName("Moto");
        // Saving the same object again updates its row instead of adding one, since the list still
        // has one row with the first id.
        DeviceBLL.save(context(), device);

        Device fromServer = tracker("Caminhão", 42L);
        Device other = tracker("Barco", 7L);
        // The merge matches "Caminhão" to the stored row by tracker id 42 and keeps that row's id,
        // while Barco, tracker 7, becomes a new row.
        DeviceBLL.save(context(), Arrays.asList(fromServer, other), DeviceBLL.getAllDevices(context(), false));

        List<Device> devices = DeviceBLL.getAllDevices(context(), true);
        assertEquals(2, devices.size());
        // ordered by tracker id
        assertEquals("Barco", devices.get(0).getName());
        assertEquals(id, devices.get(1).getId());
        assertEquals("Caminhão", devices.get(1).getName());
        // The lookup by tracker id finds the same row; an unknown tracker id gives null, not an
        // exception.
        assertEquals(id, DeviceBLL.getDeviceByTrackerId(context(), 42L).getId());
        assertNull(DeviceBLL.getDeviceByTrackerId(context(), 99L));
    }

    @Test
    public void detailsFillModelAndTrackerClassCommandsForTheModelType() throws Exception {
        Model model = new Model();
        model.setId(3);
        model.setName("TK102");
        model.setType(ModelType.VEHICULAR);
        ModelBLL.saveAll(context(), Collections.singletonList(model));
        // The model and tracker class are stored first so that getDevice can fill them in for the
        // device; the asserts expect the class named "tk" with one command.
        TrackerClassBLL.insert(context(), Collections.singletonList(TrackerClassBLLTest.trackerClass()));

        Device device = tracker("Carro", 42L);
        device.setModelId(3);
        device.setTrackerClass(TrackerClassBLLTest.trackerClass());
        long id = DeviceBLL.save(context(), device);

        Device stored = DeviceBLL.getDevice(context(), id);
        assertEquals("TK102", stored.getModel().getName());
        assertEquals(ModelType.VEHICULAR, stored.getModel().getType());
        assertEquals("tk", stored.getTrackerClass().getName());
        assertEquals(1, stored.getTrackerClass().getCommands().size());
        // The next id has no row, so the result is null.
        assertNull(DeviceBLL.getDevice(context(), id + 1));
    }

    @Test
    public void removeDropsTheTrackerWithItsPositionsSyncsAndSmsLogs() throws Exception {
        long id = DeviceBLL.save(context(), tracker("Carro", 42L));
        long other = DeviceBLL.save(context(), tracker("Moto", 43L));
        // Both trackers get one position, one SMS log and one sync, so the asserts can show that
        // removal touches only the rows of id.
        for (long deviceId : new long[] {id, other}) {
            DeviceLocationBLL.insertLocation(context(), DeviceLocationBLLTest.location(deviceId, -23.5, -46.6, new Date()));
            SMSLogBLL.log(context(), deviceId, "check", 13, new Date(), true);
            LocationSync sync = new LocationSync();
            sync.setDeviceId(deviceId);
            sync.setDate(new Date());
            LocationSyncBLL.saveSync(context(), sync);
        }

        DeviceBLL.remove(context(), id);

        assertNull(DeviceBLL.getDevice(context(), id));
        assertNull(DeviceLocationBLL.getLatestLocation(context(), id, false));
        assertTrue(SMSLogBLL.getLogs(context(), id).isEmpty());
        assertNull(LocationSyncBLL.getSync(context(), id, Calendar.getInstance()));
        assertTrue(DeviceLocationBLL.getLatestLocation(context(), other, false) != null);
        assertEquals(1, SMSLogBLL.getLogs(context(), other).size());
    }

    @Test
    public void activeFlagModeAndLastModifiedAreStored() throws Exception {
        Device device = tracker("Carro", 42L);
        // 123 ms are added to the usual time, and getLastModified returns 1700000000000, so the
        // stored value loses the milliseconds.
        device.setLastUpdate(new Date(1700000000123L));
        long id = DeviceBLL.save(context(), device);

        DeviceBLL.updateActive(context(), id, false);
        DeviceBLL.setCommunicationMode(context(), id, CommunicationMode.GPRS);

        Device stored = DeviceBLL.getDevice(context(), id);
        assertFalse(stored.isActive());
        assertEquals(CommunicationMode.GPRS, stored.getCommunicationMode());
        assertEquals(1700000000000L, DeviceBLL.getLastModified(context(), id).getTime());
    }

    @Test
    public void badIdsAndNullListsAreRejected() throws Exception {
        try {
            // An id of 0 is refused with IllegalArgumentException, as is a tracker id of -1 below.
            DeviceBLL.updateActive(context(), 0, true);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            DeviceBLL.getDeviceByTrackerId(context(), -1);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A null server list gives InvalidParameterException, a different type from the id
            // checks above.
            DeviceBLL.save(context(), null, Collections.<Device>emptyList());
            fail();
        } catch (InvalidParameterException expected) {
        }
    }

    @Test
    public void trackerDeviceIsTheOnlyOneAndExtrasAreRemoved() throws Exception {
        assertNull(DeviceBLL.getTrackerDevice(context()));
        DeviceBLL.save(context(), tracker("Primeiro", 1L));
        // After a second save only one row remains, and getTrackerDevice returns the newer
        // tracker.
        DeviceBLL.save(context(), tracker("Segundo", 2L));

        assertEquals("Segundo", DeviceBLL.getTrackerDevice(context()).getName());
        assertEquals(1, DeviceBLL.getAllDevices(context(), false).size());
    }

    @Test
    public void signInTokenIsStoredUpdatedAndInvalidated() {
        assertNull(DeviceBLL.getAuthDevice(context()));
        AuthToken token = new AuthToken();
        token.setToken("abc");
        token.setUsername("ana@example.com");
        token.setUserId("10");
        token.setPartnerId("2");
        token.setPhoneValidPattern("\\d+");
        // Before this insert there is no token, so getAuthDevice gives null.
        DeviceBLL.insertAuthDevice(context(), token);

        AuthToken stored = DeviceBLL.getAuthDevice(context());
        assertEquals("abc", stored.getToken());
        assertEquals("ana@example.com", stored.getUsername());
        assertEquals("10", stored.getUserId());
        assertTrue(stored.isValid());

        token.setToken("def");
        try {
            // updateAuthToken declares a checked exception, so it is wrapped to keep this test
            // without a throws clause.
            DeviceBLL.updateAuthToken(context(), token);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals("def", DeviceBLL.getAuthDevice(context()).getToken());

        DeviceBLL.invalidateAuthDevice(context());
        // Once invalidated, the token is no longer returned at all.
        assertNull(DeviceBLL.getAuthDevice(context()));
    }
}
