/*
 * Column names for the subscription table that SubscriptionDAL reads and writes.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class SubscriptionTable {
	
	public static final String TABLE_NAME = "SUBSCRIPTION";
	
	public static final String START = "START";
	
	public static final String END = "END";
	
	/**
	 * SubscriptionDAL always writes 0 to both limit columns and never reads them back.
	 */
	public static final String TRACKERS_LIMIT = "TRACKERS_LIMIT";
	
	public static final String DEVICES_LIMIT = "DEVICES_LIMIT";
	
	public static final String HISTORY_DAYS = "HISTORY_DAYS";

	public static final String SHOW_ADVERTISINGS = "SHOW_ADVERTISINGS";
	
	/**
	 * Left unset on insert when the type is -1; a NULL here reads back as -1.
	 */
	public static final String SUPPORT_TYPE = "SUPPORT_TYPE";

}
