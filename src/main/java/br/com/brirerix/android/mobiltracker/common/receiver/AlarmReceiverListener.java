package br.com.brirerix.android.mobiltracker.common.receiver;

import android.content.Intent;

/**
 * Receives the intents of the alarms that AlarmsReceiver is given.
 */
public interface AlarmReceiverListener {
	void onAlarmReceived(Intent intent);
}
