/*
 * Checks the preference handlers. AppSharedPreferencesHandler starts with its defaults, and its
 * setters write to the default SharedPreferences under keys taken from string resources.
 * CommonSharedPreferencesHandler's two log flags can each be set, and clearSendLogs resets both of
 * them.
 */
package br.com.brirerix.android.mobiltracker.common.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.brirerix.android.mobiltracker.R;
import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.configuration.CommonSharedPreferencesHandler;
import br.com.brirerix.android.mobiltracker.common.sms.SMSInterpreter;

import org.junit.Test;

public class PreferencesTest extends AppTestCase {

    @Test
    public void appPreferencesHoldTheirDefaultsAndKeepWhatIsWritten() {
        AppSharedPreferencesHandler handler = AppSharedPreferencesHandler.getInstance(context());
        // Defaults on a fresh install: a minimum distance of 100, the login screen shown and GCM
        // off.
        assertEquals(100, handler.getMinDistance());
        assertTrue(handler.mustShowLoginActivity());
        assertFalse(handler.getGCMEnabled());
        // the app's start stored the command catalogue of this version
        assertEquals(SMSInterpreter.getCurrentVersion(), handler.getCommandPatternsVersion());

        handler.setMinDistance(250);
        handler.setShowLoginActivity(false);
        handler.setGCMEnabled(true);
        handler.setCommandPatternsVersion("3");
        handler.setShowSmsInformationDialog(false);

        // Reading the raw default preferences rather than the handler proves each value is stored
        // under the key its resource names; each read passes the opposite of the expected value as
        // the default, so a missing key fails.
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context());
        assertEquals(250, stored.getInt(context().getString(R.string.min_distance_preference), 0));
        assertFalse(stored.getBoolean(context().getString(R.string.must_show_login_activity), true));
        assertTrue(stored.getBoolean(context().getString(R.string.gcm_enabled), false));
        assertEquals("3", stored.getString(context().getString(R.string.command_patterns_version), null));
        assertFalse(stored.getBoolean(context().getString(R.string.must_show_sms_information_dialog), true));
        assertEquals(250, handler.getMinDistance());
    }

    @Test
    public void logFlagsAreSetAndCleared() {
        CommonSharedPreferencesHandler handler = CommonSharedPreferencesHandler.getInstance(context());
        assertFalse(handler.mustSendLogs());
        assertFalse(handler.isSendingLogs());

        handler.setSendLogs(true);
        handler.setSendingLogs(true);
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(context());
        assertTrue(stored.getBoolean(context().getString(R.string.preference_send_logs), false));
        // The sending flag is visible through the handler as soon as it is set.
        assertTrue(handler.isSendingLogs());

        // One call clears both the request flag and the in-progress flag.
        handler.clearSendLogs();
        assertFalse(handler.mustSendLogs());
        assertFalse(handler.isSendingLogs());
    }
}
