package br.com.brirerix.android.alarm.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import br.com.brirerix.android.alarm.R;

/**
 * The alarm settings: the sound of a theft alarm and whether it is forced to full volume (the
 * keys PreferenceHelper reads).
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
