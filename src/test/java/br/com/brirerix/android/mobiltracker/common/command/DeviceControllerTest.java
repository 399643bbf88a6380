/*
 * Drives the per-tracker controllers end to end through MasterController under Robolectric,
 * covering commands sent as SMS, delivery results, incoming replies, alarms and the device
 * registry. Inherited helpers store a tracker, receive texts from a number, confirm the pending
 * send, read the last SMS sent and wait for a condition. Events records what the controllers
 * report to the listener, and reply() uses its message list to know when an incoming text has been
 * handled. Outgoing commands are checked by their exact text and by the SMS log entries that
 * appear once a send is confirmed.
 */
package br.com.brirerix.android.mobiltracker.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import br.com.brirerix.android.mobiltracker.common.AppConstants;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceLocationBLL;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceLocationBLLTest;
import br.com.brirerix.android.mobiltracker.common.bll.SMSLogBLL;
import br.com.brirerix.android.mobiltracker.common.bll.TrackerClassBLL;
import br.com.brirerix.android.mobiltracker.common.model.APN;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.SMSLog;
import br.com.brirerix.android.mobiltracker.common.model.TrackerClass;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommunicationMode;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;
import br.com.brirerix.android.mobiltracker.common.sms.SMSInterpreter;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSmsManager;

public class DeviceControllerTest extends TrackerTestCase {

    /** What the controller tells the screen. */
    static class Events implements DeviceStatusListener {
        /**
         * A copy-on-write list and volatile counters let the test thread, polling in await, see
         * updates made from whichever thread runs the callbacks.
         */
        final List<CommandType> messages = new CopyOnWriteArrayList<CommandType>();
        volatile int statusChanges, timeOuts, noPositions;

        public void onStatusChanged(long deviceId) { statusChanges++; }
        public void onTrackingTimeOut(long deviceId) { timeOuts++; }
        public void onNoPositionReceived(long deviceId) { noPositions++; }
        public void onMessageReceived(long id, CommandType cmd) { messages.add(cmd); }
    }

    private final Events events = new Events();

    /**
     * Initializes MasterController with Events as the status listener and the other arguments
     * null, loads every stored device and returns the controller built for this one; the device
     * must be stored before this call.
     */
    private DeviceController start(Device device) {
        MasterController.initialize(context(), null, events, null);
        MasterController.loadDevices();
        return MasterController.getDeviceController(device.getId());
    }

    /** One reply from the tracker, and the wait until its controller has taken it. */
    private void reply(String... parts) throws Exception {
        // The count taken before the reply makes the wait end only when this reply has been
        // classified; the extra 100 ms leaves time for the rest of its handling before the test
        // reads stored data.
        final int before = events.messages.size();
        receive(PHONE, parts);
        await(() -> events.messages.size() > before);
        Thread.sleep(100);
    }

    @Test
    public void theCatalogueIsLoadedStoredAndClassifiesReplies() throws Exception {
        set(SMSInterpreter.class, "matcher", null);

        // With the cached matcher cleared, each sample reply must map to its command type; a
        // tracking-interval failure gets its own type ahead of the generic FAIL_RESPONSE, and text
        // matching no pattern is UNKNOWN_COMMAND.
        assertEquals(CommandType.POSITION_RESPONSE,
                SMSInterpreter.interpret(context(), "lat:-23.5 long:-46.6 speed:0 t:17/12/26 13:45 bat:F"));
        assertEquals(CommandType.CHECK_RESPONSE, SMSInterpreter.interpret(context(), "bat:80% gprs:on gps:ok gsm:60"));
        assertEquals(CommandType.IMEI_RESPONSE, SMSInterpreter.interpret(context(), "imei:359710041234567"));
        assertEquals(CommandType.START_TRACKING_RESPONSE_FAIL, SMSInterpreter.interpret(context(), "t030s fail"));
        assertEquals(CommandType.FAIL_RESPONSE, SMSInterpreter.interpret(context(), "password fail"));
        assertEquals(CommandType.UNKNOWN_COMMAND, SMSInterpreter.interpret(context(), "bom dia"));

        // Class 1 from the catalogue has the vehicle check format and the date format that the
        // response-handler tests rely on.
        TrackerClass tk = TrackerClassBLL.getTrackerClass(context(), 1, ModelType.VEHICULAR);
        assertEquals("TK102", tk.getName());
        assertEquals("dd/MM/yy HH:mm", tk.getDateFormat());
        assertEquals("check%1$s", tk.getCommand(CommandType.CHECK_REQUEST).getFormat());
        assertFalse(tk.isGprsModeActivatedByIp());
    }

