/*
 * Shared numeric and string constants for map zoom, accuracy, sync and tracking intervals,
 * location retention and request codes.
 */
package br.com.brirerix.android.mobiltracker.common;

public class AppConstants {

	public static final int DEFAULT_POINT_ZOOM = 17;
    public static final int MIN_ACCURACY = 500;
    public static final int HISTORY_MIN_PERMANENCE_INTERVAL = 5;
	public static final String CHECK_ALARM_ACTION = "br.com.brirerix.android.mobiltrack.CHECK_ALARM";
	
	public static final String DEFAULT_PASSWORD = "123456";

	/**
	 * The units of these interval values are not stated here. Each reading site decides how to
	 * interpret them.
	 */
	public static final int DEFAULT_TRACKING_INTERVAL = 300;
	public static final int DEFAULT_INTERVAL_3G = 300;
	public static final int DEFAULT_CONFIG_SYNC_INTERVAL = 15;
	public static final int DEFAULT_LOCATION_SYNC_INTERVAL = 120;
	public static final int DEFAULT_CHECK_CONFIG_INTERVAL = 60;

    public static final int HOURS_TO_KEEP_LOCATIONS = 48;

    public static final int LOCATIONS_TO_SEND_ON_SYNC = 100;

    public static final int COMMUNICATION_STATUS_SYNC_INTERVAL = 60;

    public static final int DEVICE_CONFIG_ACTIVITY = 1;
	public static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
	public static final int LOGIN_ACTIVITY = 5;

}
