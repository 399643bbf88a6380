/*
 * Unit checks for reading tracker replies into locations, status and IMEI, plus the interval and
 * pattern helpers that commands and classification use. One TKResponseHandler is built for device
 * 3, whose class gives the date format, and reply strings are passed straight to it with no SMS
 * involved. The expectations show the parser tolerates spaces and case, accepts hemisphere
 * letters, map links and battery words, and rejects dates that do not fit the pattern. The last
 * two tests pin the unit choice for tracking intervals and the first-added-wins order of
 * StringMatcher.
 */
package br.com.brirerix.android.mobiltracker.common.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.exceptions.CommandNotSupportedException;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.DeviceStatus;
import br.com.brirerix.android.mobiltracker.common.model.TrackerClass;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.IntervalUnit;
import br.com.brirerix.android.mobiltracker.common.utils.StringMatcher;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class TKResponseHandlerTest extends AppTestCase {

    /**
     * Every parsed location must carry device id 3 and have its date read with this class's
     * pattern.
     */
    private final TKResponseHandler handler = new TKResponseHandler(device());

    private static Device device() {
        TrackerClass tk = new TrackerClass();
        tk.setDateFormat("dd/MM/yy HH:mm");
        Device device = new Device();
        device.setId(3);
        device.setTrackerClass(tk);
        return device;
    }

    @Test
    public void hemisphereLettersSignTheCoordinatesAndTheDateIsRead() throws Exception {
        // A trailing s or w makes the value negative, and the date text read with dd/MM/yy HH:mm
        // gives the expected day and minute.
        DeviceLocation location = handler.onPositionResponse("lat: 23.5s long: 46.6w speed: 0 t:17/12/26 13:45 bat:f");
        assertEquals(-23.5, location.getLatitude(), 0);
        assertEquals(-46.6, location.getLongitude(), 0);
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 17, 13, 45).getTime(), location.getCollectedTime());
        assertEquals(3, location.getDeviceId());

        // A leading n or e keeps the value positive, lon is accepted for long, and a reply with no
        // bat field gives battery 0.
        location = handler.onPositionResponse("lat:n12.1 lon:e3.4 17/12/26 13:45");
        assertEquals(12.1, location.getLatitude(), 0);
        assertEquals(3.4, location.getLongitude(), 0);
        assertEquals(0, location.getBattery());
    }

    @Test
    public void batteryWordsBecomePercentages() throws Exception {
        // f and on map to 100, m to 50, l to 0, and a number followed by % is taken as it stands.
        String position = "lat:-23.5 long:-46.6 t:17/12/26 13:45 bat:";
        assertEquals(100, handler.onPositionResponse(position + "f").getBattery());
        assertEquals(50, handler.onPositionResponse(position + "m").getBattery());
        assertEquals(100, handler.onPositionResponse(position + "on").getBattery());
        assertEquals(0, handler.onPositionResponse(position + "l").getBattery());
        assertEquals(75, handler.onPositionResponse(position + "75%").getBattery());

        // Check replies use the same battery words; gsm takes the number before %, and gps:off
        // clears the GPS flag.
        DeviceStatus status = handler.onCheckResponse("battery: m gprs:open gps:off gsm: 35%");
        assertEquals(Integer.valueOf(50), status.getBattery());
        assertEquals(35, status.getGsm());
        assertFalse(status.getGpsEnabled());
    }

    @Test
    public void aMapLinkReplyGivesItsCoordinates() throws Exception {
        // The q parameter of a map link gives latitude, then longitude.
        DeviceLocation location = handler.onPositionResponse(
                "http://maps.google.com/maps/?q=-23.55,-46.63 17/12/26 13:45");
        assertEquals(-23.55, location.getLatitude(), 0);
        assertEquals(-46.63, location.getLongitude(), 0);
    }

    @Test(expected = CommandNotSupportedException.class)
    public void aBadDateIsNotSupported() throws Exception {
        // A date that does not fit the class pattern throws CommandNotSupportedException instead
        // of yielding a location.
        handler.onPositionResponse("lat:-23.5 long:-46.6 t:ontem 13:45");
    }

    @Test
    public void theImeiIsTheLabelledTokenOrTheWholeReply() throws Exception {
        // A bare number is the IMEI as is; otherwise the token after the imel label is taken, and
        // a reply with neither gives null.
        assertEquals("359710041234567", handler.onImeiResponse("359710041234567"));
        assertEquals("359710041234567", handler.onImeiResponse("imel: 359710041234567 ok"));
        assertNull(handler.onImeiResponse("ok"));
    }

    @Test
    public void theIntervalTakesTheLargestUnitThatKeepsItUnder256() {
        // 255 s fits in seconds. 256 s does not, so it becomes 4 minutes (256 / 60 is about 4.27).
        // 15360 s is 256 minutes, again too large, so it becomes 4 hours (15360 / 3600 is about
        // 4.27).
        assertEquals(IntervalUnit.SECONDS, IntervalUnit.bestFitUnit(255));
        assertEquals(255, IntervalUnit.bestFitInterval(255));
        assertEquals(IntervalUnit.MINUTES, IntervalUnit.bestFitUnit(256));
        assertEquals(4, IntervalUnit.bestFitInterval(256));
        assertEquals(IntervalUnit.HOURS, IntervalUnit.bestFitUnit(15360));
        assertEquals(4, IntervalUnit.bestFitInterval(15360));
        assertEquals(3600, IntervalUnit.toSeconds(1, IntervalUnit.HOURS));
    }

    @Test
    public void theFirstPatternAddedWinsAndCaseIsIgnored() {
        // Patterns are tried in the order added and case is ignored: the anchored tracking-fail
        // pattern gives 31 for T030S FAIL, the same text after a prefix misses the ^ anchor and
        // falls to code 11, and text matching nothing gives NO_MATCH.
        StringMatcher matcher = new StringMatcher();
        matcher.addPattern("^t\\d+.*fail", 31);
        matcher.addPattern("fail", 11);

        assertEquals(31, matcher.match("T030S FAIL"));
        assertEquals(11, matcher.match("apn fail"));
        assertEquals(StringMatcher.NO_MATCH, matcher.match("ok"));
        assertTrue(matcher.match("x t030s fail") == 11);
    }
}
