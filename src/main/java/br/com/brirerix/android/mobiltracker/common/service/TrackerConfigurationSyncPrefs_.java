/*
 * Gives typed access to the private "TrackerConfigurationSyncPrefs" SharedPreferences file, which
 * holds one long key, lastUpdated. Readers call lastUpdated() to get a field bound to the stored
 * value. Writers call edit() to get an editor whose lastUpdated() field writes that same key. Both
 * sides use the same SharedPreferences instance and the same key string.
 */
package br.com.brirerix.android.mobiltracker.common.service;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class TrackerConfigurationSyncPrefs_ extends SharedPreferencesHelper {
  
  public TrackerConfigurationSyncPrefs_(Context context) {
    super(context.getSharedPreferences("TrackerConfigurationSyncPrefs", Context.MODE_PRIVATE));
  }
  
  public TrackerConfigurationSyncPrefsEditor_ edit() {
    return new TrackerConfigurationSyncPrefsEditor_(getSharedPreferences());
  }
  
  public LongPrefField lastUpdated() {
    // Returns 0 until a value has been written under this key.
    return longField("lastUpdated", 0L);
  }
  
  public static final class TrackerConfigurationSyncPrefsEditor_ extends EditorHelper<TrackerConfigurationSyncPrefsEditor_> {
    
    TrackerConfigurationSyncPrefsEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }
    
    public LongPrefEditorField<TrackerConfigurationSyncPrefsEditor_> lastUpdated() {
      return longField("lastUpdated");
    }
  }
}
