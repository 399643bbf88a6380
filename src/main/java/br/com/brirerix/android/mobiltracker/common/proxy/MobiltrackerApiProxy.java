/*
 * Builds endpoint URLs from a lazily cached API base URL plus a path and a device uuid. It then
 * either posts to the server directly or starts AsyncTasks that return a count or a success flag.
 */
package br.com.brirerix.android.mobiltracker.common.proxy;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import br.com.brirerix.android.mobiltracker.common.configuration.Configuration;
import br.com.brirerix.android.mobiltracker.common.sync.MobiltrackerApi.NotificationCountTask;
import br.com.brirerix.android.mobiltracker.common.sync.MobiltrackerApi.NotificationViewedTask;
import br.com.brirerix.android.mobiltracker.common.sync.ServerComm;

public class MobiltrackerApiProxy {

	private static volatile String apiBaseUrl;

	/**
	 * Reads Configuration once under double-checked locking. After that, the value is cached for
	 * the life of the process, whatever context is passed later.
	 */
	private static String getApiBaseUrl(final Context applicationContext) {
		if (apiBaseUrl == null) {
			synchronized (MobiltrackerApiProxy.class) {
				if (apiBaseUrl == null) {
					apiBaseUrl = Configuration.getAPIURL(applicationContext);
				}
			}
		}

		return apiBaseUrl;
	}

	public static void notifyCommunicationUp(final Context applicationContext, final String uuid) {
		// The uuid is appended as given, with no encoding.
		final Uri uri = Uri.parse(getApiBaseUrl(applicationContext) + "/last-communication/" + uuid);
		new ServerComm(uri.toString(), null).post(null);
	}

	/**
	 * AsyncTask.execute returns the started task itself. The caller can call get() on it to wait
	 * for the Integer result.
	 */
	public static AsyncTask<String, Void, Integer> getNoViewedNotificationsCountAsync(final Context applicationContext, final String uuid) {
		final Uri uri = Uri.parse(getApiBaseUrl(applicationContext) + "/no-viewed-notifications-count/" + uuid);
		return new NotificationCountTask().execute(uri.toString());
	}

	/**
	 * Works the same way as the count request, but yields a Boolean when the task completes.
	 */
	public static AsyncTask<String, Void, Boolean> makeAllNotificationsSeenAsync(final Context applicationContext, final String uuid) {
		final Uri uri = Uri.parse(getApiBaseUrl(applicationContext) + "/notifications/make-all-seen/" + uuid);
		return new NotificationViewedTask().execute(uri.toString());
	}
}
