/*
 * Notification kinds, each carrying the integer code used to identify it.
 */
package br.com.brirerix.android.mobiltracker.common.model.enumerations;

public enum NotificationType {
    TRACKER_LOCATION(0),
    TRACKER_EDITED(1),
    TRACKER_REMOVED(2),
    REQUEST_LOGS(3),
    GENERIC_WARNINGS(4);

    private int code;

    NotificationType(int notificationType) {
        this.code = notificationType;
    }

    public int getCode() {
        return code;
    }

    /**
     * Codes 0 to 4 map one-to-one. Any other code returns null, so callers must check for null
     * before using the result.
     */
    public static NotificationType getNotificationType(int code) {
        switch (code) {
            case 0:
                return TRACKER_LOCATION;
            case 1:
                return TRACKER_EDITED;
            case 2:
                return TRACKER_REMOVED;
            case 3:
                return REQUEST_LOGS;
            case 4:
                return GENERIC_WARNINGS;
            default:
                return null;
        }
    }
}
