/*
 * Column names for the table that records location sync progress per device.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class LocationsSynchronizationTable {
	
  public static final String TABLE_NAME = "LOCATIONS_SYNC";	
  
  public static final String _ID = "LOCATION_SYNC_ID";

  public static final String DEVICE_ID = "DEVICE_ID";

  public static final String END = "END";

}