    @Test
    public void commandsQueueOneAtATimeAndSentOnesAreLogged() throws Exception {
        Device device = storeTracker();
        TrackerCommandSender sender = start(device).getTrackerCommandSender();

        // Two commands are queued, but only the first goes out: 600 seconds is written as 10
        // minutes, and the check waits behind it.
        sender.startTracking(600);
        sender.check();
        assertEquals("t010m***n123456", lastSms());

        // Confirming the pending send releases the next queued command.
        confirmSent();
        assertEquals("check123456", lastSms());

        // Only the confirmed start-tracking text is logged, as sent and with its command code; the
        // check is still waiting for its own result.
        List<SMSLog> logs = SMSLogBLL.getLogs(context(), device.getId());
        assertEquals(1, logs.size());
        assertEquals("t010m***n123456", logs.get(0).getMessage());
        assertEquals(CommandType.START_TRACKING_REQUEST.getCode(), logs.get(0).getMessageCode());
        assertTrue(logs.get(0).getSent());
    }

    @Test
    public void eachTrackerGetsTheResultOfItsOwnSms() throws Exception {
        // Two stored trackers with different passwords, each with its own controller and sender.
        Device car = storeTracker();
        Device bike = storeTracker();
        bike.setPassword("000777");
        DeviceBLL.save(context(), bike);
        start(car);
        TrackerCommandSender carSender = MasterController.getDeviceController(car.getId()).getTrackerCommandSender();
        TrackerCommandSender bikeSender = MasterController.getDeviceController(bike.getId()).getTrackerCommandSender();

        carSender.check();
        // The car's first SMS is captured so its delivery result can be fired later, after other
        // commands are queued behind it.
        ShadowSmsManager.TextSmsParams carSms = sms().getLastSentTextMessageParams();
        bikeSender.check();
        carSender.getIMEI();
        // Only the car's first SMS is confirmed: the check is logged under the car, the bike has
        // no log entry, and the car's queued IMEI request goes out next.
        carSms.getSentIntent().send(context(), Activity.RESULT_OK, null);
        // Idling the main looper runs the delivery result before the asserts read the logs.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals("check123456", SMSLogBLL.getLogs(context(), car.getId()).get(0).getMessage());
        assertTrue(SMSLogBLL.getLogs(context(), bike.getId()).isEmpty());
        assertEquals("imei123456", lastSms());
    }

    @Test
    public void aCommandWithNoNumberToSendToDoesNotHoldUpTheNextOnes() throws Exception {
        Device device = storeTracker();
        // With no phone number stored, the check cannot be sent.
        device.setPhoneNumber(null);
        DeviceBLL.save(context(), device);
        // Clearing the last sent message lets assertNull prove that nothing went out.
        sms().clearLastSentTextMessageParams();
        start(device).getTrackerCommandSender().check();
        assertNull(lastSms());

        device.setPhoneNumber(PHONE);
        DeviceBLL.save(context(), device);
        // addOrUpdate reloads the device so its controller picks up the restored number; the IMEI
        // request then goes out, showing the unsent check did not block the queue.
        MasterController.addOrUpdate(device.getId());
        MasterController.getDeviceController(device.getId()).getTrackerCommandSender().getIMEI();
        assertEquals("imei123456", lastSms());
    }

