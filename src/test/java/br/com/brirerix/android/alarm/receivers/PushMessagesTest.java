/*
 * Tests how the app reacts to push messages by sending each one as a broadcast with the GCM
 * receive action, a "type" extra and one payload extra, then checking what follows. The type-4
 * pushes here end in notifications: the test checks their title, text, tap intent, alarm sound,
 * audio usage and alarm-stream volume. The type-1 and type-2 pushes carry a tracker id and add or
 * drop a stored tracker and its controller, and the type-0 push carries a position as JSON.
 * Tracker changes finish in the background, so those tests wait with await; notifications are
 * already there once the main looper has idled.
 */
package br.com.brirerix.android.alarm.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import br.com.brirerix.android.alarm.ui.ListTrackersActivity;
import br.com.brirerix.android.alarm.ui.ListTrackersActivity_;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceLocationBLL;
import br.com.brirerix.android.mobiltracker.common.command.MasterController;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.sync.ServerTestCase;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class PushMessagesTest extends ServerTestCase {
    /**
     * Registered as playable media by alarmSound, so a notification can carry it as its sound and
     * the test can compare it with notification.sound.
     */
    private static final Uri SIREN = Uri.parse("content://media/internal/audio/media/12");

    /** A push as GCM delivers it to the receiver the manifest declares. */
    private void push(String type, String key, String value) {
        // The receiver is reached through this action alone; with a null type the "type" extra is
        // left out, which is the case aMessageWithoutTypeIsIgnored checks.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        if (type != null) {
            intent.putExtra("type", type);
        }
        intent.putExtra(key, value);
        context().sendBroadcast(intent);
        // Idling the main looper runs the receiver and anything it posts to the main thread before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tests read index 0 right after each push and expect it to show that push's content.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private void alarmSound(String ringtone, boolean force) {
        // A duration of 1000 ms with no preparation delay makes SIREN a sound the phone can play.
        // The two preferences are written with commit, which is synchronous, so the very next push
        // reads them.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), SIREN), new ShadowMediaPlayer.MediaInfo(1000, 0));
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putString("alarm_ringtone", ringtone).putBoolean("force_sound_alarm", force).commit();
    }

    @Test
    public void aWarningIsNotifiedAndItsTapOpensTheListOrTheLink() throws Exception {
        // No Url here, so the tap goes to the list activity with the title, text and Parameters as
        // extras; with no Type, the notification has no sound.
        push("4", "message", "{\"Title\":\"Aviso\",\"Text\":\"Plano renovado\",\"Parameters\":\"p=1\"}");

        Notification notification = notifications().get(0);
        assertEquals("Aviso", shadowOf(notification).getContentTitle());
        assertEquals("Plano renovado", shadowOf(notification).getContentText());
        assertNull(notification.sound);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ListTrackersActivity_.class.getName(), tap.getComponent().getClassName());
        assertEquals("Aviso", tap.getStringExtra("notificationTitle"));
        assertEquals("Plano renovado", tap.getStringExtra("notificationMessage"));
        assertEquals("p=1", tap.getStringExtra(ListTrackersActivity.PARAMETERS));

        // With a Url, the tap intent is instead ACTION_VIEW on that address.
        push("4", "message", "{\"Title\":\"Novidade\",\"Text\":\"Veja\",\"Url\":\"http://127.0.0.1/novidade\"}");
        tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://127.0.0.1/novidade", tap.getDataString());
    }

    @Test
    public void aTheftAlarmSoundsOnTheAlarmStreamAndForcesTheVolume() throws Exception {
        AudioManager audio = (AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        // Starting at volume 1 makes forcing visible: without force the volume stays 1, and with
        // force it rises to the stream maximum.
        audio.setStreamVolume(AudioManager.STREAM_ALARM, 1, 0);
        alarmSound(SIREN.toString(), false);
        push("4", "message", "{\"Title\":\"Roubo\",\"Text\":\"Carro em movimento\",\"Type\":\"ALARM_THEFT\"}");

        Notification notification = notifications().get(0);
        assertEquals(SIREN, notification.sound);
        // The sound plays on the alarm usage, not the notification usage.
        assertEquals(AudioAttributes.USAGE_ALARM, notification.audioAttributes.getUsage());
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_ALARM));

        alarmSound(SIREN.toString(), true);
        push("4", "message", "{\"Title\":\"Roubo\",\"Text\":\"Carro em movimento\",\"Type\":\"ALARM_THEFT\"}");
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM));

        // An empty ringtone means silence: the alarm is still shown, but with no sound, even with
        // force on.
        alarmSound("", true);
        push("4", "message", "{\"Title\":\"Roubo\",\"Text\":\"Silencioso\",\"Type\":\"ALARM_THEFT\"}");
        assertEquals("Silencioso", shadowOf(notifications().get(0)).getContentText());
        assertNull(notifications().get(0).sound);
    }

    @Test
    public void anEditedTrackerIsFetchedAndStored() throws Exception {
        signIn();
        // The server copy of tracker 43 is renamed, so the name stored after the push must come
        // from a fetch, not from the push body, which holds only the id.
        JsonObject moto = server.tracker(43);
        moto.addProperty("name", "Moto nova");
        server.putTracker(moto);

        push("1", "data", "43");

        await(() -> DeviceBLL.getDeviceByTrackerId(context(), 43) != null);
        Device stored = DeviceBLL.getDevice(context(), DeviceBLL.getDeviceByTrackerId(context(), 43).getId());
        assertEquals("Moto nova", stored.getName());
        // Besides the database row, a device controller is registered for the fetched tracker.
        await(() -> MasterController.getDeviceController(stored.getId()) != null);
    }

    @Test
    public void aRemovedTrackerIsGoneWithItsPositionsAndController() throws Exception {
        Device device = storeTracker();
        DeviceLocationBLL.insertLocation(context(), br.com.brirerix.android.mobiltracker.common.bll.DeviceLocationBLLTest
                .location(device.getId(), -23.5, -46.6, new java.util.Date()));
        // Loading the devices creates the controller whose removal the test then waits for.
        MasterController.loadDevices();

        // A push for unknown tracker 99 comes first; it must not stop the removal of 42 that
        // follows. This also means storeTracker stored tracker 42.
        push("2", "data", "99");
        push("2", "data", "42");

        await(() -> DeviceBLL.getDevice(context(), device.getId()) == null);
        assertNull(DeviceLocationBLL.getLatestLocation(context(), device.getId(), false));
        await(() -> MasterController.getDeviceController(device.getId()) == null);
    }

    @Test
    public void aPushedPositionIsStoredThroughTheTrackersController() throws Exception {
        Device device = storeTracker();
        MasterController.loadDevices();

        // One position for tracker 77, which is not stored, and one truncated JSON for 42; neither
        // may store a position for the device.
        push("0", "data", "{\"trackerId\":77,\"latitude\":-22.9,\"longitude\":-43.2,\"timestamp\":\"17/12/26 13:45\"}");
        push("0", "data", "{\"trackerId\":42,\"latitude\":-22.9,");
        assertNull(DeviceLocationBLL.getLatestLocation(context(), device.getId(), false));

        push("0", "data", "{\"trackerId\":42,\"latitude\":-22.9,\"longitude\":-43.2,\"timestamp\":\"17/12/26 13:45\"}");
        // Only the complete JSON for tracker 42 lands; true asks for the latest position with zero
        // coordinates skipped.
        assertEquals(-22.9, DeviceLocationBLL.getLatestLocation(context(), device.getId(), true).getLatitude(), 1e-5);
    }

    @Test
    public void aMessageWithoutTypeIsIgnored() {
        // Without a type, nothing is notified and no service is started.
        push(null, "message", "{\"Title\":\"Aviso\",\"Text\":\"Sem tipo\"}");
        assertTrue(notifications().isEmpty());
        assertNull(shadowOf(context()).getNextStartedService());
    }
}
