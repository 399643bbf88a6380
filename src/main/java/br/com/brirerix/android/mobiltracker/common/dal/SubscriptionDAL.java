/*
 * Stores and loads the app's single subscription record through the shared DatabaseHelper. insert
 * clears the table before writing, so get only ever reads the first row. Both methods open the
 * database and close the helper in a finally block. This keeps the helper's open-connection count
 * balanced, so the real close happens only when the last user finishes.
 */
package br.com.brirerix.android.mobiltracker.common.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.brirerix.android.mobiltracker.common.database.DatabaseHelper;
import br.com.brirerix.android.mobiltracker.common.database.SubscriptionTable;
import br.com.brirerix.android.mobiltracker.common.model.Subscription;

import java.util.Date;

public class SubscriptionDAL {

  /**
   * Returns the new row id. The insert happens without a transaction, so if insertOrThrow fails
   * after the delete, the table is left empty.
   */
  public long insert(Context ctx, Subscription subscription) {
    SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getWritableDatabase();
    try {
      // Dropping every existing row first keeps at most one subscription stored.
      db.delete(SubscriptionTable.TABLE_NAME, null, null);
      ContentValues values = new ContentValues();
      // Both limit columns are always written as 0 here, whatever the model holds.
      values.put(SubscriptionTable.DEVICES_LIMIT, 0);
      // With no end date the END column stays unset, and get leaves the end null when it reads
      // that column back as NULL.
      if (subscription.getEnd() != null) {
        values.put(SubscriptionTable.END, subscription.getEnd().getTime());
      }
      values.put(SubscriptionTable.HISTORY_DAYS, subscription.getHistoryDays());
      values.put(SubscriptionTable.START, subscription.getStart().getTime());
      values.put(SubscriptionTable.TRACKERS_LIMIT, 0);
      values.put(SubscriptionTable.SHOW_ADVERTISINGS, subscription.mustShowAdvertisings());
      // -1 marks "no support type", so the column is left out; get turns a NULL SUPPORT_TYPE back
      // into -1, keeping the round trip symmetric.
      if(subscription.getSupportType() != -1){
    	  values.put(SubscriptionTable.SUPPORT_TYPE, subscription.getSupportType());
      }
      return db.insertOrThrow(SubscriptionTable.TABLE_NAME, null, values);
    } finally {
      DatabaseHelper.getInstance(ctx).close();
    }
  }

  /**
   * Returns null when the table has no rows; otherwise builds the subscription from the first row
   * only.
   */
  public Subscription get(Context ctx) {
    SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
    Cursor c = null;
    Subscription subscription = null;
    try {
      c = db.query(SubscriptionTable.TABLE_NAME, null, null, null, null, null,
          null);
      if (c != null && c.moveToFirst()) {
        int end = c.getColumnIndex(SubscriptionTable.END);
        int historyDays = c.getColumnIndex(SubscriptionTable.HISTORY_DAYS);
        int start = c.getColumnIndex(SubscriptionTable.START);
        int showAdsCol = c.getColumnIndex(SubscriptionTable.SHOW_ADVERTISINGS);
        int supportTypeCol = c.getColumnIndex(SubscriptionTable.SUPPORT_TYPE);
        subscription = new Subscription();
        if (!c.isNull(end)) {
          subscription.setEnd(new Date(c.getLong(end)));
        }
        subscription.setHistoryDays(c.getInt(historyDays));
        subscription.setStart(new Date(c.getLong(start)));
        // Only a stored 1 counts as true; 0 or any other integer gives false.
        subscription.setShowAdvertisings(c.getInt(showAdsCol) == 1);
        if(c.isNull(supportTypeCol)){
        	subscription.setSupportType(-1);
        } else {
        	subscription.setSupportType(c.getInt(supportTypeCol));
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
      DatabaseHelper.getInstance(ctx).close();
    }
    return subscription;
  }
}
