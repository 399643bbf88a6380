/*
 * Column names for the device table, covering identity, connection settings and sync timing.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class DeviceTable {

    public static final String TABLE_NAME = "DEVICE";
    
    public static final String APN_USER = "APN_USER";
    
    public static final String APN_PASSWORD = "APN_PASSWORD";
    
    public static final String APN_URL = "APN_URL";

    public static final String COMMUNICATION_MODE = "COMMUNICATION_MODE";

    public static final String LAST_SYNC_3G = "LAST_SYNC_3G";
	
	/**
	 * The key column is named DEVICE_ID, not _id, so code that expects an _id column won't find
	 * one here.
	 */
	public static final String _ID = "DEVICE_ID";

	public static final String TRACKER_ID = "TRACKER_ID";

	public static final String NAME = "NAME";

	public static final String PHONE_NUMBER = "PHONE_NUMBER";

	public static final String PASSWORD = "PASSWORD";

	/**
	 * The stored column name is TIMEZONE, without an underscore.
	 */
	public static final String TIME_ZONE = "TIMEZONE";
	
	public static final String ACTIVATED = "ACTIVATED";
	
	public static final String VERIFIED = "VERIFIED";
	
	public static final String IMEI = "IMEI";
	
	public static final String TRACKER_CLASS_ID = "TRACKER_CLASS_ID";
	
	public static final String INTERVAL_3G = "INTERVAL_3G";
	
	public static final String LAST_MODIFIED = "LAST_MODIFIED";

	public static final String TRACKING_INTERVAL = "TRACKING_INTERVAL";

	public static final String MODEL_ID = "MODEL_ID";
	

}
