/*
 * Base SynchronizationListener that ignores success. On any error it logs the error, and on
 * INVALID_TOKEN it has DeviceBLL invalidate the stored device authentication using the context
 * given at construction.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ExceptionEnum;

public class DefaultSynchronizationListener implements ServerComm.SynchronizationListener {

	/**
	 * Read only on the INVALID_TOKEN path, so a null context matters only in that case.
	 */
	protected Context context = null;
	
	public DefaultSynchronizationListener(Context context) {
		this.context = context;
	}
	
	@Override
	public void onSuccess(int requestCode) {}

	@Override
	public void onError(int requestCode, ExceptionEnum error) {
		// Calls toString on the error, so a null error throws here before the token check.
		Log.w("SYNC: ", error.toString());
		
		if (error == ExceptionEnum.INVALID_TOKEN) {
			DeviceBLL.invalidateAuthDevice(context);
		}
	}

}