    @Test
    public void everyRequestReachesTheTrackerFormatted() throws Exception {
        Device device = storeTracker();
        // The IMEI and APN values are stored because several commands write them into their text.
        device.setIMEI("359710041234567");
        APN apn = new APN();
        apn.setUrl("zap.vivo.com.br");
        apn.setUser("vivo");
        apn.setPassword("segredo");
        device.setAPN(apn);
        DeviceBLL.save(context(), device);
        TrackerCommandSender sender = start(device).getTrackerCommandSender();

        // Each request is paired with the exact text it must produce, with password 123456 after
        // the keyword. 30 s stays 030s while 36000 s becomes 010h, the timezone -3 becomes -03,
        // and the number command sends the IMEI without its first three digits.
        Object[][] requests = {
            {(Runnable) () -> sender.startTracking(30), "t030s***n123456"},
            {(Runnable) () -> sender.startTracking(36000), "t010h***n123456"},
            {(Runnable) sender::stopTracking, "notn123456"},
            {(Runnable) sender::getCurrentLocation, "t030s001n123456"},
            {(Runnable) sender::requestCurrentLocation, "smslink123456"},
            {(Runnable) sender::getIMEI, "imei123456"},
            {(Runnable) sender::beginGprsMode, "gprs123456"},
            {(Runnable) sender::beginSmsMode, "sms123456"},
            {(Runnable) sender::setAPN, "apn123456 zap.vivo.com.br"},
            {(Runnable) sender::setApnUserPassword, "apnuser123456 vivo"},
            {(Runnable) sender::setApnPassword, "apnpasswd123456 segredo"},
            {(Runnable) () -> sender.addAdmin("+5511977776666"), "admin123456 +5511977776666"},
            {(Runnable) () -> sender.deleteAdmin("+5511977776666"), "noadmin123456 +5511977776666"},
            {(Runnable) sender::addAdminIp, "adminip123456 127.0.0.1 8089"},
            {(Runnable) sender::removeAdminIp, "noadminip123456"},
            {(Runnable) () -> sender.setTimezone(-3), "time zone123456 -03"},
            {(Runnable) () -> sender.setPassword("654321"), "password123456 654321"},
            {(Runnable) sender::initialize, "begin123456"},
            {(Runnable) sender::setNumber, "number123456 710041234567"},
            {(Runnable) sender::cutOffOilPower, "stop123456"},
            {(Runnable) sender::restoreOilPower, "resume123456"},
        };
        // Confirming each send frees the queue, so lastSms always shows the request just run,
        // addressed to the stored number.
        for (Object[] request : requests) {
            ((Runnable) request[0]).run();
            assertEquals(request[1], lastSms());
            assertEquals(PHONE, sms().getLastSentTextMessageParams().getDestinationAddress());
            confirmSent();
        }
    }

    @Test
    public void repliesFromTheTrackerUpdateItsStatusPositionImeiAndMode() throws Exception {
        Device device = storeTracker();
        DeviceController controller = start(device);

        // A position reply stores the coordinates, sets TRACKING, and counts bat:F as 100 percent
        // battery.
        reply("lat:-23.5 long:-46.6 speed:0 t:17/12/26 13:45 bat:F");
        DeviceLocation position = DeviceLocationBLL.getLatestLocation(context(), device.getId(), true);
        assertEquals(-23.5, position.getLatitude(), 1e-5);
        assertEquals(-46.6, position.getLongitude(), 1e-5);
        assertEquals(TrackingStatus.TRACKING, controller.getTrackingStatus());
        assertEquals(Integer.valueOf(100), controller.getStatus().getBattery());

        // A check reply updates battery, signal and the GPS flag on the controller's status.
        reply("bat:80% gprs:on gps:ok gsm:60");
        assertEquals(Integer.valueOf(80), controller.getStatus().getBattery());
        assertEquals(60, controller.getStatus().getGsm());
        assertTrue(controller.getStatus().getGpsEnabled());

        reply("imei:359710041234567");
        assertEquals("359710041234567", DeviceBLL.getDevice(context(), device.getId()).getIMEI());

        // gprs ok and sms ok switch the communication mode, both in storage and on the controller.
        reply("gprs ok");
        assertEquals(CommunicationMode.GPRS, DeviceBLL.getDevice(context(), device.getId()).getCommunicationMode());
        reply("sms ok");
        assertEquals(CommunicationMode.SMS, controller.getCommunicationMode());
        assertEquals(CommunicationMode.SMS, DeviceBLL.getDevice(context(), device.getId()).getCommunicationMode());

        // no gps signal sets TRACKING_NO_POSITION and fires onNoPositionReceived once.
        reply("no gps signal");
        assertEquals(TrackingStatus.TRACKING_NO_POSITION, controller.getTrackingStatus());
        assertEquals(1, events.noPositions);

        reply("notn ok");
        assertEquals(TrackingStatus.STOPPED, controller.getTrackingStatus());

        // All seven replies are logged as received, not sent, with the newest first.
        List<SMSLog> logs = SMSLogBLL.getLogs(context(), device.getId());
        assertEquals(7, logs.size());
        assertFalse(logs.get(0).getSent());
    }

