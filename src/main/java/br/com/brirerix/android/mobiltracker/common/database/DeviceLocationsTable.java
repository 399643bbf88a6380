/*
 * Column names for the table of stored device location reports.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class DeviceLocationsTable {

	public static final String TABLE_NAME = "DEVICE_LOCATIONS";

	public static final String TRACKER_ID = "TRACKER_ID";
	public static final String DEVICE_ID = "DEVICE_ID";
	public static final String EVENT = "EVENT";
	public static final String EVENT_DESCRIPTION = "EVENT_DESCRIPTION";
	/**
	 * The constant names differ from the stored column names, so the latitude and longitude
	 * columns are LAT and LON; queries must use these constants.
	 */
	public static final String LATITUDE = "LAT";
	public static final String LONGITUDE = "LON";
	public static final String ACCURACY = "ACCURACY";
	public static final String SPEED = "SPEED";
	public static final String COLLECTED_TIME = "COLLECTED_TIME";
	public static final String RECEIVED_TIME = "RECEIVED_TIME";
	public static final String FROM_SMS = "FROM_SMS";

}
