/*
 * Persists tracker classes with their commands and reads one class back with the commands that fit
 * a model type. insert replaces both tables inside one transaction, so a failure rolls back to the
 * previous data. getTrackerClass runs two queries, the class row and then its commands, on one
 * reused cursor variable. Each method closes the helper in finally to balance the helper's
 * connection count.
 */
package br.com.brirerix.android.mobiltracker.common.dal;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.brirerix.android.mobiltracker.common.database.CommandTable;
import br.com.brirerix.android.mobiltracker.common.database.DatabaseHelper;
import br.com.brirerix.android.mobiltracker.common.database.TrackerClassTable;
import br.com.brirerix.android.mobiltracker.common.model.Command;
import br.com.brirerix.android.mobiltracker.common.model.TrackerClass;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;

import java.util.ArrayList;
import java.util.List;

public class TrackerClassDAL {

  /**
   * Commands are taken from each class's own command list, so every command is linked to the class
   * it came from. Command ids are not bound and are left to the table.
   */
  public void insert(Context ctx, List<TrackerClass> trackerClasses) {
    SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getWritableDatabase();
    List<Command> commands = new ArrayList<Command>();
    try {
      // FIXME Do not drop the model data every time, update it.
      db.beginTransaction();
      // Commands are deleted before tracker classes, and classes are inserted before commands, so
      // rows that refer to a class never outlive it or come before it.
      db.delete(CommandTable.TABLE_NAME, null, null);
      db.delete(TrackerClassTable.TABLE_NAME, null, null);
      // Insert the TrackerClass data.
      DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TrackerClassTable.TABLE_NAME);
      int idIndex = ih.getColumnIndex(TrackerClassTable.ID);
      int nameIndex = ih.getColumnIndex(TrackerClassTable.NAME);
      int dateFormatIndex = ih.getColumnIndex(TrackerClassTable.DATE_FORMAT);
      for (TrackerClass trackerClass : trackerClasses) {
        ih.prepareForInsert();
        ih.bind(idIndex, trackerClass.getId());
        ih.bind(nameIndex, trackerClass.getName());
        ih.bind(dateFormatIndex, trackerClass.getDateFormat());
        ih.execute();
        // Commands are gathered here and inserted in a second pass with a separate InsertHelper on
        // the command table.
        commands.addAll(trackerClass.getCommands());
      }
      ih.close();
      // Insert the Command data.
      ih = new DatabaseUtils.InsertHelper(db, CommandTable.TABLE_NAME);
      int formatIndex = ih.getColumnIndex(CommandTable.FORMAT);
      int trackerClassIdIndex = ih.getColumnIndex(CommandTable.TRACKER_CLASS);
      int typeIndex = ih.getColumnIndex(CommandTable.TYPE);
      int modelTypeIndex = ih.getColumnIndex(CommandTable.MODEL_TYPE);
      for (Command command : commands) {
        ih.prepareForInsert();
        ih.bind(formatIndex, command.getFormat());
        ih.bind(trackerClassIdIndex, command.getTrackerClass().getId());
        ih.bind(typeIndex, command.getType().getCode());
        ih.bind(modelTypeIndex, command.getModelType().getCode());
        ih.execute();
      }
      ih.close();
      // Without this call, endTransaction in finally rolls back both the deletes and the inserts.
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      DatabaseHelper.getInstance(ctx).close();
    }
  }

  /**
   * Returns null when no class has the id. A class whose commands don't match modelType is
   * returned with no commands.
   */
  public TrackerClass getTrackerClass(Context ctx, long id, ModelType modelType) {
    SQLiteDatabase db = DatabaseHelper.getInstance(ctx).getReadableDatabase();
    Cursor c = null;
    TrackerClass trackerClass = null;
    try {
      c = db.query(TrackerClassTable.TABLE_NAME, null, TrackerClassTable.ID + "=?",
          new String[] { String.valueOf(id) }, null, null, null);
      if (c != null) {
        if (c.moveToFirst()) {
          int idIndex = c.getColumnIndex(TrackerClassTable.ID);
          int nameIndex = c.getColumnIndex(TrackerClassTable.NAME);
          int dateFormatIndex = c.getColumnIndex(TrackerClassTable.DATE_FORMAT);
          trackerClass = new TrackerClass();
          trackerClass.setId(c.getLong(idIndex));
          trackerClass.setName(c.getString(nameIndex));
          trackerClass.setDateFormat(c.getString(dateFormatIndex));
        }
        c.close();
      }
      if (trackerClass != null) {
        // Keeps commands whose MODEL_TYPE has every bit of the requested code set. For example, a
        // stored 3 with code 1 gives 3 & 1 = 1, a match; a stored 2 gives 0, no match. The CAST
        // turns the string-bound arguments into integers so the bitwise test compares numbers.
        c = db.query(CommandTable.TABLE_NAME, null,
            CommandTable.TRACKER_CLASS + "=? AND (" + CommandTable.MODEL_TYPE
                + " & CAST(? AS INTEGER) = CAST(? AS INTEGER))", new String[] {
                String.valueOf(id), String.valueOf(modelType.getCode()),
                String.valueOf(modelType.getCode()) }, null, null, null);
        if (c != null && c.moveToFirst()) {
          int commandIdIndex = c.getColumnIndex(CommandTable.ID);
          int typeIndex = c.getColumnIndex(CommandTable.TYPE);
          int formatIndex = c.getColumnIndex(CommandTable.FORMAT);
          int modelTypeIndex = c.getColumnIndex(CommandTable.MODEL_TYPE);
          do {
            Command command = new Command();
            command.setId(c.getLong(commandIdIndex));
            command.setType(CommandType.getCommandType(c.getInt(typeIndex)));
            command.setTrackerClass(trackerClass);
            command.setModelType(ModelType.getModelType(c.getInt(modelTypeIndex)));
            // A NULL FORMAT leaves the command's format unset rather than setting it to null
            // explicitly.
            if (!c.isNull(formatIndex)) {
              command.setFormat(c.getString(formatIndex));
            }
            trackerClass.addCommand(command);
          } while (c.moveToNext());
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
      DatabaseHelper.getInstance(ctx).close();
    }
    return trackerClass;
  }
}
