package br.com.brirerix.android.alarm;

import android.app.Application;

import br.com.brirerix.android.alarm.helpers.PreferenceHelper;
import br.com.brirerix.android.mobiltracker.common.command.MasterController;
import br.com.brirerix.android.mobiltracker.common.logging.LogConfigurator;
import br.com.brirerix.android.mobiltracker.common.preferences.AppSharedPreferencesHandler;
import br.com.brirerix.android.mobiltracker.common.sms.SMSInterpreter;

/**
 * The start of the app: file logs, the default alarm sound, the SMS command catalogue, and the
 * controllers of the stored trackers, ready before the first push arrives.
 */
public class AlarmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LogConfigurator.getInstance().configure(this);
        PreferenceHelper.setDefaultValues(this);
        // A new command catalogue is stored before the trackers' controllers are built from it.
        AppSharedPreferencesHandler preferences = AppSharedPreferencesHandler.getInstance(this);
        if (!SMSInterpreter.getCurrentVersion().equals(preferences.getCommandPatternsVersion())) {
            SMSInterpreter.loadPatterns(this);
            preferences.setCommandPatternsVersion(SMSInterpreter.getCurrentVersion());
        }
        MasterController.initialize(this, null, null, null);
        MasterController.loadDevices();
    }
}
