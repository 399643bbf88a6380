/*
 * Column names for the model table, with its key column MODEL_ID.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class ModelTable {

  public static final String TABLE_NAME = "MODEL";

  public static final String _ID = "MODEL_ID";
  public static final String NAME = "NAME";
  public static final String TYPE = "TYPE";
}
