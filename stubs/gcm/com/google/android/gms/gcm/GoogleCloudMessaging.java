/*
 * Stand-in for Google Cloud Messaging (play-services-gcm), which no package registry serves.
 * It does not reach Google: register() hands out a registration id of its own, the same for the
 * same app and sender ids, and fails as the real service does when there is no network.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
	public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
		}
		StringBuilder key = new StringBuilder(context.getPackageName());
		for (String senderId : senderIds) {
			key.append(':').append(senderId);
		}
		return UUID.nameUUIDFromBytes(key.toString().getBytes("UTF-8")).toString();
	}
}
