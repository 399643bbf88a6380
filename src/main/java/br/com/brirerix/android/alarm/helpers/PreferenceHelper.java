/*
 * Seeds and reads the alarm sound and force-sound settings kept in the default shared preferences.
 * setDefaultValues writes the system default alarm URI under alarm_ringtone when no value is
 * stored. getAlarmSound turns the stored value into a ringtone URI that can actually be played,
 * and falls back to system defaults when it cannot. DEFAULT_VALUE_TOKEN marks a missing key in
 * both reads.
 */
package br.com.brirerix.android.alarm.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.preference.PreferenceManager;

public class PreferenceHelper {
    private static final String DEFAULT_VALUE_TOKEN = "DEFAULT-QpmX5DWVHrSlcbTWd0K6";

    public static void setDefaultValues(Context context) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        String alarm = sharedPrefs.getString("alarm_ringtone", DEFAULT_VALUE_TOKEN);
        // An existing value, including an empty one, is left untouched.
        if (alarm.equals(DEFAULT_VALUE_TOKEN)) {
            String defaultUri = Settings.System.DEFAULT_ALARM_ALERT_URI.toString();

            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString("alarm_ringtone", defaultUri);
            editor.apply();
        }
    }

    // Returns the configured ringtone, falling back to the system alarm, notification and ringtone sounds
    public static Uri getAlarmSound(Context context) {

        SharedPreferences sharedPrefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        String uriTmp = sharedPrefs.getString("alarm_ringtone", DEFAULT_VALUE_TOKEN);
        // An empty stored value yields null, so the caller adds no sound.
        if (uriTmp.equals("")) {
            return null;
        }

        Uri uri = null;
        // A missing key maps to the system default alarm URI without any parsing.
        if (uriTmp.equals(DEFAULT_VALUE_TOKEN)) {
            uri = Settings.System.DEFAULT_ALARM_ALERT_URI;
        } else {
            try {
                uri = Uri.parse(uriTmp);
            } catch (Exception e) {
                uri = null;
            }
        }

        // A URI counts only if RingtoneManager can build a Ringtone for it. A stored URI that
        // yields none falls through to the alarm default, then the notification default, then the
        // ringtone default, and null if none of them resolve.
        if ((uri != null) && (RingtoneManager.getRingtone(context, uri) != null)) {
            return uri;
        }

        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if ((uri != null) && (RingtoneManager.getRingtone(context, uri) != null)) {
            return uri;
        }
        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        if ((uri != null) && (RingtoneManager.getRingtone(context, uri) != null)) {
            return uri;
        }
        uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        if ((uri != null) && (RingtoneManager.getRingtone(context, uri) != null)) {
            return uri;
        }

        return null;
    }

    public static boolean getShouldForceAlarmSound(Context context) {

        SharedPreferences sharedPrefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false when the setting was never saved.
        return sharedPrefs.getBoolean("force_sound_alarm", false);
    }
}
