/*
 * Tests TrackerSync and LoginTask against the seeded server. It covers login storing or
 * withholding an auth token, downloading the user's trackers while registering a local one, and
 * the basic-info pass that removes, pulls, pushes and fills in positions. It also covers
 * single-tracker fetch, send and synchronize calls, model and position transfer, and clearing the
 * token when the server calls it invalid. Most calls report through results, so each outcome is
 * taken with next in order, and calls that finish later are waited for with await.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceLocationBLL;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceLocationBLLTest;
import br.com.brirerix.android.mobiltracker.common.bll.ModelBLL;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;
import br.com.brirerix.android.mobiltracker.common.utils.DateUtils;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class TrackerSyncTest extends ServerTestCase {

    /**
     * Parses 14-digit day-month-year-hour-minute-second strings in the JVM's default time zone,
     * the form the tests use for server-side times.
     */
    private static Date serverDate(String date) throws Exception {
        return new SimpleDateFormat("ddMMyyyyHHmmss").parse(date);
    }

    /**
     * Saves a local device with a fixed number and no tracker class; a null trackerId leaves it
     * unknown to the server.
     */
    private Device local(String name, Long trackerId, Date lastUpdate) {
        Device device = new Device();
        device.setName(name);
        device.setPhoneNumber("+5511911112222");
        device.setTrackerId(trackerId);
        device.setActive(true);
        device.setLastUpdate(lastUpdate);
        DeviceBLL.save(context(), device);
        return device;
    }

    @Test
    public void signInStoresTheTokenAndAWrongPasswordStoresNone() throws Exception {
        // A wrong password reports LOGIN_ERROR and stores no token.
        LoginTask_.getInstance_(context()).execute(context(), "ana@example.com", "errada", "reg-1", "7", results, 1);
        assertEquals(ExceptionEnum.LOGIN_ERROR, results.next());
        assertNull(DeviceBLL.getAuthDevice(context()));

        signIn();
        AuthToken token = DeviceBLL.getAuthDevice(context());
        assertEquals("ana@example.com", token.getUsername());
        // The user id 10 and the username come from the seed; neither the password nor the token
        // may appear anywhere in the log file.
        assertEquals("10", token.getUserId());
        assertNotNull(token.getToken());
        assertFalse(logText().contains("segredo"));
        assertFalse(logText().contains(token.getToken()));
    }

    @Test
    public void theUsersTrackersAreStoredAfterALocalOneIsRegistered() throws Exception {
        signIn();
        Device mine = local("Bicicleta", null, new Date());

        // This call reports two successes before the stored devices are checked.
        TrackerSync.getTrackers(context(), results, 2);
        assertEquals(OK, results.next());
        assertEquals(OK, results.next());

        List<Device> devices = DeviceBLL.getAllDevices(context(), true);
        // Three devices: Carro and Moto from the server in that order, then the local one; Carro
        // has the phone number and tracker class 1 given by the seed.
        assertEquals(3, devices.size());
        assertEquals("Carro", devices.get(0).getName());
        assertEquals("+5511988887777", devices.get(0).getPhoneNumber());
        assertEquals(1, devices.get(0).getTrackerClass().getId());
        assertEquals("Moto", devices.get(1).getName());
        Device registered = DeviceBLL.getDevice(context(), mine.getId());
        // Registering the local device gave it a server id of at least 1000, and the server now
        // holds its name.
        assertTrue(registered.getTrackerId() >= 1000);
        assertEquals("Bicicleta", server.tracker(registered.getTrackerId()).get("name").getAsString());
    }

    @Test
    public void basicInfoRemovesPullsPushesAndAddsNewerPositions() throws Exception {
        signIn();
        // Tracker 42 is stored with a date older than the server's copy, 43 with a newer one, and
        // 99 is unknown to the server.
        Device older = local("Carro velho", 42L, serverDate("01112026120000"));
        Device newer = local("Moto nova", 43L, serverDate("02122026120000"));
        Device gone = local("Vendido", 99L, new Date());

        TrackerSync.getTrackersBasicInfo(context(), results, 3);
        // Positions arrive after the call returns, so the test waits until tracker 42 has two;
        // Long.MAX_VALUE / 2 gives an end date far enough ahead to include them all.
        await(() -> DeviceLocationBLL.getAllLocations(context(), older.getId(), new Date(0),
                new Date(Long.MAX_VALUE / 2), 0, null).size() == 2);

        // The older local record takes the server's name, the newer one pushes its name to the
        // server and keeps its row, and the unknown one is deleted.
        assertEquals("Carro", DeviceBLL.getDevice(context(), older.getId()).getName());
        assertEquals("Moto nova", server.tracker(43).get("name").getAsString());
        assertEquals(newer.getId(), DeviceBLL.getDeviceByTrackerId(context(), 43).getId());
        assertNull(DeviceBLL.getDevice(context(), gone.getId()));
        List<DeviceLocation> positions = DeviceLocationBLL.getAllLocations(context(), older.getId(),
                new Date(0), new Date(Long.MAX_VALUE / 2), 0, null);
        for (DeviceLocation position : positions) {
            assertEquals(-23.5505, position.getLatitude(), 1e-4);
            // Collected and received times come from the server as UTC and are stored after
            // conversion by DateUtils.fromUtc.
            assertEquals(DateUtils.fromUtc(serverDate("15122026100000")), position.getCollectedTime());
            assertEquals(DateUtils.fromUtc(serverDate("15122026100005")), position.getReceivedTime());
        }
    }

    @Test
    public void oneTrackerIsFetchedSentAndSynchronized() throws Exception {
        signIn();
        AuthToken token = DeviceBLL.getAuthDevice(context());

        // Fetching tracker 42 by id returns it and stores it; the stored copy is inactive.
        Device byId = TrackerSync.getTrackerInfo(context(), 0, 42, token, false, results, 4);
        assertEquals("Carro", byId.getName());
        assertEquals(OK, results.next());
        Device stored = DeviceBLL.getDeviceByTrackerId(context(), 42);
        assertEquals(false, stored.isActive());

        // Looking up by IMEI with the stored row's id points that same row at tracker 43.
        Device byImei = TrackerSync.getTrackerInfoByIMEI(context(), stored.getId(), "359710041234568", token, results, 4);
        assertEquals(Long.valueOf(43), byImei.getTrackerId());
        assertEquals(OK, results.next());
        assertEquals(Long.valueOf(43), DeviceBLL.getDevice(context(), stored.getId()).getTrackerId());

        // An unknown tracker id returns null and reports TRACKER_NOT_FOUND.
        assertNull(TrackerSync.getTrackerInfo(context(), 0, 50, token, true, results, 4));
        assertEquals(ExceptionEnum.TRACKER_NOT_FOUND, results.next());

        Device edited = DeviceBLL.getDevice(context(), stored.getId());
        edited.setName("Moto editada");
        // Sending the edited device renames tracker 43 on the server.
        assertNotNull(TrackerSync.sendTrackerInfo(context(), edited, token, true, results, 4));
        assertEquals(OK, results.next());
        assertEquals("Moto editada", server.tracker(43).get("name").getAsString());

        edited.setName("Moto de novo");
        edited.setLastUpdate(new Date());
        DeviceBLL.save(context(), edited);
        // synchronize runs in the background, so the server is polled until the newer local name
        // reaches it.
        TrackerSync.synchronize(context(), edited.getId(), 43L, true);
        await(() -> "Moto de novo".equals(server.tracker(43).get("name").getAsString()));
    }

    @Test
    public void modelsAndPositionsTravel() throws Exception {
        signIn();
        TrackerSync.getModels(context(), results, 5);
        assertEquals(OK, results.next());
        // Model 1 from the server is vehicular.
        assertEquals(ModelType.VEHICULAR, ModelBLL.get(context(), 1).getType());

        DeviceLocation position = DeviceLocationBLLTest.location(1, -22.9, -43.2, new Date());
        position.setTrackerId(43L);
        // The DTO carries the IMEI, and the server records the position under tracker 43 with that
        // IMEI and latitude.
        TrackerSync.sendDeviceLocations(context(), Collections.singletonList(position.toDTO("359710041234568")),
                DeviceBLL.getAuthDevice(context()), results, 5);
        assertEquals(OK, results.next());
        JsonObject sent = server.positions(43).get(0).getAsJsonObject();
        assertEquals(-22.9, sent.get("latitude").getAsDouble(), 1e-9);
        assertEquals("359710041234568", sent.get("imei").getAsString());
    }

    @Test
    public void anInvalidTokenAnswerInvalidatesTheStoredToken() throws Exception {
        signIn();
        AuthToken token = DeviceBLL.getAuthDevice(context());
        // Replacing the stored token with one the server rejects makes the next call fail with
        // INVALID_TOKEN, and that failure removes the stored token.
        token.setToken("vencido");
        DeviceBLL.updateAuthToken(context(), token);

        TrackerSync.getModels(context(), results, 6);
        assertEquals(ExceptionEnum.INVALID_TOKEN, results.next());
        assertNull(DeviceBLL.getAuthDevice(context()));
    }
}
