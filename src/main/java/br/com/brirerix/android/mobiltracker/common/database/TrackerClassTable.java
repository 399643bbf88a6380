/*
 * Column names for the tracker class table that TrackerClassDAL replaces and queries.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class TrackerClassTable {

  public static final String TABLE_NAME = "TRACKER_CLASS";

  /**
   * CommandTable's TRACKER_CLASS column holds this id to link each command to its class.
   */
  public static final String ID = "TRACKER_CLASS_ID";
  public static final String NAME = "NAME";
  public static final String DATE_FORMAT = "DATE_FORMAT";
}
