/*
 * Stores device records and a login token in SQLite, and maps rows back into Device and AuthToken
 * objects. Every public method gets the database from the shared DatabaseHelper singleton, does
 * its work, and calls close on the helper in a finally block, so each call stands alone and needs
 * no setup or teardown from the caller. Writes that span several statements (bulk upsert, token
 * replacement, device removal with its child rows) run in one transaction, so a failure partway
 * commits none of them. Readers leave optional fields unset when their column is NULL, and a phone
 * number stored as "" comes back as null.
 */
package br.com.brirerix.android.mobiltracker.common.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.brirerix.android.mobiltracker.common.database.DatabaseHelper;
import br.com.brirerix.android.mobiltracker.common.database.DeviceLocationsTable;
import br.com.brirerix.android.mobiltracker.common.database.DeviceTable;
import br.com.brirerix.android.mobiltracker.common.database.LocationsSynchronizationTable;
import br.com.brirerix.android.mobiltracker.common.database.SMSLogTable;
import br.com.brirerix.android.mobiltracker.common.model.APN;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.TrackerClass;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommunicationMode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no fields, so one instance can serve any number of calls; every method takes the Context
 * it needs to reach the database.
 */
public class DeviceDAL {

	/**
	 * Writes the whole list in one transaction through a single reusable InsertHelper. If any row
	 * throws, endTransaction runs without the success mark, so none of the list is committed.
	 * Every device must have a non-null last update date, or the loop throws a
	 * NullPointerException.
	 */
	public void insertOrUpdate(Context ctx, List<Device> devices) {

		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getWritableDatabase();

		try {
			db.beginTransaction();

			DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
					DeviceTable.TABLE_NAME);

			// Column indexes are resolved once before the loop, so each row only binds values by
			// index.
			final int modelIdColumn = ih.getColumnIndex(DeviceTable.MODEL_ID);
			final int nameColumn = ih.getColumnIndex(DeviceTable.NAME);
			final int phoneNumberColumn = ih
					.getColumnIndex(DeviceTable.PHONE_NUMBER);
			final int passwordColumn = ih.getColumnIndex(DeviceTable.PASSWORD);
			final int lastModifiedColumn = ih
					.getColumnIndex(DeviceTable.LAST_MODIFIED);
			final int imeiColumn = ih.getColumnIndex(DeviceTable.IMEI);
			final int trackerClassIdColumn = ih
					.getColumnIndex(DeviceTable.TRACKER_CLASS_ID);
			final int apnUrlColumn = ih.getColumnIndex(DeviceTable.APN_URL);
			final int apnUserColumn = ih.getColumnIndex(DeviceTable.APN_USER);
			final int apnPasswordColumn = ih
					.getColumnIndex(DeviceTable.APN_PASSWORD);
			final int trackingIntervalColumn = ih
					.getColumnIndex(DeviceTable.TRACKING_INTERVAL);
			final int trackerIdColumn = ih.getColumnIndex(DeviceTable.TRACKER_ID);
			final int activatedColumn = ih.getColumnIndex(DeviceTable.ACTIVATED);
			final int idColumn = ih.getColumnIndex(DeviceTable._ID);
			final int timezoneColumn = ih.getColumnIndex(DeviceTable.TIME_ZONE);
			
			for (Device device : devices) {
				// A device that already has an id is written as a replace keyed by _ID, so a
				// stored row with that id is removed and rewritten rather than merged. Devices
				// with id 0 or below get a new row id from SQLite.
				if (device.getId() > 0) {
					ih.prepareForReplace();
					ih.bind(idColumn, device.getId());
				} else {
					ih.prepareForInsert();
				}
				
				ih.bind(modelIdColumn, device.getModelId());
				ih.bind(nameColumn, device.getName());
				// A missing phone number is stored as "", not NULL, because getDevice and
				// getAllDevices call length() on the value they read back.
				ih.bind(phoneNumberColumn, device.getPhoneNumber()!=null ? device.getPhoneNumber() : "");
				ih.bind(passwordColumn, device.getPassword());
				// The date is stored as epoch milliseconds, the same form the readers pass to new
				// Date(long).
				ih.bind(lastModifiedColumn, device.getLastUpdate().getTime());
				ih.bind(imeiColumn, device.getIMEI());
				ih.bind(trackingIntervalColumn, device.getTrackingInterval());
				ih.bind(activatedColumn, device.isActive());
				ih.bind(timezoneColumn, device.getTimeZone());

				// The APN, tracker class and tracker id columns are bound only when the device has
				// them.
				if (device.getAPN() != null) {
					ih.bind(apnUrlColumn, device.getAPN().getUrl());
					ih.bind(apnUserColumn, device.getAPN().getUser());
					ih.bind(apnPasswordColumn, device.getAPN().getPassword());
				}

				if (device.getTrackerClass() != null) {
					ih.bind(trackerClassIdColumn, device.getTrackerClass().getId());
				}

				if (device.getTrackerId() != null) {
					ih.bind(trackerIdColumn, device.getTrackerId());
				}
				
				ih.execute();
			}
			// The helper is closed before the transaction is marked successful; if an execute
			// throws, the finally block still ends the transaction.
			ih.close();

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
			DatabaseHelper.getInstance(ctx).close();
		}

	}
	
	/**
	 * Inserts one device outside any transaction and returns the new row id. insertOrThrow raises
	 * a SQLException on a constraint failure instead of returning -1. _ID is never put, so SQLite
	 * always assigns a fresh id, even when device.getId() is set.
	 */
	public long insert(Context ctx, Device device) {
		
		ContentValues values;
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getWritableDatabase();

		values = new ContentValues();
		values.put(DeviceTable.MODEL_ID, device.getModelId());
		values.put(DeviceTable.NAME, device.getName());
		values.put(DeviceTable.PHONE_NUMBER, device.getPhoneNumber()!=null ? device.getPhoneNumber() : "");
		values.put(DeviceTable.PASSWORD, device.getPassword());
		values.put(DeviceTable.LAST_MODIFIED, device
				.getLastUpdate().getTime());
		values.put(DeviceTable.TRACKING_INTERVAL,
				device.getTrackingInterval());
		values.put(DeviceTable.ACTIVATED, device.isActive());
		values.put(DeviceTable.TIME_ZONE, device.getTimeZone());
		
		if (device.getTrackerClass() != null) {
			values.put(DeviceTable.TRACKER_CLASS_ID, device
					.getTrackerClass().getId());
		}

		// Here IMEI is written only when it is non-empty, so both null and "" leave the column
		// unset. update writes it unconditionally.
		if (!TextUtils.isEmpty(device.getIMEI())) {
			values.put(DeviceTable.IMEI, device.getIMEI());
		}
		
		if (device.getTrackerId() != null) {
			values.put(DeviceTable.TRACKER_ID,
					device.getTrackerId());
		}

		if (device.getAPN() != null) {
			values.put(DeviceTable.APN_URL, device.getAPN()
					.getUrl());
			
			values.put(DeviceTable.APN_USER, device.getAPN()
					.getUser());
			
			values.put(DeviceTable.APN_PASSWORD, device
					.getAPN().getPassword());
		}
		
		try {
			return db.insertOrThrow(
					DeviceTable.TABLE_NAME, 
					null, values);
		} finally {
			DatabaseHelper.getInstance(ctx).close();
		}
	}
	
	/**
	 * Rewrites the row whose _ID equals device.getId() and returns how many rows changed: 1, or 0
	 * when no such row exists. Optional fields are put only when present. A device with a null
	 * APN, tracker class or tracker id therefore keeps the values already stored in those columns
	 * instead of clearing them.
	 */
	public int update(Context ctx, Device device) {

		ContentValues values;
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getWritableDatabase();

		values = new ContentValues();
		values.put(DeviceTable.MODEL_ID, device.getModelId());
		values.put(DeviceTable.NAME, device.getName());
		values.put(DeviceTable.PHONE_NUMBER, device.getPhoneNumber()!=null ? device.getPhoneNumber() : "");
		values.put(DeviceTable.PASSWORD, device.getPassword());
		// Unlike insert, IMEI is always put, so a null IMEI clears the stored value.
		values.put(DeviceTable.IMEI, device.getIMEI());
		values.put(DeviceTable.LAST_MODIFIED, device
				.getLastUpdate().getTime());
		values.put(DeviceTable.TRACKING_INTERVAL,
				device.getTrackingInterval());
		values.put(DeviceTable.ACTIVATED, device.isActive());
		values.put(DeviceTable.TIME_ZONE, device.getTimeZone());
		
		if (device.getTrackerClass() != null) {
			values.put(DeviceTable.TRACKER_CLASS_ID, device
					.getTrackerClass().getId());
		}

		if (device.getTrackerId() != null) {
			values.put(DeviceTable.TRACKER_ID,
					device.getTrackerId());
		}

		if (device.getAPN() != null) {
			values.put(DeviceTable.APN_URL, device.getAPN()
					.getUrl());
			values.put(DeviceTable.APN_USER, device.getAPN()
					.getUser());
			values.put(DeviceTable.APN_PASSWORD, device
					.getAPN().getPassword());
		}
		
		try {
			// The id is concatenated as a number, so it needs no quoting. It matches nothing when
			// the device has no id yet.
			return db.update(DeviceTable.TABLE_NAME, values, DeviceTable._ID + "="
					+ device.getId(), null);
		} finally {
			DatabaseHelper.getInstance(ctx).close();
		}
	}

	/**
	 * Returns the fully populated device with that _ID, or null when no row matches.
	 */
	public Device getDevice(Context ctx, long deviceId) {
		Device device = null;
		Cursor cursor = null;
		SQLiteDatabase db;

		db = DatabaseHelper.getInstance(ctx).getReadableDatabase();

		String selection = DeviceTable._ID + "=?";

		String[] selectionArgs = new String[] { String.valueOf(deviceId) };
		try {
			cursor = db.query(DeviceTable.TABLE_NAME,
							null, 
							selection, 
							selectionArgs,
							null, 
							null, 
							null);

			if (cursor != null && cursor.moveToFirst()) {
				device = new Device();
				device.setId(cursor.getLong(cursor.getColumnIndex(DeviceTable._ID)));
				device.setName(cursor.getString(cursor.getColumnIndex(DeviceTable.NAME)));
				device.setPassword(cursor.getString(cursor.getColumnIndex(DeviceTable.PASSWORD)));
				device.setPhoneNumber(cursor.getString(cursor.getColumnIndex(DeviceTable.PHONE_NUMBER)));
				device.setIMEI(cursor.getString(cursor.getColumnIndex(DeviceTable.IMEI)));
				device.setTrackingInterval(cursor.getInt(cursor.getColumnIndex(DeviceTable.TRACKING_INTERVAL)));
				device.setLastUpdate(new Date(cursor.getLong(cursor.getColumnIndex(DeviceTable.LAST_MODIFIED))));
				// Only a stored 1 counts as active. ACTIVATED is written from a boolean, so true
				// is stored as 1.
				device.setActive(cursor.getShort(cursor.getColumnIndex(DeviceTable.ACTIVATED)) == 1);
				device.setModelId(cursor.getLong(cursor.getColumnIndex(DeviceTable.MODEL_ID)));
				device.setTimeZone(cursor.getInt(cursor.getColumnIndex(DeviceTable.TIME_ZONE)));

				// Undoes the "" written for a missing phone number. A NULL in this column would
				// make getString return null, and length() would throw.
				if (device.getPhoneNumber().length() == 0) {
					device.setPhoneNumber(null);
				}

				// COMMUNICATION_MODE is written only by setCommunicationMode. Rows that never went
				// through it stay NULL, and the mode is left unset.
				int communicationModeColumn = cursor.getColumnIndex(DeviceTable.COMMUNICATION_MODE);
				if (!cursor.isNull(communicationModeColumn)) {
					device.setCommunicationMode(CommunicationMode.getCommunicationMode(cursor.getInt(communicationModeColumn)));
				}

				// Only the tracker class id is stored, so the TrackerClass returned here carries
				// its id and nothing else.
				int trackerClassIdColumn = cursor.getColumnIndex(DeviceTable.TRACKER_CLASS_ID);
				if (!cursor.isNull(trackerClassIdColumn)) {
					TrackerClass trackerClass = new TrackerClass();
					trackerClass.setId(cursor.getLong(trackerClassIdColumn));
					device.setTrackerClass(trackerClass);
				}

				// Whether an APN exists is decided by the password column alone. A row with a URL
				// and user but a NULL password yields no APN.
				int apnPasswordColumn = cursor.getColumnIndex(DeviceTable.APN_PASSWORD);
				if (!cursor.isNull(apnPasswordColumn)) {
					APN apn = new APN();
					apn.setPassword(cursor.getString(apnPasswordColumn));
					apn.setUrl(cursor.getString(cursor.getColumnIndex(DeviceTable.APN_URL)));
					apn.setUser(cursor.getString(cursor.getColumnIndex(DeviceTable.APN_USER)));
					device.setAPN(apn);
				}

				int trackerIdColumn = cursor.getColumnIndex(DeviceTable.TRACKER_ID);
				if (!cursor.isNull(trackerIdColumn)) {
					device.setTrackerId(cursor.getLong(trackerIdColumn));
				}
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(ctx).close();
		}

		return device;
	}

	/**
	 * Returns every device, ordered by tracker id, as an empty list when the table is empty. With
	 * fullInformation false, each Device carries only its id, last update and tracker id.
	 */
	public List<Device> getAllDevices(Context ctx, boolean fullInformation) {
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getReadableDatabase();

		List<Device> devices = new ArrayList<Device>();
		
		// devices without a tracker id are sorted last
		String orderBy = String.format("case when %1$s is null then %2$d else %1$s end", DeviceTable.TRACKER_ID, Long.MAX_VALUE);

		// A null projection makes the query return every column. The short projection keeps only
		// what the light mode fills in.
		String[] columns = null;
		if (!fullInformation) {
			columns = new String[] { DeviceTable._ID, 
									DeviceTable.TRACKER_ID,
									DeviceTable.LAST_MODIFIED };
		}

		Device device;
		Cursor cursor = null;
		TrackerClass trackerClass;
		
		try {	
			cursor = db.query(DeviceTable.TABLE_NAME,
						columns, 
						null, 
						null,
						null, 
						null, 
						orderBy);

			if (cursor != null && cursor.moveToFirst()) {
				// With the short projection, the columns that are not selected resolve to -1.
				// Those indexes are read only inside the fullInformation branch, so -1 never
				// reaches a cursor getter.
				final int idColumn = cursor.getColumnIndex(DeviceTable._ID);
				final int trackerIdColumn = cursor.getColumnIndex(DeviceTable.TRACKER_ID);
				final int lastModifiedColumn = cursor.getColumnIndex(DeviceTable.LAST_MODIFIED);
				final int nameColumn = cursor.getColumnIndex(DeviceTable.NAME);
				final int modelIdColumn = cursor.getColumnIndex(DeviceTable.MODEL_ID);
				final int phoneNumberColumn = cursor.getColumnIndex(DeviceTable.PHONE_NUMBER);
				final int passwordColumn = cursor.getColumnIndex(DeviceTable.PASSWORD);
				final int imeiColumn = cursor.getColumnIndex(DeviceTable.IMEI);
				final int trackerClassIdColumn = cursor.getColumnIndex(DeviceTable.TRACKER_CLASS_ID);
				final int apnUrlColumn = cursor.getColumnIndex(DeviceTable.APN_URL);
				final int apnUserColumn = cursor.getColumnIndex(DeviceTable.APN_USER);
				final int apnPasswordColumn = cursor.getColumnIndex(DeviceTable.APN_PASSWORD);
				final int trackingIntervalColumn = cursor.getColumnIndex(DeviceTable.TRACKING_INTERVAL);
				final int communicationModeColumn = cursor.getColumnIndex(DeviceTable.COMMUNICATION_MODE);
				final int activatedColumn = cursor.getColumnIndex(DeviceTable.ACTIVATED);
				final int timezoneColumn = cursor.getColumnIndex(DeviceTable.TIME_ZONE);
				// A do-while is used because moveToFirst has already placed the cursor on the
				// first row.
				do {

					device = new Device();
					device.setId(cursor.getLong(idColumn));
					device.setLastUpdate(new Date(cursor.getLong(lastModifiedColumn)));

					if (!cursor.isNull(trackerIdColumn)) {
						device.setTrackerId(cursor.getLong(trackerIdColumn));
					}
					
					if (fullInformation) {
						device.setName(cursor.getString(nameColumn));
						device.setPassword(cursor.getString(passwordColumn));
						device.setPhoneNumber(cursor.getString(phoneNumberColumn));
						device.setIMEI(cursor.getString(imeiColumn));
						device.setTrackingInterval(cursor.getInt(trackingIntervalColumn));
						device.setActive(cursor.getShort(activatedColumn) == 1);
						device.setModelId(cursor.getLong(modelIdColumn));
						device.setTimeZone(cursor.getInt(timezoneColumn));
						
						// Same "" to null conversion as in getDevice, with the same need for a
						// non-NULL stored value.
						if (device.getPhoneNumber().length() == 0) {
							device.setPhoneNumber(null);
						}

						if (!cursor.isNull(communicationModeColumn)) {
							device.setCommunicationMode(CommunicationMode.getCommunicationMode(cursor.getInt(communicationModeColumn)));	
						}

						if (!cursor.isNull(trackerClassIdColumn)) {
							trackerClass = new TrackerClass();
							trackerClass.setId(cursor.getLong(trackerClassIdColumn));
							device.setTrackerClass(trackerClass);
						}

						// As in getDevice, a non-NULL APN password alone decides whether an APN
						// object is attached.
						if (!cursor.isNull(apnPasswordColumn)) {
							APN apn = new APN();
							apn.setPassword(cursor.getString(apnPasswordColumn));
							apn.setUrl(cursor.getString(apnUrlColumn));
							apn.setUser(cursor.getString(apnUserColumn));
							device.setAPN(apn);
						}
					}

					devices.add(device);

				} while (cursor.moveToNext());

			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(ctx).close();
		}

		return devices;
	}

	/**
	 * Looks up a device by tracker id and fills only its id, active flag and tracker id; every
	 * other field keeps the Device defaults. Returns null when nothing matches. With several
	 * matches, the first row SQLite returns is used, since the query has no ordering.
	 */
	public Device getDeviceByTrackerId(Context ctx, long trackerId) {
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getReadableDatabase();

		Device device = null;
		String[] columns = new String[] { DeviceTable._ID,
										DeviceTable.TRACKER_ID,
										DeviceTable.ACTIVATED };
		Cursor cursor = null;
		String selection = DeviceTable.TRACKER_ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(trackerId) };
		try {
			cursor = db.query(DeviceTable.TABLE_NAME,
					columns, 
					selection, 
					selectionArgs, 
					null, 
					null, 
					null);

			if (cursor != null && cursor.moveToFirst()) {
				device = new Device();
				device.setId(cursor.getLong(cursor.getColumnIndex(DeviceTable._ID)));
				device.setActive(cursor.getShort(cursor.getColumnIndex(DeviceTable.ACTIVATED)) == 1);
				int idColumn = cursor.getColumnIndex(DeviceTable.TRACKER_ID);
				if (!cursor.isNull(idColumn)) {
					device.setTrackerId(cursor.getLong(idColumn));
				}
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(ctx).close();
		}

		return device;
	}

	/**
	 * Stores the mode's integer code, which getDevice and getAllDevices turn back into the mode
	 * with CommunicationMode.getCommunicationMode. communicationMode must be non-null. An unknown
	 * deviceId updates zero rows without any error.
	 */
	public void setCommunicationMode(Context ctx, long deviceId,
			CommunicationMode communicationMode) {
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(DeviceTable.COMMUNICATION_MODE, communicationMode.getCode());
		try {
			db.update(DeviceTable.TABLE_NAME, values, DeviceTable._ID + "="
					+ deviceId, null);
		} finally {
			DatabaseHelper.getInstance(ctx).close();
		}
	}

	/**
	 * Keeps AUTHDEVICE at one row: it deletes every row, then inserts the new token, in a single
	 * transaction. If the insert throws, the delete is rolled back and the previous token
	 * survives. VALID_TOKEN is not put here, so the new row gets whatever the table supplies for
	 * it.
	 */
	public void insertAuthDevice(Context ctx, AuthToken authToken) {
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("TOKEN", authToken.getToken());
		values.put("USERNAME", authToken.getUsername());
		values.put("USERID", authToken.getUserId());
		values.put("PARTNER_ID", authToken.getPartnerId());
		values.put("PHONE_VALID_PATTERN", authToken.getPhoneValidPattern());
		try {
			db.beginTransaction();
			db.delete("AUTHDEVICE", null, null);// truncate
			db.insertOrThrow("AUTHDEVICE", null, values);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			DatabaseHelper.getInstance(ctx).close();
		}
	}

	/**
	 * Replaces TOKEN on every AUTHDEVICE row, which after insertAuthDevice is at most one.
	 * VALID_TOKEN is left as it is, so an invalidated token stays invalid.
	 */
	public void updateLoginToken(Context ctx, String loginToken) {
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("TOKEN", loginToken);
		try {
			db.update("AUTHDEVICE", values, null, null);
		} finally {
			DatabaseHelper.getInstance(ctx).close();
		}
	}

	/**
	 * Returns the AUTHDEVICE row whose VALID_TOKEN is 1 when validToken is true, or 0 when it is
	 * false, and null when none matches. For example, after invalidateAuthDevice, a call with true
	 * returns null and a call with false returns the stored row.
	 */
	public AuthToken getAuthDevice(Context ctx, boolean validToken) {
		AuthToken loginToken = null;
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getReadableDatabase();

		String selection = "VALID_TOKEN" + "=?";
		// The flag is passed as the text "1" or "0" and compared against the VALID_TOKEN column.
		String[] selectionArgs = new String[] { validToken ? "1" : "0" };
		try {
			cursor = db.query(
					"AUTHDEVICE",
					null, 
					selection,
					selectionArgs,
					null, 
					null, 
					null);

			if (cursor != null && cursor.moveToFirst()) {
				loginToken = new AuthToken();
				loginToken.setToken(cursor.getString(cursor
						.getColumnIndex("TOKEN")));
				loginToken.setUsername(cursor.getString(cursor
						.getColumnIndex("USERNAME")));
				loginToken.setUserId(cursor.getString(cursor
						.getColumnIndex("USERID")));
				loginToken.setValid(cursor.getInt(cursor
						.getColumnIndex("VALID_TOKEN")) == 1);
				loginToken.setPartnerId(cursor.getString(cursor
						.getColumnIndex("PARTNER_ID")));
				loginToken.setPhoneValidPattern(cursor.getString(cursor
						.getColumnIndex("PHONE_VALID_PATTERN")));
			}
		}finally {

			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(ctx).close();
		}

		return loginToken;
	}

	/**
	 * Marks every token row invalid rather than deleting it, so the username and other fields can
	 * still be read with getAuthDevice(ctx, false).
	 */
	public void invalidateAuthDevice(Context ctx) {
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getWritableDatabase();
		try {
			ContentValues values = new ContentValues();
			values.put("VALID_TOKEN", 0);
			db.update("AUTHDEVICE", values, null, null);
		} finally {
			DatabaseHelper.getInstance(ctx).close();
		}
	}

	/**
	 * Returns the stored last-modified time for the device. When no row matches, it returns the
	 * epoch (new Date(0)), which compares earlier than any real timestamp.
	 */
	public Date getLastModified(Context ctx, long deviceId) {
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getWritableDatabase();

		Date date = new Date(0);
		String[] columns = new String[] {DeviceTable.LAST_MODIFIED};
		Cursor cursor = null;
		String selection = DeviceTable._ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(deviceId) };

		try {
			cursor = db.query(DeviceTable.TABLE_NAME,
					columns, 
					selection,
					selectionArgs,
					null, 
					null, 
					null);

			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(DeviceTable.LAST_MODIFIED);
				date = new Date(cursor.getLong(columnIndex));
			}
		} finally {

			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(ctx).close();
		}
		return date;
	}

	/**
	 * Deletes the device's rows in the locations synchronization, location history and SMS log
	 * tables, then the device row itself. All four deletes share one transaction, so either all of
	 * them are committed or none is.
	 */
	public void remove(Context ctx, long deviceId) {
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getWritableDatabase();

		String whereClause = DeviceTable._ID + "=" + String.valueOf(deviceId);
		String deviceLocationsHistoryWhereClause = DeviceLocationsTable.DEVICE_ID + "=" + String.valueOf(deviceId);
		String locationsSyncWhereClause = LocationsSynchronizationTable.DEVICE_ID + "=" + String.valueOf(deviceId);
		String smsLogWhereClause = SMSLogTable.DEVICE_ID + "=" + String.valueOf(deviceId);
		
		try {
			db.beginTransaction();

			db.delete(LocationsSynchronizationTable.TABLE_NAME, locationsSyncWhereClause, null);
			db.delete(DeviceLocationsTable.TABLE_NAME, deviceLocationsHistoryWhereClause, null);
			db.delete(SMSLogTable.TABLE_NAME, smsLogWhereClause, null);
			
			db.delete(DeviceTable.TABLE_NAME, whereClause, null);
			
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			DatabaseHelper.getInstance(ctx).close();
		}
	}

	/**
	 * Writes the flag as a boolean, which getDevice reads back as active only when the stored
	 * value is 1. An unknown deviceId updates zero rows without any error.
	 */
	public void updateActive(Context ctx, long deviceId, boolean active) {
		SQLiteDatabase db = DatabaseHelper.getInstance(ctx)
				.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(DeviceTable.ACTIVATED, active);
		try {
			db.update(DeviceTable.TABLE_NAME, values, DeviceTable._ID + "="
					+ String.valueOf(deviceId), null);
		} finally {
			DatabaseHelper.getInstance(ctx).close();
		}
	}

}
