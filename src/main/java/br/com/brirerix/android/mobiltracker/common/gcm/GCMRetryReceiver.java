/*
 * Receives the retry broadcast that GCMHelper schedules through AlarmManager after a failed
 * registration, and starts GCMHelper.register again with the application context.
 */
package br.com.brirerix.android.mobiltracker.common.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.brirerix.android.mobiltracker.common.logging.Log;

public class GCMRetryReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("APP: ", "Recebi uma mensagem pelo GCM.");
		/*
		 * Recria o reg ID
		 */
		GCMHelper.register(context.getApplicationContext());
	}

}
