/*
 * Seven distinct integer constants, 1 through 7, named after sync operations; they fit the
 * requestCode that ServerComm passes back to listeners.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

public class SyncConstants
{
    public static final int LOGIN = 1;
    public static final int MODELS_SYNC = 2;
    public static final int SEND_TRACKER = 3;
    public static final int TRACKERS_SYNC = 4;
    public static final int TRACKERS_BASIC_INFO_SYNC = 5;
    public static final int SET_3G_INTERVAL = 6;
    public static final int TRY_GET_TRACKER = 7;
}
