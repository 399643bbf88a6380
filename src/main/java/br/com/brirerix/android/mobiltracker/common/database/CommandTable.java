/*
 * Column names for the command table, used by TrackerClassDAL to write and filter commands.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class CommandTable {

  public static final String TABLE_NAME = "COMMAND";

  public static final String ID = "COMMAND_ID";
  public static final String FORMAT = "FORMAT";
  public static final String TRACKER_CLASS = "TRACKER_CLASS";
  public static final String TYPE = "TYPE";
  /**
   * Holds a bit code that TrackerClassDAL matches bitwise against a requested model type.
   */
  public static final String MODEL_TYPE = "MODEL_TYPE";
}
