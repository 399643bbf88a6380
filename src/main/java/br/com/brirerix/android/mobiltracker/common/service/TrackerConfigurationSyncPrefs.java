/*
 * Declares a single long preference, lastUpdated, kept in its own shared preferences file.
 */
package br.com.brirerix.android.mobiltracker.common.service;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.UNIQUE)
public interface TrackerConfigurationSyncPrefs {
    long lastUpdated();
}
