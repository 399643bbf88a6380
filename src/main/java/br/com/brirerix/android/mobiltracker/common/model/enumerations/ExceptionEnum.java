/*
 * Pairs each outcome constant with a fixed integer code and turns codes back into constants. The
 * codes are not contiguous: they run from -3 to 5, then 12 to 14, 16, 20, 24, 25 and 28.
 */
package br.com.brirerix.android.mobiltracker.common.model.enumerations;

public enum ExceptionEnum {
	COMMUNICATION_ERROR(-3), NO_SERVER_RESPONSE(-2), NO_INTERNET_CONNECTION(-1), SUCCESS(0), LOGIN_ERROR(1), INVALID_TOKEN(2), GENERATE_TOKEN_ERROR(3), TRACKER_NOT_FOUND(4), GENERIC_ERROR(5), NO_DEFINED_CLASS_FOR_TRACKER(12), IMEI_INVALID(13), PHONE_INVALID(
			14), UNAUTHORIZED_CHECKING(16), DEVICES_LIMIT_FOR_PLAN_REACHED(20), LOGIN_ERROR_NOT_ALLOWED_APP(24), USER_IS_BLOCKED(25), USER_IS_INACTIVE(28);

	private final int code;

	private ExceptionEnum(final int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Any code without a constant, such as 6 or 99, falls back to GENERIC_ERROR, so callers never
	 * get null. This differs from the other lookups in this package, which return null for unknown
	 * codes.
	 */
	public static ExceptionEnum getExceptionEnum(final int code) {
		switch (code) {
		case -3:
			return COMMUNICATION_ERROR;
		case -2:
			return NO_SERVER_RESPONSE;
		case -1:
			return NO_INTERNET_CONNECTION;
		case 0:
			return SUCCESS;
		case 1:
			return LOGIN_ERROR;
		case 2:
			return INVALID_TOKEN;
		case 3:
			return GENERATE_TOKEN_ERROR;
		case 4:
			return TRACKER_NOT_FOUND;
		case 5:
			return GENERIC_ERROR;
		case 12:
			return NO_DEFINED_CLASS_FOR_TRACKER;
		case 13:
			return ExceptionEnum.IMEI_INVALID;
		case 14:
			return PHONE_INVALID;
		case 16:
			return UNAUTHORIZED_CHECKING;
		case 20:
			return DEVICES_LIMIT_FOR_PLAN_REACHED;
		case 24:
			return LOGIN_ERROR_NOT_ALLOWED_APP;
		case 25:
			return USER_IS_BLOCKED;
		case 28:
			return USER_IS_INACTIVE;
		default:
			return GENERIC_ERROR;
		}
	}
}
