/*
 * Holds int constants for monitor service message types, plus a factor for converting seconds to
 * milliseconds. No constant uses the value 5.
 */
package br.com.brirerix.android.mobiltracker.common.model.enumerations;

public final class MonitorServiceType {

    public static final int MILLISECONDS_PER_SECOND = 1000;

    public static final int CONNECT = 0;
    public static final int DISCONNECT = 1;
    public static final int START_TRACKER = 2;
    public static final int STOP_TRACKER = 3;
    public static final int SET_INTERVAL = 4;
    public static final int STATUS = 6;
    public static final int SET_LAST_LOCATION = 7;
    public static final int LAST_LOCATION = 8;
    public static final int TRACKER_ERROR = 9;
    public static final int DEVICE_ERROR = 10;

}
