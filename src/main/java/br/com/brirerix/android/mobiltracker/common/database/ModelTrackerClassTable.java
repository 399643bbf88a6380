/*
 * Column names for the join table pairing model ids with tracker class ids.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class ModelTrackerClassTable {

  public static final String TABLE_NAME = "MODEL_TRACKER_CLASS";

  public static final String MODEL_ID = "MODEL_ID";
  public static final String TRACKER_CLASS_ID = "TRACKER_CLASS_ID";
}
