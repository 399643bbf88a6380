/*
 * Binds tracker rows that show a device name and an alarm toggle, and keeps each toggle in step
 * with the server. Drawing a row asks the server for that device's alarm through the RestClient
 * and checks or clears the toggle once the answer arrives. Tapping the toggle sends the new state
 * back through the same RestClient. getView uses the client straight away, so setRestClient has to
 * be called before the first row is drawn. When the server refuses an update, the list is redrawn,
 * and every visible row queries the server again.
 */
package br.com.brirerix.android.alarm.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.brirerix.android.alarm.R;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.Alarm;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.ServerAlarmModel;
import br.com.brirerix.android.mobiltracker.common.sync.MobiltrackerApi.RestClient;
import br.com.brirerix.android.mobiltracker.common.utils.ActivityUtils;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class TrackersAdapter extends ArrayAdapter<TrackerAlarmState> {
    /**
     * Used for toasts and string resources inside the callbacks; only the three-argument
     * constructor sets it.
     */
    private Activity context;
    /**
     * The same list is handed to ArrayAdapter, which reads rows through getItem rather than
     * through this field.
     */
    private List<TrackerAlarmState> trackerAlarms;
    private RestClient restClient;
    /**
     * Sent as the alarm name on every update from setAlarm, so this adapter only ever changes this
     * one alarm kind.
     */
    private final int THEFT_ALARM = 0;

    public TrackersAdapter(Activity context, int resource, List<TrackerAlarmState> trackerAlarms) {
        super(context, resource, trackerAlarms);
        this.trackerAlarms = trackerAlarms;
        this.context = context;
    }

    public TrackersAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as it is, and only a new one is inflated from
        // tracker_list_item.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.tracker_list_item, parent, false);
        }

        final TrackerAlarmState state = getItem(position);
        if (state != null) {
            TextView nameView = (TextView) convertView.findViewById(R.id.device_name);
            final ToggleButton alarmOnOff = (ToggleButton) convertView.findViewById(R.id.btn_alarmOnOff);

            // The query starts before the name is set and the listener attached, and its answer
            // comes later on the callback. Until then, a recycled toggle still shows the previous
            // device's state.
            deviceHasAlarm(state.getDevice(), alarmOnOff);

            if (nameView != null)
                nameView.setText(state.getDevice().getName());

            if (alarmOnOff != null) {
                // Each bind sets a new listener that replaces the one from the row's previous
                // device, so a tap always refers to the state bound here.
                alarmOnOff.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // By the time onClick runs, the ToggleButton has already flipped, so
                        // isChecked is the state the user asked for.
                        if (alarmOnOff.isChecked())
                            ActivityUtils.showToast(context, "Alarme ligado");
                        else
                            ActivityUtils.showToast(context, "Alarme desligado");

                        setAlarm(state.getDevice(), alarmOnOff.isChecked());
                    }
                });
            }
        }

        return convertView;
    }

    public void setRestClient(RestClient restClient) {
        this.restClient = restClient;

    }

    // Queries the server and reflects the device's current alarm state on the toggle
    private void deviceHasAlarm(final Device device,final ToggleButton alarmToggleButton) {

        // The toggle remembers the device it was last bound to, so a recycled row drops the answer
        // for its earlier device.
        alarmToggleButton.setTag(device);
        restClient.getApiService().getAlarms(device.getTrackerId().toString()).enqueue(new Callback<Alarm>() {

            @Override
            public void onResponse(Call<Alarm> call, Response<Alarm> response) {
                // An unsuccessful HTTP status leaves the toggle as it is.
                if (response.isSuccessful()) {

                    Alarm alarm = response.body();
                    // The result is applied only when it belongs to the tracker that was asked
                    // for and the row still shows it.
                    if (alarm != null && alarm.getTrackerId() == device.getTrackerId().longValue()
                            && alarmToggleButton.getTag() == device) {
                         alarmToggleButton.setChecked(alarm.Active);
                    }
                }
            }

            @Override
            public void onFailure(Call<Alarm> call, Throwable t) {
                // A transport failure is only logged, and the toggle keeps whatever state it had.
                Log.d(context.getString(R.string.app_name), context.getString(R.string.error_retrieving_devices));
            }
        });
    }

    /**
     * Sends the theft alarm state for the device. Success is only logged. A refusal by the server
     * also shows a toast and redraws the rows with the server's state, and a transport failure
     * shows a toast.
     */
    public void setAlarm(final Device device, final boolean isActive) {
        // The model carries the tracker id narrowed to int, the requested on or off state, and the
        // fixed THEFT_ALARM name.
        ServerAlarmModel alarmModel = new ServerAlarmModel();
        alarmModel.setIsActive(isActive);
        alarmModel.setTrackerId(device.getTrackerId().intValue());
        alarmModel.setAlarmName(THEFT_ALARM);

        restClient.getApiService().setAlarm(alarmModel).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    Log.i(context.getString(R.string.app_name), context.getString(R.string.alarm_configured_for_device) + device.getTrackerId().toString());
                } else {
                    // The refusal reuses onFailure for its log and toast. The redraw then re-reads
                    // the server state, so a toggle the user flipped goes back if the server kept
                    // the old value.
                    onFailure(call, new HttpException(response));
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e(context.getString(R.string.app_name), context.getString(R.string.error_setting_alarm));
                ActivityUtils.showToast(context, context.getString(R.string.error_setting_alarm));
            }
        });
    }
}
