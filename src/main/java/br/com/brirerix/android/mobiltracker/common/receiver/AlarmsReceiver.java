package br.com.brirerix.android.mobiltracker.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for AppConstants.CHECK_ALARM_ACTION: hands each alarm intent to the
 * listener, when one is set.
 */
public class AlarmsReceiver extends BroadcastReceiver {
	private static AlarmReceiverListener listener;

	public static void setListener(AlarmReceiverListener alarmListener) {
		listener = alarmListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		AlarmReceiverListener current = listener;
		if (current != null) {
			current.onAlarmReceived(intent);
		}
	}
}
