/*
 * Column names for the SMS log table, whose table name is mixed-case SMSLog.
 */
package br.com.brirerix.android.mobiltracker.common.database;

public class SMSLogTable {
  
  public static final String TABLE_NAME = "SMSLog";
  
  public static final String _ID = "SMSLOG_ID";

  public static final String TIMESTAMP = "TIMESTAMP";

  public static final String SENT = "SENT";

  /**
   * The message text lives in the SMS_MSG column, separate from SMS_MSG_CODE.
   */
  public static final String SMS_MESSAGE = "SMS_MSG";

  public static final String DEVICE_ID = "DEVICE_ID";
  
  public static final String SMS_MSG_CODE = "SMS_MSG_CODE";
  
}
