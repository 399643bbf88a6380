/*
 * Process-wide singleton over the default SharedPreferences that stores two boolean log flags, one
 * for whether logs must be sent and one for whether sending is in progress. Keys come from string
 * resources, unset flags read as false, and every write commits synchronously under the instance
 * lock.
 */
package br.com.brirerix.android.mobiltracker.common.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import br.com.brirerix.android.mobiltracker.R;

/**
 * Classe para gestão das configurações padrão da aplicação
 */
public class CommonSharedPreferencesHandler {

	/**
	 * Volatile so that the double-checked locking in getInstance publishes a fully constructed
	 * instance to other threads.
	 */
	private static volatile CommonSharedPreferencesHandler singleton;
	protected final Context context;
	protected final SharedPreferences preferences;

	private CommonSharedPreferencesHandler(final Context context) {
		super();
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
		this.context = context;
	}

	/**
	 * Método responsável por garantir que seja utilizada uma única instância dessa classe. 
	 */
	public static CommonSharedPreferencesHandler getInstance(final Context context){
		// Only the context from the first call is kept; contexts passed in later calls are
		// ignored.
		if(singleton == null){
			synchronized (CommonSharedPreferencesHandler.class) {
				if(singleton == null){
					singleton = new CommonSharedPreferencesHandler(context);
				}
			}
		}
		return singleton;
	}
	
	
	public synchronized boolean mustSendLogs(){
		return this.preferences.getBoolean(context.getString(R.string.preference_send_logs), false);
	}
	
	public synchronized boolean isSendingLogs(){
		return this.preferences.getBoolean(context.getString(R.string.preference_sending_logs), false);
	}
	
	public synchronized void setSendingLogs(boolean sending) {
		final SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean(context.getString(R.string.preference_sending_logs), sending);
		// commit writes to storage before returning, so a read right after this sees the new
		// value.
		editor.commit();
	}
	public synchronized void setSendLogs(boolean sendLogs) {
		final SharedPreferences.Editor editor = this.preferences.edit();
		editor.putBoolean(context.getString(R.string.preference_send_logs), sendLogs);
		editor.commit();
	}
	/**
	 * Removes both keys, so both getters return their false default afterwards.
	 */
	public synchronized void clearSendLogs() {
		final SharedPreferences.Editor editor = this.preferences.edit();
		editor.remove(context.getString(R.string.preference_send_logs));
		editor.remove(context.getString(R.string.preference_sending_logs));
		editor.commit();
	}
}
