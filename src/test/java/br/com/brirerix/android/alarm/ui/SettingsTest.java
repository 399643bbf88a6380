/*
 * Checks the settings screen and the way PreferenceHelper turns the stored "alarm_ringtone" value
 * into a sound URI. A chosen URI counts only if ShadowMediaPlayer has it registered as playable;
 * otherwise the system notification sound is used, and an empty value means silence. Each test
 * writes the preference directly with choose, then reads it back through PreferenceHelper.
 */
package br.com.brirerix.android.alarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.provider.Settings;

import br.com.brirerix.android.alarm.helpers.PreferenceHelper;
import br.com.brirerix.android.mobiltracker.common.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SettingsTest extends AppTestCase {

    /** A sound the phone can play. */
    private void playable(Uri uri) {
        // A duration of 1000 ms marks the URI as playable; URIs not registered here are treated as
        // missing, as the fallbacks below show.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context(), uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private void choose(String ringtone) {
        // commit writes at once, so the next getAlarmSound call reads the new value.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putString("alarm_ringtone", ringtone).commit();
    }

    @Test
    public void theSettingsShowTheAlarmSoundAndForceSoundPreferences() {
        SettingsActivity_ settings = Robolectric.buildActivity(SettingsActivity_.class).setup().get();

        RingtonePreference ringtone = (RingtonePreference) settings.findPreference("alarm_ringtone");
        // The picker offers alarm sounds and a silent entry.
        assertEquals(RingtoneManager.TYPE_ALARM, ringtone.getRingtoneType());
        assertTrue(ringtone.getShowSilent());
        CheckBoxPreference force = (CheckBoxPreference) settings.findPreference("force_sound_alarm");
        assertFalse(force.isChecked());

        // Ticking the box writes the preference that PreferenceHelper reads back.
        force.setChecked(true);
        assertTrue(PreferenceHelper.getShouldForceAlarmSound(context()));
    }

    @Test
    public void theChosenSoundIsUsedSilenceIsNoneAndOtherwiseTheSystemSounds() {
        Uri chosen = Uri.parse("content://media/internal/audio/media/12");
        playable(chosen);
        // The notification sound must itself be playable to serve as the fallback.
        playable(Settings.System.DEFAULT_NOTIFICATION_URI);

        choose(chosen.toString());
        assertEquals(chosen, PreferenceHelper.getAlarmSound(context()));

        // the app's start chose the system alarm, which this phone lacks: its notification sound
        // plays instead
        choose(Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, PreferenceHelper.getAlarmSound(context()));
        // An unknown media item falls back to the notification sound too.
        choose("content://media/internal/audio/media/99");
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, PreferenceHelper.getAlarmSound(context()));

        // An empty value is silence, so the result is null, and setDefaultValues does not replace
        // a choice of silence.
        choose("");
        assertNull(PreferenceHelper.getAlarmSound(context()));
        PreferenceHelper.setDefaultValues(context());
        assertNull(PreferenceHelper.getAlarmSound(context()));
    }
}
