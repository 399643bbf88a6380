/*
 * Callbacks through which DeviceController reports status changes, timeouts, missing positions and
 * each classified incoming SMS for a device.
 */
package br.com.brirerix.android.mobiltracker.common.command;

import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;

public interface DeviceStatusListener {
	void onStatusChanged(long deviceId);
	void onTrackingTimeOut(long deviceId);
	void onNoPositionReceived(long deviceId);
	void onMessageReceived(long id, CommandType cmd);
}
