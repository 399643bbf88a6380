/*
 * Wraps one Device so the tracker list adapter can hold one row item for each device.
 */
package br.com.brirerix.android.alarm.adapters;

import br.com.brirerix.android.mobiltracker.common.model.Device;

public class TrackerAlarmState {
    private Device device;

    public TrackerAlarmState(Device device){
        this.device =  device;
    }
    public Device getDevice() {
        return device;
    }


}
