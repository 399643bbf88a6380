/*
 * Holds string keys in one place, so code that writes and code that reads the same values uses
 * identical spellings.
 */
package br.com.brirerix.android.mobiltracker.common.app;

public class ActivityData {

	public static final String DEVICE_ID_KEY = "deviceId";
	public static final String TRACKING_INTERVAL_KEY = "trackingInterval";
	public static final String INTERVAL_3G_KEY = "interval3G";
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String TIMEZONE = "timezone";

}
