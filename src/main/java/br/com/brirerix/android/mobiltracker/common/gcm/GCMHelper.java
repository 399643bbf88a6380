package br.com.brirerix.android.mobiltracker.common.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;

import br.com.brirerix.android.mobiltracker.common.configuration.Configuration;
import br.com.brirerix.android.mobiltracker.common.logging.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Random;

/**
 * Keeps GCM registration state in a private preferences file. Failed registrations are retried
 * with an alarm and exponential backoff. All state is static, so there is one registration flow
 * per process.
 */
public final class GCMHelper {

	private static final String TAG = "GCM";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	/**
	 * 1000 * 3600 * 24 * 7 = 604,800,000 ms, which is seven days. The product still fits in an int
	 * before it is widened to long.
	 */
	public static final long DEFAULT_ON_SERVER_LIFESPAN_MS = 1000 * 3600 * 24 * 7;
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	private static final String PREFERENCES = "com.google.android.gcm";
	public static final String INTENT_FROM_GCM_LIBRARY_RETRY = "com.google.android.gcm.intent.RETRY";
	private static final int DEFAULT_BACKOFF_MS = 2000;
	private static final String PROPERTY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTime";
	private static final String PROPERTY_RETRIES = "retries";
	private static final String PROPERTY_BACKOFF_MS = "backoff_ms";
	private static final Random RANDOM = new Random();
	/**
	 * With three retries and doubling backoff, the waits centre on 2000, 4000 and 8000 ms before
	 * the error is reported.
	 */
	private static final int MAX_RETRIES = 3;
	private static GCMRetryReceiver retryReceiver;

	private static GCMListener listener = null;

	public static interface GCMListener {

		void onDeviceRegistered(String regId);

		void onGCMError();

	}

	public static synchronized void setListener(GCMListener listener) {
		GCMHelper.listener = listener;
	}

	/**
	 * Registra um aparelho no GCM, o resultado do registro devera ser tratado
	 * no listener, caso exista.
	 * 
	 * @param context
	 *            o contexto no qual o registro sera feito
	 */
	public static void register(final Context context) {

		// Registration blocks on the network, so it runs off the main thread. The result is
		// handled in onPostExecute on the main thread.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {

				String regId = null;

				try {
					Log.d(TAG, "Iniciando registro no GCM...");
					GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
					regId = gcm.register(GCM_SENDER_ID);
					GCMHelper.setRegistrationId(context, regId);

				} catch (IOException ex) {

					Log.w(TAG, "Erro GCM: ", ex);

				}

				return regId;

			}

