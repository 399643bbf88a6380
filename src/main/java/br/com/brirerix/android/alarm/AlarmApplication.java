package br.com.brirerix.android.alarm;

import android.app.Application;

import br.com.brirerix.android.alarm.helpers.PreferenceHelper;
import br.com.brirerix.android.mobiltracker.common.command.MasterController;
import br.com.brirerix.android.mobiltracker.common.logging.LogConfigurator;

/**
 * The start of the app: file logs, the default alarm sound, and the controllers of the stored
 * trackers, ready before the first push arrives.
 */
public class AlarmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        LogConfigurator.getInstance().configure(this);
        PreferenceHelper.setDefaultValues(this);
        MasterController.initialize(this, null, null, null);
        MasterController.loadDevices();
    }
}
