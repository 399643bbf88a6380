/*
 * Process-wide wrapper over the default SharedPreferences. It reads and writes settings under keys
 * that come from string resources. getInstance creates one lazily shared instance. Each getter
 * supplies its own default when the key is missing.
 */
package br.com.brirerix.android.mobiltracker.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceManager;

import br.com.brirerix.android.mobiltracker.R;

public class AppSharedPreferencesHandler {

	private final SharedPreferences preferences;
	private final Context context;
	/**
	 * The field is volatile so the double-checked locking in getInstance publishes a fully built
	 * instance to other threads.
	 */
	private static volatile AppSharedPreferencesHandler singleton;

	private AppSharedPreferencesHandler(final Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
	}

	/**
	 * Only the context from the first call is kept. Contexts passed in later calls are ignored.
	 */
	public static AppSharedPreferencesHandler getInstance(final Context context) {
		if (singleton == null) {
			synchronized (AppSharedPreferencesHandler.class) {
				if (singleton == null) {
					singleton = new AppSharedPreferencesHandler(context);
				}
			}
		}
		return singleton;
	}

	public void registerListener(final OnSharedPreferenceChangeListener listener) {
		preferences.registerOnSharedPreferenceChangeListener(listener);
	}

	public void unregisterListener(final OnSharedPreferenceChangeListener listener) {
		preferences.unregisterOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * Methods marked synchronized lock on the singleton. commit writes to storage synchronously
	 * before returning.
	 */
	public synchronized void setMinDistance(final int minDistance) {
		final Editor editor = preferences.edit();
		editor.putInt(context.getString(R.string.min_distance_preference), minDistance);
		editor.commit();
	}

	public synchronized int getMinDistance() {
		// Returns 100 when no value has been stored.
		return preferences.getInt(context.getString(R.string.min_distance_preference), 100);
	}

	public void setShowSmsInformationDialog(final boolean show) {
		final Editor editor = preferences.edit();
		editor.putBoolean(context.getString(R.string.must_show_sms_information_dialog), show);
		editor.commit();
	}

	public boolean mustShowLoginActivity() {
		// Defaults to true, so the login screen shows until it is explicitly turned off.
		return preferences.getBoolean(context.getString(R.string.must_show_login_activity), true);
	}

	public void setShowLoginActivity(final boolean b) {
		final Editor editor = preferences.edit();
		editor.putBoolean(context.getString(R.string.must_show_login_activity), b);
		editor.commit();
	}

	public void setGCMEnabled(final boolean b) {
		final Editor editor = preferences.edit();
		editor.putBoolean(context.getString(R.string.gcm_enabled), b);
		editor.commit();
	}

	public boolean getGCMEnabled() {
		// Defaults to false when the key is missing.
		return preferences.getBoolean(context.getString(R.string.gcm_enabled), false);
	}

	public String getCommandPatternsVersion() {
		// Returns an empty string when no version has been stored yet.
		return preferences.getString(context.getString(R.string.command_patterns_version), "");
	}

	public void setCommandPatternsVersion(final String version) {
		final Editor editor = preferences.edit();
		editor.putString(context.getString(R.string.command_patterns_version), version);
		editor.commit();
	}

}
