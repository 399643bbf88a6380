package br.com.brirerix.android.mobiltracker.common.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brirerix.android.mobiltracker.common.database.DatabaseHelper;
import br.com.brirerix.android.mobiltracker.common.database.LocationsSynchronizationTable;
import br.com.brirerix.android.mobiltracker.common.model.LocationSync;
import br.com.brirerix.android.mobiltracker.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * Data access class for {@link LocationSync} entity
 */
public class LocationSyncDAL {

	/**
	 * Inserts the specified location sync for the given device
	 * 
	 * @param context the current context
	 * @param locationSync the locations sync
	 * @return the id of the record inserted
	 */
	public long insertSync(Context context, LocationSync locationSync) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(LocationsSynchronizationTable.DEVICE_ID, locationSync.getDeviceId());
		// END holds the sync date in epoch milliseconds; getSync matches on it by day.
		values.put(LocationsSynchronizationTable.END, locationSync.getDate().getTime());

		try {
			// Returns the new row id. insertOrThrow throws rather than returning -1.
			return database.insertOrThrow(LocationsSynchronizationTable.TABLE_NAME, null, values);
		} finally {
			DatabaseHelper.getInstance(context).close();
		}
	}

	/**
	 * Updates the given record with the specified information
	 *
	 * @param context the current context
	 * @param locationSync the record to be updates with the new information
	 */
	public void updateSync(Context context, LocationSync locationSync) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(LocationsSynchronizationTable.DEVICE_ID, locationSync.getDeviceId());
		values.put(LocationsSynchronizationTable.END, locationSync.getDate().getTime());

		try {
			// The id is written into the WHERE clause. If no row has that id, nothing is updated
			// and no error is raised.
			database.update(LocationsSynchronizationTable.TABLE_NAME, values, LocationsSynchronizationTable._ID + "=" + locationSync.getId(), null);
		} finally {
			DatabaseHelper.getInstance(context).close();
		}
	}
	
	/**
	 * Gets the synced record for the specified device in a given day
	 *
	 * @param context the current context
	 * @param deviceId the device id
	 * @param calendar the day to look up
	 * @return the location sync of a given device
	 */
	public LocationSync getSync(Context context, long deviceId, Calendar calendar) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getReadableDatabase();

		// Cloning leaves the caller's calendar unchanged. The day bounds follow the calendar's own
		// time zone.
		Calendar start = DateUtils.setDaysStart((Calendar) calendar.clone());
		Calendar end = DateUtils.setDaysEnd((Calendar) calendar.clone());

		// BETWEEN includes both the start and the end of the day.
		String selection = String.format("%s = ? AND %s between ? AND ?",
				LocationsSynchronizationTable.DEVICE_ID,
				LocationsSynchronizationTable.END);
		
		String[] args = new String[]{ String.valueOf(deviceId), String.valueOf(start.getTime().getTime()), String.valueOf(end.getTime().getTime()) };


		Cursor cursor = null;
		LocationSync locationSync = null;

		try {
			cursor = database.query(LocationsSynchronizationTable.TABLE_NAME, null, selection, args, null, null, null);

			// No ORDER BY is used, so if several syncs fall on the same day, which one is returned
			// is not fixed. Returns null when there are none.
			if (cursor != null && cursor.moveToFirst()) {
				int COLUMN_LOCATION_SYNC_ID = cursor.getColumnIndex(LocationsSynchronizationTable._ID);
				int COLUMN_LOCATION_SYNC_DEVICE_ID = cursor.getColumnIndex(LocationsSynchronizationTable.DEVICE_ID);
				int COLUMN_LOCATIONS_SYNC_END = cursor.getColumnIndex(LocationsSynchronizationTable.END);
				
				locationSync = new LocationSync();
				locationSync.setId(cursor.getLong(COLUMN_LOCATION_SYNC_ID));
				locationSync.setDeviceId(cursor.getLong(COLUMN_LOCATION_SYNC_DEVICE_ID));
				locationSync.setDate(new Date(cursor.getLong(COLUMN_LOCATIONS_SYNC_END)));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(context).close();
		}

		return locationSync;		
	}
}
