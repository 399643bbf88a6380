package br.com.brirerix.android.mobiltracker.common.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import br.com.brirerix.android.mobiltracker.common.database.DatabaseHelper;
import br.com.brirerix.android.mobiltracker.common.database.SMSLogTable;
import br.com.brirerix.android.mobiltracker.common.model.SMSLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Data access class for {@link SMSLog} entity
 */
public class SMSLogDAL {

	/**
	 * Age limit in days used by cleanOldSMS.
	 */
	private static final int SMS_LOG_PERSIST_TIME = 30;		// Keep the SMS log for the last 30 days

	private String[] PROJECTION = {
		SMSLogTable._ID,
		SMSLogTable.DEVICE_ID,
		SMSLogTable.SMS_MSG_CODE,
		SMSLogTable.TIMESTAMP,
		SMSLogTable.SENT,
		SMSLogTable.SMS_MESSAGE,
	};

	/**
	 * Inserts a log for the given SMS
	 *
	 * @param context the current context
	 * @param log the SMS log
	 * @return the id of the record inserted
	 */
	public long insertLog(Context context, SMSLog log) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(SMSLogTable.DEVICE_ID, log.getDeviceId());
		values.put(SMSLogTable.SMS_MSG_CODE, log.getMessageCode());
		values.put(SMSLogTable.SMS_MESSAGE, log.getMessage());
		// ContentValues stores SENT as 1 or 0, and getLogs reads it back as a value greater than
		// 0.
		values.put(SMSLogTable.SENT, log.getSent());
		values.put(SMSLogTable.TIMESTAMP, log.getTimestamp().getTime());

		try {
			return database.insertOrThrow(SMSLogTable.TABLE_NAME, null, values);
		} finally {
			DatabaseHelper.getInstance(context).close();
		}
	}


	/**
	 * Retrieves SMS logged for a given device and a permissive period of time
	 *
	 * @param context the current context
	 * @param deviceId the device ID
	 * @param startDate the initial timestamp
	 * @param endDate the final timestamp
	 * @return A list of SMS logs
	 */
	public List<SMSLog> getLogs(Context context, long deviceId, Date startDate, Date endDate) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getReadableDatabase();
		List<SMSLog> logs = new ArrayList<SMSLog>();

		String selection = String.format(" %s = ?", SMSLogTable.DEVICE_ID);

		List<String> args = new ArrayList<String>();
		args.add(String.valueOf(deviceId));

		// A null startDate or endDate drops that bound, so passing both as null returns every log
		// for the device.
		if (startDate != null) {
			selection += String.format(" AND %s >= ?", SMSLogTable.TIMESTAMP);
			args.add(String.valueOf(startDate.getTime()));
		}

		if (endDate != null) {
			selection += String.format(" AND %s <= ?", SMSLogTable.TIMESTAMP);
			args.add(String.valueOf(endDate.getTime()));
		}

		// Newest first.
		String sortOrder = String.format("%s DESC", SMSLogTable.TIMESTAMP);

		Cursor cursor = null;
		SMSLog log = null;

		try {
			cursor = database.query(SMSLogTable.TABLE_NAME, PROJECTION, selection, args.toArray(new String[args.size()]), null, null, sortOrder);

			if (cursor != null && cursor.moveToFirst()) {
				int COLUMN_SMSLOG_ID = cursor.getColumnIndex(SMSLogTable._ID);
				int COLUMN_SMSLOG_DEVICE_ID = cursor.getColumnIndex(SMSLogTable.DEVICE_ID);
				int COLUMN_SMSLOG_MSG = cursor.getColumnIndex(SMSLogTable.SMS_MESSAGE);
				int COLUMN_SMSLOG_TIMESTAMP = cursor.getColumnIndex(SMSLogTable.TIMESTAMP);
				int COLUMN_SMSLOG_SENT = cursor.getColumnIndex(SMSLogTable.SENT);

				// The SMS_MSG_CODE index is looked up again for every row, unlike the other
				// columns.
				do {
					log = new SMSLog(cursor.getLong(COLUMN_SMSLOG_ID),
									cursor.getLong(COLUMN_SMSLOG_DEVICE_ID),
									cursor.getString(COLUMN_SMSLOG_MSG),
									cursor.getInt(cursor.getColumnIndex(SMSLogTable.SMS_MSG_CODE)),
									new Date(cursor.getLong(COLUMN_SMSLOG_TIMESTAMP)),
									cursor.getInt(COLUMN_SMSLOG_SENT) > 0);

					logs.add(log);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			DatabaseHelper.getInstance(context).close();
		}

		return logs;
	}


	/**
	 * Delete SMS older then 30 days of the current date for a given device.
	 *
	 * @param context the current context
	 * @param deviceId the device id to delete logs
	 */
	public void cleanOldSMS(Context context, long deviceId) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		Calendar cal = Calendar.getInstance();
		// The cutoff is now minus 30 days. Logs with a TIMESTAMP strictly before it are deleted.
		cal.add(Calendar.DATE, SMS_LOG_PERSIST_TIME * (-1)); // 30 days ago

		String where = String.format("%s = ? AND %s < ?",
									 SMSLogTable.DEVICE_ID,
									 SMSLogTable.TIMESTAMP);
		String[] args = new String[]{ String.valueOf(deviceId), String.valueOf(cal.getTimeInMillis()) };

		try {
			database.delete(SMSLogTable.TABLE_NAME, where, args);
		} finally {
			DatabaseHelper.getInstance(context).close();
		}
	}


	/**
	 * Delete the SMS logs with the given ids
	 *
	 * @param context the current context
	 * @param logs the list of SMS log ids that will be deleted
	 */
	public void delete(Context context, List<Long> logs) {
		SQLiteDatabase database = DatabaseHelper.getInstance(context).getWritableDatabase();

		// The ids are joined into the IN list as text, for example "SMSLOG_ID in (4,7,9)". An
		// empty list gives "in ()", which SQLite treats as false, so nothing is deleted.
		String where = SMSLogTable._ID + " in (" + TextUtils.join(",", logs).toString() + ")";

		try {
			database.delete(SMSLogTable.TABLE_NAME, where, null);
		} finally {
			DatabaseHelper.getInstance(context).close();
		}
	}
}