    @Test
    public void aLongReplyArrivesJoinedAndStrangersAreIgnored() throws Exception {
        Device device = storeTracker();
        start(device);

        // A text from an unknown number is ignored, with no event, position or log entry, while
        // the reply split in two parts is joined before parsing so its position is stored.
        receive("+5511900000000", "lat:-23.5 long:-46.6 speed:0 t:17/12/26 13:45 bat:F");
        reply("lat:-22.9 long:-43.2 speed:0 ", "t:17/12/26 13:45 bat:m");

        assertEquals(1, events.messages.size());
        assertEquals(-22.9, DeviceLocationBLL.getLatestLocation(context(), device.getId(), true).getLatitude(), 1e-5);
        assertEquals(1, SMSLogBLL.getLogs(context(), device.getId()).size());
    }

    @Test
    public void theRegistryKeepsOneControllerPerLoadedTracker() throws Exception {
        Device device = storeTracker();
        // Starting in SMS mode makes the later switch to GPRS visible.
        DeviceBLL.setCommunicationMode(context(), device.getId(), CommunicationMode.SMS);
        DeviceController controller = start(device);

        // The registry returns the same controller by id and, after selectDevice, as the selected
        // one.
        assertSame(controller, MasterController.getDeviceController(device.getId()));
        MasterController.selectDevice(device.getId());
        assertEquals(device.getId(), MasterController.getSelectedDevice().getId());
        assertSame(controller, MasterController.getDeviceController());

        device.setName("Moto");
        DeviceBLL.save(context(), device);
        // addOrUpdate refreshes the device inside the existing controller rather than replacing
        // the controller.
        MasterController.addOrUpdate(device.getId());
        assertEquals("Moto", MasterController.getDevice(device.getId()).getName());
        assertEquals("Moto", controller.getDevice().getName());

        controller.startTracking();
        assertTrue(MasterController.isTracking());
        // a position through the server means the tracker now talks GPRS
        controller.onDeviceLocationReceivedFromServer(device.getId(),
                DeviceLocationBLLTest.location(device.getId(), -23.5, -46.6, new Date()));
        // Tracking is no longer reported once that position arrives.
        assertFalse(MasterController.isTracking());
        assertEquals(CommunicationMode.GPRS, controller.getCommunicationMode());

        // removeDevice drops both the controller and the device; loadDevices rebuilds them from
        // storage, and finish(false) empties the registry again.
        MasterController.removeDevice(device.getId());
        assertNull(MasterController.getDeviceController(device.getId()));
        assertNull(MasterController.getDevice(device.getId()));

        MasterController.loadDevices();
        assertNotNull(MasterController.getDeviceController(device.getId()));
        MasterController.finish(false);
        assertNull(MasterController.getDeviceController(device.getId()));
        assertFalse(MasterController.hasPositionsToShow());
    }

    @Test
    public void theTimeoutIsReportedWhenNoPositionCameInTime() throws Exception {
        Device device = storeTracker();
        DeviceController controller = start(device);
        controller.startTracking();

        // The response timer is private, so it is called by reflection with 50 ms to make the
        // timeout fire quickly.
        Method timer = DeviceController.class.getDeclaredMethod("setLocationResponseTimer", long.class);
        timer.setAccessible(true);
        timer.invoke(controller, 50L);

        await(() -> events.timeOuts == 1);
        assertEquals(TrackingStatus.TRACKING_TIMED_OUT, controller.getTrackingStatus());
        // Cancelling the alarms keeps them from firing after the test ends.
        controller.cancelAlarms();
    }

    @Test
    public void theCheckAlarmSendsTheCheckCommand() throws Exception {
        Device device = storeTracker();
        start(device);

        // The broadcast is delivered on the main looper, which must be idled; the send may still
        // come later, so the test waits for the check text.
        context().sendBroadcast(new Intent(AppConstants.CHECK_ALARM_ACTION));
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        await(() -> "check123456".equals(lastSms()));
    }
}
