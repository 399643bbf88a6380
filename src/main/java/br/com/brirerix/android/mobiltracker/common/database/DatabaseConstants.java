/*
 * Database file name, schema version and asset script names that DatabaseHelper uses to create and
 * upgrade the schema.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class DatabaseConstants {

  public static final String DATABASE_NAME = "MOBILTRACK_2.db";
  /**
   * Raising this makes onUpgrade run one upgrade script for each version from the old one up to
   * this value minus one.
   */
  public static final int DATABASE_VERSION = 24;
  public static final String DATABASE_CREATION_SCRIPT_NAME = "mobiltracker_create.sql";
  /**
   * %d takes each old version in turn; going from 23 to 24 runs mobiltrack_upgrade-23.sql.
   */
  public static final String DATABASE_UPDATE_SCRIPT_NAME = "mobiltrack_upgrade-%d.sql";

}
