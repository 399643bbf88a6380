package br.com.brirerix.android.mobiltracker.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import br.com.brirerix.android.mobiltracker.common.configuration.ConfigurationConstants;
import br.com.brirerix.android.mobiltracker.common.logging.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String LOG_TAG = "DATABASE";
	
	/**
	 * volatile lets the double-checked creation in getInstance publish a fully built helper to
	 * other threads.
	 */
	private static volatile DatabaseHelper singleton = null;
	
	/**
	 * Counts database handles given out and not yet released through close(); only touched inside
	 * synchronized methods.
	 */
	private static int openConnections = 0;
	
	private Context context = null;

	private DatabaseHelper(Context context) {
		super(context, DatabaseConstants.DATABASE_NAME, null,
				DatabaseConstants.DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Returns a single instance of the database helper to be used to get access
	 * to the app database.
	 * 
	 * All database operations on each DAO or DAL must use the singleton
	 * database helper INSTANCE, perform the operation on a database returned by
	 * either {@link DatabaseHelper#getReadableDatabase()} or
	 * {@link DatabaseHelper#getWritableDatabase()} methods and then IMMEDIATELY
	 * call close() on the database helper.
	 * 
	 * @param context
	 *            a context, the application context is preferred
	 * @return A single instance to be used by all application components during
	 *         the application life cycle.
	 */
	public static DatabaseHelper getInstance(Context context) {
		// Only the first call's context is kept; contexts passed later are ignored.
		if (singleton == null) {
			synchronized (DatabaseHelper.class) {
				if (singleton == null) {
					singleton = new DatabaseHelper(context);
				}
			}
		}
		return singleton;
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#getReadableDatabase()
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// Every call must be matched by exactly one close(), or the database stays open or is
		// closed under another caller.
		openConnections++;
		return super.getReadableDatabase();
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#getWritableDatabase()
	 */
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		openConnections++;
		return super.getWritableDatabase();
	}
	
	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#close()
	 */
	@Override
	public synchronized void close() {
		// The underlying database closes only when the last outstanding handle is released.
		openConnections--;
		// Only close if there are no open connections. 
		if (openConnections == 0) {
			super.close();
		}
	}
	
	/**
	 * Builds the schema from the creation script in assets; a read failure aborts the open with a
	 * RuntimeException.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	  String createDatabaseFilePath = "database" + File.separator + DatabaseConstants.DATABASE_CREATION_SCRIPT_NAME;
	  try {
      List<String> sqlCommands = DatabaseSqlParser.parseSqlFile(createDatabaseFilePath, context.getAssets());
      for (String sql : sqlCommands) {
        Log.d(LOG_TAG, "onCreate: " + sql);
        db.execSQL(sql);
      }
    } catch (IOException e) {
      Log.e(LOG_TAG, "onCreate:", e);
      throw new RuntimeException(e);
    }
	}

  /* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version lower than the installed one is rejected.
		if (newVersion > oldVersion) {
		  upgradeDatabase(db, oldVersion, newVersion);
		} else if (newVersion == oldVersion){
			// Nothing needs to be done.
		} else {
			throw new IllegalStateException(
					"DatabaseHelper.onUpgrade: newVersion != oldVersion");
		}
	}

  /**
   * Runs the upgrade script of every version from oldVersion up to newVersion - 1.
   */
  private void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
    String scriptFilePathScheme = "database" + File.separator + "scripts" + File.separator +
        DatabaseConstants.DATABASE_UPDATE_SCRIPT_NAME;
    // Scripts are named by the version being left, e.g. going from 22 to 24 runs
    // mobiltrack_upgrade-22.sql then mobiltrack_upgrade-23.sql.
    for (int i = oldVersion; i < newVersion; i++) {
      String scriptFilePath = String.format(Locale.US, scriptFilePathScheme, i);
      try {
        List<String> sqlCommands = DatabaseSqlParser.parseSqlFile(scriptFilePath, context.getAssets());
        for (String sql : sqlCommands) {
          Log.d(LOG_TAG, "upgradeDatabase: " + sql);
          db.execSQL(sql);
        }
      } catch (IOException e) {
        Log.e(LOG_TAG, "upgradeDatabase:", e);
        throw new RuntimeException(e);
      }
    }
  }

  /**
	 * Creates a copy of the current database to the SD card.
	 */
	public static void backupDatabase(Context context) {
		File dbFile = context.getDatabasePath(DatabaseConstants.DATABASE_NAME);
		final File backupLocation = new File(
				Environment.getExternalStorageDirectory(),
				ConfigurationConstants.EXTERNAL_SD_BASE_DIR + File.separator
						+ "backup");
		FileOutputStream output = null;
		InputStream input = null;
		try {
			// mkdirs also returns false when the directory already exists, so this only warns.
			if (!backupLocation.mkdirs()) {
				Log.w(LOG_TAG, "backupDatabase: File#mkdirs() returned false");
			}
			input = new FileInputStream(dbFile);
			output = new FileOutputStream(new File(backupLocation,
					"backup_mobiltracker.db"));
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the copy.
			while ((length = input.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}

		} catch (IOException e) {
			Log.e(LOG_TAG, "backupDatabase: ", e);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException io) {
				}
			}
			if (output != null) {
				try {
					output.close();
				} catch (IOException io) {
				}
			}
		}
	}
}
