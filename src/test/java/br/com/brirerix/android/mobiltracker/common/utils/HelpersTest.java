/*
 * Exercises the app's small helpers through Robolectric: toast and keyboard utilities, conversion
 * of server positions into local ones, date shifting, geographic distance and the database backup.
 * Two tests set the default time zone to GMT-3, so every offset below is a fixed three hours with
 * no daylight saving. The zone in force before each test is kept in a field and put back after it,
 * so that GMT-3 never leaks into other tests. The backup test saves a device before copying, so
 * the database file exists and has content.
 */
package br.com.brirerix.android.mobiltracker.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import br.com.brirerix.android.alarm.R;
import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.configuration.ConfigurationConstants;
import br.com.brirerix.android.mobiltracker.common.database.DatabaseConstants;
import br.com.brirerix.android.mobiltracker.common.database.DatabaseHelper;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.LatLng;
import br.com.brirerix.android.mobiltracker.common.model.dto.DeviceLocationDTO;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

public class HelpersTest extends AppTestCase {
    /**
     * JUnit builds a new instance for each test, so this holds the default zone as it was before
     * that test began.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // Without this, the GMT-3 set by the date tests would stay the JVM default and shift every
        // later test that reads local time.
        TimeZone.setDefault(zone);
    }

    @Test
    public void toastsShowTheirTextAndErrorsInRed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.showToast(activity, "Alarme ligado");
        assertEquals("Alarme ligado", ShadowToast.getTextOfLatestToast());
        ActivityUtils.showToast(activity, R.string.app_name);
        // The resource overload resolves the string id first, so the toast shows the app name as
        // the resources define it.
        assertEquals("Alarme", ShadowToast.getTextOfLatestToast());

        ActivityUtils.showToastError(activity, R.string.login_error);
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals(context().getString(R.string.login_error), message.getText().toString());
        // Both error overloads colour the toast's message view red; the resource id and the plain
        // string are checked separately.
        assertEquals(Color.RED, message.getCurrentTextColor());
        ActivityUtils.showToastError(activity, "Falhou");
        message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("Falhou", message.getText().toString());
        assertEquals(Color.RED, message.getCurrentTextColor());
    }

    @Test
    public void theKeyboardClosesAndTheProgressShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        // Robolectric keeps the activity's focus apart from its views'
        shadowOf(activity).setCurrentFocus(field);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced visible first, so that closing it has an observable effect.
        keyboard.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        ActivityUtils.closeSoftKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());

        ProgressDialog progress = ActivityUtils.showIndeterminateProgress(activity, "Aguarde", "Entrando...", false);
        assertTrue(progress.isShowing());
        assertTrue(progress.isIndeterminate());
    }

    @Test
    public void serverPositionsBecomeLocalPositions() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-3"));
        Device device = new Device();
        device.setId(4);
        device.setTrackerId(42L);
        DeviceLocationDTO dto = new DeviceLocationDTO();
        dto.setLatitude(-23.5);
        dto.setLongitude(-46.6);
        dto.setCollectedTime(new Date(10 * 3600000L));
        dto.setReceivedTime(new Date(11 * 3600000L));

        // The converter copies the device's local id and tracker id onto the position and treats
        // the DTO's times as UTC.
        DeviceLocation position = ClassConverter.deviceLocationDTOToDeviceLocation(dto, device);
        assertEquals(4, position.getDeviceId());
        assertEquals(Long.valueOf(42), position.getTrackerId());
        // Under GMT-3 the converter subtracts three hours: collected 10 h after the epoch becomes
        // 7 h, and received 11 h becomes 8 h.
        assertEquals(new Date(7 * 3600000L), position.getCollectedTime());
        assertEquals(new Date(8 * 3600000L), position.getReceivedTime());
        // A null DTO gives null, not an empty position.
        assertNull(ClassConverter.deviceLocationDTOToDeviceLocation(null, device));

        // The latitude uses a decimal comma and must still be read as -23.5; times are in
        // ddMMyyyyHHmmss form, so 17122026134500 is 17 December 2026 at 13:45:00.
        String xml = "<positions><position><lat>-23,5</lat><lon>-46.6</lon><collectedTime>17122026134500</collectedTime>"
                + "<receivedTime>17122026134600</receivedTime></position></positions>";
        Document document = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        List<DeviceLocation> positions = ClassConverter.xmlToDeviceLocationList(document.getElementsByTagName("position"), device);
        assertEquals(-23.5, positions.get(0).getLatitude(), 0);
        // The expected time is fromUtc applied to 13:45 built in the default zone, so the parser
        // takes the XML wall-clock time as UTC and shifts it to local.
        assertEquals(DateUtils.fromUtc(new GregorianCalendar(2026, Calendar.DECEMBER, 17, 13, 45).getTime()),
                positions.get(0).getCollectedTime());
        // When no element matches, the result is null rather than an empty list.
        assertNull(ClassConverter.xmlToDeviceLocationList(document.getElementsByTagName("nothing"), device));
    }

    @Test
    public void datesShiftToAndFromUtcAndSpanTheirDay() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-3"));
        Date local = new Date(1000000000000L);
        // toUtc adds the zone's distance from UTC: 1 000 000 000 000 ms plus 10 800 000 ms for
        // three hours.
        assertEquals(local.getTime() + 3 * 3600000L, DateUtils.toUtc(local).getTime());
        assertEquals(local, DateUtils.fromUtc(DateUtils.toUtc(local)));
        // The offset is given in whole hours, with a sign, relative to UTC.
        assertEquals(-3, DateUtils.getTimeZoneOffset());

        Calendar day = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 13, 45, 10);
        // Each call gets a clone, so a helper that changes the calendar it is passed cannot
        // disturb the second check; the start of the day is midnight.
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 17).getTime(), DateUtils.setDaysStart((Calendar) day.clone()).getTime());
        // The end of the day is the last millisecond before the next midnight, one less than the
        // start of the 18th.
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 18).getTimeInMillis() - 1,
                DateUtils.setDaysEnd((Calendar) day.clone()).getTimeInMillis());

        Date utcNoon = DateUtils.parseDate("17/12/26 12:00", "dd/MM/yy HH:mm", TimeZone.getTimeZone("UTC"));
        // 12:00 read in UTC equals 09:00 in GMT-3, so parseDate applies the zone it is given, not
        // the default one.
        assertEquals(new GregorianCalendar(2026, Calendar.DECEMBER, 17, 9, 0).getTime(), utcNoon);
        // Two dates 90 × 60 000 ms apart give 90 when the difference is measured in minutes.
        assertEquals(90, DateUtils.getDateDiff(utcNoon, new Date(utcNoon.getTime() + 90 * 60000L), TimeUnit.MINUTES));
    }

    @Test
    public void theDistanceBetweenTwoPointsIsInMeters() {
        double saoPauloToRio = MathUtils.geographicalDistance(new LatLng(-23.5505, -46.6333), new LatLng(-22.9068, -43.1729));
        // São Paulo to Rio is about 361 km, so the result is in metres; a 2 km tolerance absorbs
        // the earth-radius model.
        assertEquals(361000, saoPauloToRio, 2000);
        assertEquals(0, MathUtils.geographicalDistance(new LatLng(-23.5505, -46.6333), new LatLng(-23.5505, -46.6333)), 1);
        // 0.0001° of latitude is about 111 km / 10 000, or 11.1 m.
        assertEquals(11.1, MathUtils.geographicalDistance(new LatLng(-23.5, -46.6), new LatLng(-23.5001, -46.6)), 0.1);
    }

    @Test
    public void theDatabaseIsCopiedToTheBackupFolder() throws Exception {
        Device device = new Device();
        device.setName("Carro");
        device.setLastUpdate(new Date());
        // A saved row makes sure the database file exists before it is copied.
        DeviceBLL.save(context(), device);

        DatabaseHelper.backupDatabase(context());

        File backup = new File(Environment.getExternalStorageDirectory(),
                ConfigurationConstants.EXTERNAL_SD_BASE_DIR + "/backup/backup_mobiltracker.db");
        // The backup must match the live database byte for byte.
        assertArrayEquals(Files.readAllBytes(context().getDatabasePath(DatabaseConstants.DATABASE_NAME).toPath()),
                Files.readAllBytes(backup.toPath()));
    }
}
