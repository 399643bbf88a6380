/*
 * Stores and reads device location rows in the device-locations SQLite table, one row per reported
 * position and keyed by device id. Writes use either a single-row ContentValues insert or a
 * batched InsertHelper loop inside one transaction. Reads build a selection with bound arguments,
 * walk the Cursor and rebuild DeviceLocation objects, leaving tracker id, accuracy and (where
 * projected) event fields unset when their column is NULL. Two delete methods trim a device's
 * rows, one by recency and one by age. Every method gets its database from
 * DatabaseHelper.getInstance and calls close on that helper in a finally block, so callers have no
 * open or close step of their own.
 */
package br.com.brirerix.android.mobiltracker.common.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.brirerix.android.mobiltracker.common.configuration.ConfigurationConstants;
import br.com.brirerix.android.mobiltracker.common.database.DatabaseHelper;
import br.com.brirerix.android.mobiltracker.common.database.DeviceLocationsTable;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Data access class for {@link DeviceLocation} entity
 */
public class DeviceLocationDAL {

	/**
	 * Inserts the specified list of locations for the given device
	 *
	 * @param context the current context
	 * @param locations the list of locations
	 */
	public void insert(Context context, List<DeviceLocation> locations) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		try {
			// The whole batch is one transaction: if any insert throws before
			// setTransactionSuccessful, endTransaction in the finally rolls it back and none of
			// the list is kept.
			database.beginTransaction();

			// InsertHelper prepares one insert statement for the table and reuses it for every
			// location in the loop.
			DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper(database, DeviceLocationsTable.TABLE_NAME);

			// Column positions are looked up once, before the loop, and reused for every row; they
			// are InsertHelper positions, not cursor indexes.
			final int DEVICE_ID = helper.getColumnIndex(DeviceLocationsTable.DEVICE_ID);
			final int COLLECTED_TIME = helper.getColumnIndex(DeviceLocationsTable.COLLECTED_TIME);
			final int LAT = helper.getColumnIndex(DeviceLocationsTable.LATITUDE);
			final int LON = helper.getColumnIndex(DeviceLocationsTable.LONGITUDE);
			final int RECEIVED_TIME = helper.getColumnIndex(DeviceLocationsTable.RECEIVED_TIME);
			final int SPEED = helper.getColumnIndex(DeviceLocationsTable.SPEED);
			final int TRACKER_ID = helper.getColumnIndex(DeviceLocationsTable.TRACKER_ID);
			final int ACCURACY = helper.getColumnIndex(DeviceLocationsTable.ACCURACY);

			for (DeviceLocation location : locations) {
				// prepareForInsert clears the previous row's bindings, so a tracker id or accuracy
				// left unbound below is written as NULL rather than the prior location's value.
				helper.prepareForInsert();

				// getPosition, getCollectedTime and getReceivedTime are dereferenced without
				// checks, so each must be non-null or the loop throws and the batch rolls back.
				helper.bind(DEVICE_ID, location.getDeviceId());
				helper.bind(LAT, location.getPosition().latitude);
				helper.bind(LON, location.getPosition().longitude);
				// Times are stored as epoch milliseconds from Date.getTime, which is what the
				// range queries and cleanup below compare against.
				helper.bind(COLLECTED_TIME, location.getCollectedTime().getTime());
				helper.bind(RECEIVED_TIME, location.getReceivedTime().getTime());
				helper.bind(SPEED, location.getSpeed());

				if (location.getTrackerId() != null) {
					helper.bind(TRACKER_ID, location.getTrackerId().longValue());
				}

				if (location.getAccuracy() != null) {
					helper.bind(ACCURACY, location.getAccuracy().floatValue());
				}

				// An empty list reaches no execute call, so an empty transaction is committed and
				// nothing is inserted.
				helper.execute();
			}
			helper.close();

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();

			DatabaseHelper.getInstance(context).close();
		}
	}

	/**
	 * Inserts a location for the given device, NOT setting the sms status
	 *
	 * @param context the current context
	 * @param location the location
	 */
	public void insertLocation(Context context, DeviceLocation location) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		// Unlike the batch insert, this overload also writes the event and event description, and
		// it does not write the SMS flag.
		ContentValues values = new ContentValues();
		values.put(DeviceLocationsTable.DEVICE_ID, location.getDeviceId());
		values.put(DeviceLocationsTable.LATITUDE, location.getPosition().latitude);
		values.put(DeviceLocationsTable.LONGITUDE, location.getPosition().longitude);
		values.put(DeviceLocationsTable.COLLECTED_TIME, location.getCollectedTime().getTime());
		values.put(DeviceLocationsTable.RECEIVED_TIME, location.getReceivedTime().getTime());
		values.put(DeviceLocationsTable.SPEED, location.getSpeed());

		// Nullable fields are put only when present, so an absent tracker id or accuracy leaves
		// the column to its table default instead of storing a zero.
		if (location.getTrackerId() != null) {
			values.put(DeviceLocationsTable.TRACKER_ID, location.getTrackerId());
		}

		if (location.getAccuracy() != null) {
			values.put(DeviceLocationsTable.ACCURACY, location.getAccuracy());
		}

		if (location.getEvent() != null) {
			values.put(DeviceLocationsTable.EVENT, location.getEvent());
		}

		if (location.getEventDescription() != null) {
			values.put(DeviceLocationsTable.EVENT_DESCRIPTION, location.getEventDescription());
		}

		try {
			// insertOrThrow raises an SQLException on failure instead of returning -1; the finally
			// still closes the helper.
			database.insertOrThrow(DeviceLocationsTable.TABLE_NAME, null, values);
		} finally {
			DatabaseHelper.getInstance(context).close();
		}
	}

	/**
	 * Inserts a location for the given device, setting the sms status
	 *
	 * @param context the current context
	 * @param location the location
	 * @param fromSMS whether the location was received by SMS
	 */
	public void insertLocation(Context context, DeviceLocation location, boolean fromSMS) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(DeviceLocationsTable.DEVICE_ID, location.getDeviceId());
		values.put(DeviceLocationsTable.LATITUDE, location.getPosition().latitude);
		values.put(DeviceLocationsTable.LONGITUDE, location.getPosition().longitude);
		values.put(DeviceLocationsTable.COLLECTED_TIME, location.getCollectedTime().getTime());
		values.put(DeviceLocationsTable.RECEIVED_TIME, location.getReceivedTime().getTime());
		values.put(DeviceLocationsTable.SPEED, location.getSpeed());
		// The SMS-only query matches this column against 1 or NULL, so rows written with false are
		// the only ones it leaves out.
		values.put(DeviceLocationsTable.FROM_SMS, fromSMS);

		if (location.getTrackerId() != null) {
			values.put(DeviceLocationsTable.TRACKER_ID, location.getTrackerId());
		}

		if (location.getAccuracy() != null) {
			values.put(DeviceLocationsTable.ACCURACY, location.getAccuracy());
		}

		try {
			database.insertOrThrow(DeviceLocationsTable.TABLE_NAME, null, values);
		} finally {
			DatabaseHelper.getInstance(context).close();
		}
	}

	/**
	 * Gets the latest received location for the specified device
	 *
	 * @param context the current context
	 * @param deviceId the device id to retrieve the location
	 * @param onlyValid whether locations with zero latitude or longitude are skipped
	 * @return the location of the given device
	 */
	public DeviceLocation getLatestLocation(Context context, long deviceId, boolean onlyValid) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getReadableDatabase();

		String[] projection = new String[] {
			DeviceLocationsTable.LATITUDE,
			DeviceLocationsTable.LONGITUDE,
			DeviceLocationsTable.COLLECTED_TIME,
			DeviceLocationsTable.RECEIVED_TIME,
			DeviceLocationsTable.TRACKER_ID,
			DeviceLocationsTable.ACCURACY,
			DeviceLocationsTable.SPEED
		};

		// The device id is passed as a bound argument rather than concatenated into the selection.
		String[] args = new String[] { String.valueOf(deviceId) };
		String selection = DeviceLocationsTable.DEVICE_ID + "=?";

		// With onlyValid, a row is skipped when either latitude or longitude is exactly 0, so a
		// fix at lat 0, lon -46 is skipped as well as one at 0, 0.
		if (onlyValid) {
			selection += (String.format("AND %s != 0 AND %s != 0", DeviceLocationsTable.LATITUDE, DeviceLocationsTable.LONGITUDE));
		}

		Cursor cursor = null;
		DeviceLocation location = null;

		try {
			// Rows come newest-received first, and only the first row is read; ties on received
			// time come back in an order SQLite does not fix.
			cursor = database.query(DeviceLocationsTable.TABLE_NAME, projection, selection, args, null, null, DeviceLocationsTable.RECEIVED_TIME + " DESC");

			// With no matching row the method returns null rather than an empty object.
			if (cursor != null && cursor.moveToFirst()) {
				location = new DeviceLocation();
				location.setDeviceId(deviceId);
				location.setLatitude(cursor.getFloat(cursor.getColumnIndex(DeviceLocationsTable.LATITUDE)));
				location.setLongitude(cursor.getFloat(cursor.getColumnIndex(DeviceLocationsTable.LONGITUDE)));
				location.setCollectedTime(new Date(cursor.getLong(cursor.getColumnIndex(DeviceLocationsTable.COLLECTED_TIME))));
				location.setReceivedTime(new Date(cursor.getLong(cursor.getColumnIndex(DeviceLocationsTable.RECEIVED_TIME))));
				location.setSpeed(cursor.getFloat(cursor.getColumnIndex(DeviceLocationsTable.SPEED)));

				int COLUMN_TRACKER_ID = cursor.getColumnIndex(DeviceLocationsTable.TRACKER_ID);
				int COLUMN_ACCURACY = cursor.getColumnIndex(DeviceLocationsTable.ACCURACY);

				// isNull is checked first because getLong on a NULL column returns 0, which would
				// turn a missing tracker id into a real-looking one.
				if (!cursor.isNull(COLUMN_TRACKER_ID)) {
					location.setTrackerId(cursor.getLong(COLUMN_TRACKER_ID));
				}

				if (!cursor.isNull(COLUMN_ACCURACY)) {
					location.setAccuracy(cursor.getFloat(COLUMN_ACCURACY));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(context).close();
		}

		return location;
	}

	/**
	 * Gets a list of locations for the given device received between the specified dates
	 *
	 * @param context the current context
	 * @param deviceId the device id to retrieve the locations
	 * @param startDate the range start date
	 * @param endDate the range end date
	 * @param limit the limit of results
	 * @return the list of locations of a given device
	 */
	public List<DeviceLocation> getLocations(Context context, long deviceId, Date startDate, Date endDate, Integer limit) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getReadableDatabase();
		// An empty list, never null, is returned when nothing matches.
		List<DeviceLocation> locations = new ArrayList<DeviceLocation>();

		String[] projection = new String[]{
			DeviceLocationsTable.LATITUDE,
			DeviceLocationsTable.LONGITUDE,
			DeviceLocationsTable.COLLECTED_TIME,
			DeviceLocationsTable.RECEIVED_TIME,
			DeviceLocationsTable.TRACKER_ID,
			DeviceLocationsTable.SPEED,
			DeviceLocationsTable.ACCURACY,
			DeviceLocationsTable.FROM_SMS,
			DeviceLocationsTable.EVENT,
			DeviceLocationsTable.EVENT_DESCRIPTION
		};

		// Both bounds are inclusive and compare received time in milliseconds, so a row received
		// exactly at endDate is included; startDate and endDate must be non-null.
		String selection = String.format("%s = ? AND %s >= ? AND %s <= ?", DeviceLocationsTable.DEVICE_ID, DeviceLocationsTable.RECEIVED_TIME, DeviceLocationsTable.RECEIVED_TIME);
		String[] args = new String[]{String.valueOf(deviceId), String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())};
		// Filtering is by received time, but the result is ordered by collected time, newest
		// first.
		String sortOrder = DeviceLocationsTable.COLLECTED_TIME + " DESC";

		// The limit rides on the sort string because query places it right after ORDER BY; limit
		// 50 gives "collected_time DESC LIMIT 50", and null returns every match.
		if (limit != null) {
			sortOrder += " LIMIT " + limit;
		}

		Cursor cursor = null;
		DeviceLocation location = null;

		try {
			cursor = database.query(DeviceLocationsTable.TABLE_NAME, projection, selection, args, null, null, sortOrder);

			// Column indexes are fetched once, after the cursor proves non-empty, and reused for
			// each row of the do-while loop.
			if (cursor != null && cursor.moveToFirst()) {
				final int COLUMN_LAT = cursor.getColumnIndex(DeviceLocationsTable.LATITUDE);
				final int COLUMN_LON = cursor.getColumnIndex(DeviceLocationsTable.LONGITUDE);
				final int COLUMN_COLLECTED_TIME = cursor.getColumnIndex(DeviceLocationsTable.COLLECTED_TIME);
				final int COLUMN_RECEIVED_TIME = cursor.getColumnIndex(DeviceLocationsTable.RECEIVED_TIME);
				final int COLUMN_SPEED = cursor.getColumnIndex(DeviceLocationsTable.SPEED);
				final int COLUMN_TRACKER_ID = cursor.getColumnIndex(DeviceLocationsTable.TRACKER_ID);
				final int COLUMN_ACCURACY = cursor.getColumnIndex(DeviceLocationsTable.ACCURACY);
				final int COLUMN_EVENT = cursor.getColumnIndex(DeviceLocationsTable.EVENT);
				final int COLUMN_EVENT_DESCRIPTION = cursor.getColumnIndex(DeviceLocationsTable.EVENT_DESCRIPTION);

				do {
					// A fresh DeviceLocation is made per row, so no list entry shares state with
					// another.
					location = new DeviceLocation();
					location.setDeviceId(deviceId);
					location.setLatitude(cursor.getFloat(COLUMN_LAT));
					location.setLongitude(cursor.getFloat(COLUMN_LON));
					location.setCollectedTime(new Date(cursor.getLong(COLUMN_COLLECTED_TIME)));
					location.setReceivedTime(new Date(cursor.getLong(COLUMN_RECEIVED_TIME)));
					location.setSpeed(cursor.getFloat(COLUMN_SPEED));

					if (!cursor.isNull(COLUMN_TRACKER_ID)) {
						location.setTrackerId(cursor.getLong(COLUMN_TRACKER_ID));
					}

					if (!cursor.isNull(COLUMN_ACCURACY)) {
						location.setAccuracy(cursor.getFloat(COLUMN_ACCURACY));
					}

					// Event and event description are only read here; the SMS-only query does not
					// project them, so its results leave them unset.
					if (!cursor.isNull(COLUMN_EVENT)) {
						location.setEvent(cursor.getInt(COLUMN_EVENT));
					}

					if (!cursor.isNull(COLUMN_EVENT_DESCRIPTION)) {
						location.setEventDescription(cursor.getString(COLUMN_EVENT_DESCRIPTION));
					}

					locations.add(location);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(context).close();
		}

		return locations;
	}

	/**
	 * Gets a list of locations received from SMS for the given device received between the specified dates
	 *
	 * @param context the current context
	 * @param deviceId the device id to retrieve the locations
	 * @param startDate the range start date
	 * @param endDate the range end date
	 * @param limit the limit of results
	 * @return the list of locations of a given device
	 */
	public List<DeviceLocation> getLocationsReceivedFromSMS(Context context, long deviceId, Date startDate, Date endDate, Integer limit) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getReadableDatabase();
		List<DeviceLocation> locations = new ArrayList<DeviceLocation>();

		String[] projection = new String[]{
			DeviceLocationsTable.LATITUDE,
			DeviceLocationsTable.LONGITUDE,
			DeviceLocationsTable.COLLECTED_TIME,
			DeviceLocationsTable.RECEIVED_TIME,
			DeviceLocationsTable.TRACKER_ID,
			DeviceLocationsTable.SPEED,
			DeviceLocationsTable.ACCURACY,
		};

		// Rows with FROM_SMS NULL match as well as those set to 1, and the batch insert and the
		// two-argument insertLocation never write that column.
		String selection = String.format("%s = ? AND %s >= ? AND %s <= ? AND (%s = 1 OR %s IS NULL)",
				DeviceLocationsTable.DEVICE_ID,
				DeviceLocationsTable.RECEIVED_TIME,
				DeviceLocationsTable.RECEIVED_TIME,
				DeviceLocationsTable.FROM_SMS,
				DeviceLocationsTable.FROM_SMS);

		String[] args = new String[]{String.valueOf(deviceId), String.valueOf(startDate.getTime()), String.valueOf(endDate.getTime())};
		String sortOrder = DeviceLocationsTable.COLLECTED_TIME + " DESC";

		// Same limit handling as getLocations: null means no limit.
		if (limit != null) {
			sortOrder += " LIMIT " + limit;
		}

		Cursor cursor = null;
		DeviceLocation location = null;

		try {
			cursor = database.query(DeviceLocationsTable.TABLE_NAME, projection, selection, args, null, null, sortOrder);

			if (cursor != null && cursor.moveToFirst()) {
				final int COLUMN_LAT = cursor.getColumnIndex(DeviceLocationsTable.LATITUDE);
				final int COLUMN_LON = cursor.getColumnIndex(DeviceLocationsTable.LONGITUDE);
				final int COLUMN_COLLECTED_TIME = cursor.getColumnIndex(DeviceLocationsTable.COLLECTED_TIME);
				final int COLUMN_RECEIVED_TIME = cursor.getColumnIndex(DeviceLocationsTable.RECEIVED_TIME);
				final int COLUMN_SPEED = cursor.getColumnIndex(DeviceLocationsTable.SPEED);
				final int COLUMN_TRACKER_ID = cursor.getColumnIndex(DeviceLocationsTable.TRACKER_ID);
				final int COLUMN_ACCURACY = cursor.getColumnIndex(DeviceLocationsTable.ACCURACY);

				do {
					location = new DeviceLocation();
					location.setDeviceId(deviceId);
					location.setLatitude(cursor.getFloat(COLUMN_LAT));
					location.setLongitude(cursor.getFloat(COLUMN_LON));
					location.setCollectedTime(new Date(cursor.getLong(COLUMN_COLLECTED_TIME)));
					location.setReceivedTime(new Date(cursor.getLong(COLUMN_RECEIVED_TIME)));
					location.setSpeed(cursor.getFloat(COLUMN_SPEED));

					if (!cursor.isNull(COLUMN_TRACKER_ID)) {
						location.setTrackerId(cursor.getLong(COLUMN_TRACKER_ID));
					}

					if (!cursor.isNull(COLUMN_ACCURACY)) {
						location.setAccuracy(cursor.getFloat(COLUMN_ACCURACY));
					}

					// Each row is rebuilt the same way as in getLocations, minus the event fields.
					locations.add(location);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(context).close();
		}

		return locations;
	}

	/**
	 * Delete the specified locations for a given device.
	 *
	 * @param context the current context
	 * @param deviceId the device id to delete locations
	 * @param rows the amount of locations to be deleted
	 */
	public void deleteRecentLocations(Context context, long deviceId, int rows) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		// The subquery picks the device's rows with the greatest collected time; with rows 3 and
		// five stored rows, the three newest-collected are deleted by rowid. With rows 0, LIMIT 0
		// deletes none. A negative value means no limit in SQLite, so all of the device's rows go.
		String where = String.format("%s = ? AND rowid IN(SELECT rowid FROM %s WHERE %s = ? ORDER BY %s DESC LIMIT %s)",
									 DeviceLocationsTable.DEVICE_ID,
									 DeviceLocationsTable.TABLE_NAME,
									 DeviceLocationsTable.DEVICE_ID,
									 DeviceLocationsTable.COLLECTED_TIME,
									 String.valueOf(rows));
		// Two copies of the device id fill the outer and inner placeholders in order.
		String[] args = new String[]{ String.valueOf(deviceId), String.valueOf(deviceId) };

		try {
			// The row count returned by delete is not passed back to the caller.
			database.delete(DeviceLocationsTable.TABLE_NAME, where, args);
		} finally {
			DatabaseHelper.getInstance(context).close();
		}
	}

	/**
	 * Delete the locations older then 60 days of the current date for a given device.
	 *
	 * @param context the current context
	 * @param deviceId the device id to delete locations
	 */
	public void cleanOldLocations(Context context, long deviceId) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		// Calendar.add keeps the time of day, so the cutoff is exactly LOCATION_PERSIST_TIME days
		// before now, to the millisecond, not the start of that day.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -ConfigurationConstants.LOCATION_PERSIST_TIME);

		// The comparison is strict and uses collected time: with a 60-day setting, a row collected
		// exactly 60 days ago at this moment survives, and one a millisecond older is deleted.
		String where = String.format("%s = ? AND %s < ?",
									 DeviceLocationsTable.DEVICE_ID,
									 DeviceLocationsTable.COLLECTED_TIME);
		String[] args = new String[]{ String.valueOf(deviceId), String.valueOf(cal.getTimeInMillis()) };

		try {
			database.delete(DeviceLocationsTable.TABLE_NAME, where, args);
		} finally {
			DatabaseHelper.getInstance(context).close();
		}
	}
}