			@Override
			protected void onPostExecute(String regId) {

				// When no listener is set, the result is dropped: counters are not reset and no
				// retry is scheduled.
				if (listener != null) {

					if (!TextUtils.isEmpty(regId)) {
						
						Log.d(TAG, "RegId válido!");
						// Success resets backoff and retry count, so a later failure starts again
						// from 2000 ms.
						GCMHelper.setBackoff(context, DEFAULT_BACKOFF_MS);
						GCMHelper.setRetries(context, 0);
						unregisterReceiver(context);
						listener.onDeviceRegistered(regId);
						
					} else if (!startRetry(context)) {
						
						Log.d(TAG, "GCM Error!");
						listener.onGCMError();
						
					}
				}
			}

		}.execute();

	}

	/**
	 * Faz uma nova tentativa de registro, caso isto seja permitido
	 * 
	 * @param context
	 *            o contexto
	 * @return true caso tenha feito a nova tentativa de registro ou false caso
	 *         ja tenha bastante erros
	 */
	private static boolean startRetry(Context context) {

		Log.d(TAG, "Verificando se deve tentar novamente.");

		// Stored count of retries already scheduled. The first failure reads 0 and turns it into
		// 1.
		int retries = getGCMPreferences(context).getInt(PROPERTY_RETRIES, 0) + 1;

		/*
		 * Se o número de tentativas ainda não passou o limite
		 */
		if (retries <= MAX_RETRIES) {

			Log.d(TAG, "Deve tentar novamente.");
			// The receiver is registered before the alarm is set, so it exists when the broadcast
			// arrives.
			setRetryBroadcastReceiver(context);

			// nextInt needs a backoff above 0. With 2000, the delay falls between 1000 and 2999
			// ms.
			int backoff = getBackoff(context);

			/*
			 * Gera um valor entre 0,5 e 1,5 vezes o backoff para evitar a sincronizacao das retentativas
			 */
			long retryIn = backoff / 2 + RANDOM.nextInt(backoff);

			Intent retryIntent = new Intent(INTENT_FROM_GCM_LIBRARY_RETRY);
			// The same request code and action are used each time, so a new alarm replaces a
			// pending one instead of adding another.
			PendingIntent retryPendingIntent = PendingIntent.getBroadcast(context, 0, retryIntent, 0);

			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

			// ELAPSED_REALTIME counts from boot, including sleep, but does not wake the device.
			// The retry fires once the device is awake.
			alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + retryIn,
					retryPendingIntent);

			// Next retry should wait longer.
			setBackoff(context, backoff * 2);

			// The count grows by one per scheduled retry until it passes MAX_RETRIES.
			setRetries(context, retries);

			return true;

		} else {

			Log.d(TAG, "Não foi registrada uma retentativa.");
			// Limit reached: state is reset so the next register call starts a fresh sequence, and
			// the caller reports the error.
			setRetries(context, 0);
			setBackoff(context, DEFAULT_BACKOFF_MS);
			unregisterReceiver(context);
			return false;

		}

	}

	/**
	 * Gets the current registration ID for application on GCM service.
	 * <p>
	 * If result is empty, the registration has failed.
	 * 
	 * @return registration ID, or empty string if there is no existing
	 *         registration ID.
	 */
	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.length() == 0) {
			Log.v(TAG, "Registration not found.");
			return "";
		}
		// check if app was updated; if so, it must clear registration id to
		// avoid a race condition if GCM sends a message
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
		// The stored version defaults to Integer.MIN_VALUE, so a missing version never matches the
		// installed one.
		int currentVersion = getAppVersion(context);
		// An id saved under another app version, or past its expiry, is reported as empty but
		// stays in preferences.
		if (registeredVersion != currentVersion || isRegistrationExpired(context)) {
			Log.v(TAG, "App version changed or registration expired.");
			return "";
		}
		return registrationId;
	}

	public static boolean isRegistered(Context ctx) {
		return getRegistrationId(ctx).length() > 0;
	}

	/**
	 * Stores the regiration ID and the app versionCode in the application's
	 * {@code SharedPreferences}.
	 * 
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration ID
	 */
	private static void setRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		Log.v(TAG, "Saving regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// Expiry uses wall-clock time, so changing the system clock moves it.
		long expirationTime = System.currentTimeMillis() + DEFAULT_ON_SERVER_LIFESPAN_MS;

		Log.v(TAG, "Setting registration expiry time to " + new Timestamp(expirationTime));
		editor.putLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, expirationTime);
		// commit writes synchronously. This is acceptable because the method is called from
		// doInBackground.
		editor.commit();
	}

	private static int getBackoff(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		return prefs.getInt(PROPERTY_BACKOFF_MS, DEFAULT_BACKOFF_MS);
	}

	private static void setBackoff(Context context, int backoff) {
		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(PROPERTY_BACKOFF_MS, backoff);
		editor.commit();
	}

	private static void setRetries(Context context, int retries) {
		SharedPreferences.Editor editor = getGCMPreferences(context).edit();
		editor.putInt(PROPERTY_RETRIES, retries);
		editor.commit();
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * Verifica se o reg ID está expirado
	 * 
	 * @param context
	 *            the current context
	 * @return true caso tenha expirado
	 */
	private static boolean isRegistrationExpired(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		// checks if the information is not stale
		long expirationTime = prefs.getLong(PROPERTY_ON_SERVER_EXPIRATION_TIME, -1);
		// A missing expiry reads as -1, so it always counts as expired.
		return System.currentTimeMillis() > expirationTime;

	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Apaga o listener criando a possibilidade de fazer coleta de lixo
	 */
	public static synchronized void onDestroy(Context context) {
		// Only the listener is cleared. A scheduled retry alarm and its receiver stay in place.
		listener = null;
	}

	/**
	 * Remove o Receiver usado para registrar novas tentativas, se existir
	 * 
	 * @param context
	 *            o contexto
	 */
	private static void unregisterReceiver(Context context) {
		// Does nothing once the receiver is gone, so repeated calls are harmless.
		if (retryReceiver != null) {
			Log.v(TAG, "Unregistering receiver");
			context.unregisterReceiver(retryReceiver);
			retryReceiver = null;
		}
	}

	/**
	 * Seta o Receiver para receber as ações de renovar o registro
	 * 
	 * @param context
	 *            o contexto
	 */
	private static synchronized void setRetryBroadcastReceiver(Context context) {

		// Only one receiver is registered at a time, and later retries reuse it.
		if (retryReceiver == null) {

			retryReceiver = new GCMRetryReceiver();
			String category = Configuration.getAppCategory(context);
			IntentFilter intentFilter = new IntentFilter(GCMHelper.INTENT_FROM_GCM_LIBRARY_RETRY);
			intentFilter.addCategory(category);
			/*
			 * Somente recebe broadcasts de quem possui a permissão C2D_MESSAGE
			 */
			String permission = category + ".permission.C2D_MESSAGE";

			Log.d(TAG, "Registrando o RetryBroadcastReceiver, categoria: " + category + " permissão: " + permission);

			// The alarm broadcast is sent under this app's identity, so the app must hold this
			// permission for the receiver to get it.
			context.registerReceiver(retryReceiver, intentFilter, permission, null);

		}

	}

}
