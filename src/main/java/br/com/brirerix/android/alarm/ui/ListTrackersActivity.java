/*
 * Shows the stored trackers as a list of alarm toggles, or hands over to LoginActivity and closes
 * when the stored preferences say sign-in is still due. onCreate builds a TrackersAdapter over the
 * shared trackers list, registers the activity as MasterController's listener and asks it to load
 * the devices. onDevicesUpdated then rebuilds the list on the UI thread from
 * MasterController.getDevices. A tapped notification's title and text arrive as intent extras,
 * both on first launch and through onNewIntent, and are shown in a dialog.
 */
package br.com.brirerix.android.alarm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import br.com.brirerix.android.alarm.R;
import br.com.brirerix.android.alarm.adapters.TrackerAlarmState;
import br.com.brirerix.android.alarm.adapters.TrackersAdapter;
import br.com.brirerix.android.mobiltracker.common.command.MasterController;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.preferences.AppSharedPreferencesHandler;
import br.com.brirerix.android.mobiltracker.common.sync.MobiltrackerApi.RestClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored trackers, each with its alarm toggle. Shows the title and text of a tapped
 * notification, and signs in first while that is due.
 */
public class ListTrackersActivity extends Activity implements MasterController.Listener {
    public static final String PARAMETERS = "parameters";

    /**
     * The adapter holds this same list, so it is cleared and refilled in place; the adapter keeps
     * its reference and only needs notifyDataSetChanged.
     */
    private final List<TrackerAlarmState> trackers = new ArrayList<TrackerAlarmState>();
    private TrackersAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning right after finish stops the layout and adapter from being built, so for this
        // instance adapter stays null.
        if (AppSharedPreferencesHandler.getInstance(getApplicationContext()).mustShowLoginActivity()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_list_trackers);
        adapter = new TrackersAdapter(this, R.layout.tracker_list_item, trackers);
        adapter.setRestClient(new RestClient(this));
        ((ListView) findViewById(R.id.trackers_list)).setAdapter(adapter);

        // Registers this activity as the listener whose onDevicesUpdated refills the list, then
        // asks for the devices to be loaded.
        MasterController.initialize(this, null, null, this);
        MasterController.loadDevices();
        showNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest notification when the running activity
        // is reused.
        setIntent(intent);
        showNotification(intent);
    }

    private void showNotification(Intent intent) {
        String title = intent.getStringExtra("notificationTitle");
        String message = intent.getStringExtra("notificationMessage");
        // A dialog appears when either extra is present; an intent with neither, such as a plain
        // launcher start, shows nothing.
        if (title != null || message != null) {
            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, null).show();
        }
    }

    @Override
    public void onDevicesUpdated() {
        // The list and adapter are changed only on the UI thread, whichever thread delivers this
        // callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                trackers.clear();
                List<Device> devices = MasterController.getDevices();
                // A null device list leaves the screen empty rather than failing.
                if (devices != null) {
                    for (Device device : devices) {
                        trackers.add(new TrackerAlarmState(device));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDatabaseError() {
        Log.e("APP: ", "Erro ao carregar os rastreadores.");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_trackers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            SettingsActivity_.intent(this).start();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
