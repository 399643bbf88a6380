/*
 * Lists the commands and responses exchanged with a tracker, each tagged with an int code and
 * Android string resources. Every constant has a log resource id. Constants whose names end in
 * _REQUEST, plus TIMEZONE_SET and SET_APN_USER_PASSWORD_RESPONSE, use the four-argument
 * constructor and also get a title and a description resource; all the others leave those two
 * null. getCommandType turns an int back into its constant through an explicit switch. The switch
 * and the codes given to the constructors must therefore be kept in step by hand, and a new
 * constant needs a new case.
 */
package br.com.brirerix.android.mobiltracker.common.model.enumerations;

import br.com.brirerix.android.mobiltracker.R;

/**
 * Enumerate com tipos de comandos do(para) servidor(client) do MobilTracker.
 * 
 */
public enum CommandType {
	
	/**
	 * Code 0 is also what getCommandType returns for any code it does not map, so this constant
	 * doubles as the result for unrecognised input.
	 */
	UNKNOWN_COMMAND(0, R.string.unknown_command),
	
	/**
	 * Codes 1 to 11 are responses built with the two-argument constructor, so their title and
	 * description resources are null.
	 */
	BEGIN_RESPONSE(1, R.string.begin_response),
	APN_RESPONSE(2, R.string.apn_response),
	CHECK_RESPONSE(3, R.string.check_response),
	IMEI_RESPONSE(4, R.string.imei_response),
	POSITION_RESPONSE(5, R.string.position_response),
	NO_POSITION_RESPONSE(6, R.string.no_position_response),
	PASSWORD_RESPONSE(7, R.string.password_response),
	ADD_ADMIN_RESPONSE(8, R.string.add_admin_response),
	STOP_TRACKING_RESPONSE(9, R.string.stop_tracking_response),
	TIMEZONE_RESPONSE(10, R.string.timezone_response),
	FAIL_RESPONSE(11, R.string.fail_response),
	
	/**
	 * From 12 to 22 each entry is a request and passes four ints in constructor order: code, log
	 * resource, then title and description. The log resource comes before the title.
	 */
	BEGIN_REQUEST(12, R.string.begin_request, R.string.command_begin , R.string.command_begin_description),
	CHECK_REQUEST(13, R.string.check_request, R.string.command_check, R.string.command_check_description),
	START_TRACKING_REQUEST(14, R.string.start_tracking_request, R.string.command_start_tracking, 
			R.string.command_start_tracking_description),
	ADD_ADMIN_REQUEST(15, R.string.add_admin_request, R.string.command_add_admin, 
			R.string.command_add_admin_description),
	CURRENT_LOCATION_REQUEST(16, R.string.current_location_request, R.string.command_current_location, 
			R.string.command_current_location_description),
	ADD_ADMIN_IP_REQUEST(17, R.string.add_admin_ip_request, R.string.command_add_admin_ip, 
			R.string.command_add_admin_ip_description),
	STOP_TRACKING_REQUEST(18, R.string.stop_tracking_request, R.string.command_stop_tracking, 
			R.string.command_stop_tracking_description),
	TIMEZONE_SET(19, R.string.timezone_set, R.string.command_timezone, R.string.command_timezone_description),
	IMEI_REQUEST(20, R.string.imei_request, R.string.command_imei, R.string.command_imei_description),
	GPRS_MODE_REQUEST(21, R.string.gprs_mode_request, R.string.command_gprs_mode, 
			R.string.command_gprs_mode_description),
	PASSWORD_CHANGE_REQUEST(22, R.string.password_change_request, R.string.command_password_change, 
			R.string.command_password_change_description),
	
	/**
	 * From here the codes keep rising, but requests and responses are mixed. Whether an entry has
	 * a title depends on which constructor it uses, not on its code range.
	 */
	ADD_ADMIN_IP_RESPONSE(23, R.string.add_admin_ip_response),
	SET_APN_USER_REQUEST(24, R.string.set_apn_user_request, R.string.command_set_apn_user_request, 
			R.string.command_set_apn_user_request_description),
	SET_APN_USER_PASSWORD_REQUEST(25, R.string.set_apn_user_password_request, 
			R.string.command_set_apn_user_password, 
			R.string.command_set_apn_user_password_description),
	SET_APN_PASSWORD_REQUEST(26, R.string.set_apn_password_request, R.string.command_set_apn_password_request, 
			R.string.command_set_apn_password_request_description),
	/**
	 * This response uses the four-argument constructor, so getTitleResourceId and
	 * getDescriptionResourceId return non-null for it, unlike the other responses.
	 */
	SET_APN_USER_PASSWORD_RESPONSE(27, R.string.set_apn_user_password_response, 
			R.string.command_set_apn_password_request, 
			R.string.command_set_apn_password_request_description),
	SET_APN_USER_RESPONSE(28, R.string.set_apn_user_response),
	SET_APN_PASSWORD_RESPONSE(29, R.string.set_apn_password_response),
	
	START_TRACKING_RESPONSE(30, R.string.start_tracking_response),
	START_TRACKING_RESPONSE_FAIL(31, R.string.start_tracking_response_fail),
	
	APN_REQUEST(32, R.string.apn_request, R.string.command_apn, R.string.command_apn_description),
	GPRS_MODE_RESPONSE(33, R.string.gprs_mode_response),
	SMS_MODE_REQUEST(34, R.string.sms_mode_request, R.string.command_sms_mode, 
			R.string.command_sms_mode_description),
	SMS_MODE_RESPONSE(35, R.string.sms_mode_response),
	
	REMOVE_ADMIN_IP_REQUEST(36, R.string.remove_admin_ip_request, R.string.command_remove_admin_ip, 
			R.string.command_remove_admin_ip_description),
	REMOVE_ADMIN_IP_RESPONSE(37, R.string.remove_admin_ip_response),
	ADD_IP_RESPONSE(38, R.string.add_admin_ip_response),
	DELETE_ADMIN_REQUEST(39, R.string.delete_admin_request, R.string.command_delete_admin, 
			R.string.command_delete_admin_description),
	DELETE_ADMIN_RESPONSE(40, R.string.delete_admin_response),
	RESET_REQUEST(41, R.string.reset_request, R.string.command_reset, R.string.command_reset_description),
	RESET_RESPONSE(42, R.string.reset_response),
	MOVE_REQUEST(43, R.string.move_request, R.string.command_move, R.string.command_move_description),
	MOVEOK_RESPONSE(44, R.string.moveok_response),
	NOMOVE_REQUEST(45, R.string.nomove_request, R.string.command_nomove, R.string.command_nomove_description),
	NOMOVE_RESPONSE(46, R.string.nomove_response),
	TRACKER_MODE_REQUEST(47, R.string.tracker_mode_request, R.string.command_tracker_mode, 
			R.string.command_tracker_mode_description),
	TRACKER_MODE_RESPONSE(48, R.string.tracker_mode_response),
	NUMBER_REQUEST(49, R.string.number_request, R.string.command_number, R.string.command_number_description),
	NUMBER_RESPONSE(50, R.string.number_response),
	GPS_ACTIVATE_REQUEST(51, R.string.gps_activate_request, R.string.command_gps_activate, 
			R.string.command_gps_activate_description),
	GPS_ACTIVATE_RESPONSE(52, R.string.gps_activate_response),
	CUT_OFF_OIL_POWER_REQUEST(53, R.string.cut_off_oil_power_request, 
			R.string.command_cut_off_oil_power_request, 
			R.string.command_cut_off_oil_power_description), 
	CUT_OFF_OIL_POWER_RESPONSE(54, R.string.cut_off_oil_power_response),
	RESTORE_OIL_POWER_REQUEST(55, R.string.restore_oil_power_request, 
			R.string.command_restore_oil_power_request, 
			R.string.command_restore_oil_power_description), 
	RESTORE_OIL_POWER_RESPONSE(56, R.string.restore_oil_power_response),
	OIL_POWER_RESPONSE(57, R.string.oil_power_response),
	CONFIRMATION_RESPONSE(58, R.string.confirmation_response),
	GPRS_ACTIVATE_REQUEST(59, R.string.gprs_activate_request, R.string.command_gprs_activate, 
			R.string.command_gprs_activate_description),
	GPRS_DEACTIVATE_REQUEST(60, R.string.gprs_deactivate_request, R.string.command_gprs_deactivate, 
			R.string.command_gprs_deactivate_description),	
	/**
	 * From 61 to 74 each response is declared just before its request, so the response code is one
	 * less than the request code, e.g. START_TRACKING_OF_MOVING_TRACKER_RESPONSE 61 and its
	 * request 62.
	 */
	START_TRACKING_OF_MOVING_TRACKER_RESPONSE(61, R.string.start_tracking_of_moving_tracker_response), 
	START_TRACKING_OF_MOVING_TRACKER_REQUEST(
			62, R.string.start_tracking_of_moving_tracker_request, 
			R.string.command_start_tracking_of_moving_tracker, 
			R.string.command_start_tracking_of_moving_tracker_description),
			
	STOP_TRACKING_OF_MOVING_TRACKER_RESPONSE(63, R.string.stop_tracking_of_moving_tracker_response), 
	STOP_TRACKING_OF_MOVING_TRACKER_REQUEST(
			64, 
			R.string.stop_tracking_of_moving_tracker_request, 
			R.string.command_stop_tracking_of_moving_tracker, 
			R.string.command_stop_tracking_of_moving_tracker_description),		

	START_TRACKING_OF_STOPPED_TRACKER_RESPONSE(65, 
			R.string.start_tracking_of_stopped_tracker_response), 
	START_TRACKING_OF_STOPPED_TRACKER_REQUEST(
			66, 
			R.string.start_tracking_of_stopped_tracker_request, 
			R.string.command_start_tracking_of_stopped_tracker, 
			R.string.command_start_tracking_of_stopped_tracker_description),
			
	STOP_TRACKING_OF_STOPPED_TRACKER_RESPONSE(67, 
			R.string.stop_tracking_of_stopped_tracker_response), 
	STOP_TRACKING_OF_STOPPED_TRACKER_REQUEST(
			68, 
			R.string.stop_tracking_of_stopped_tracker_request, 
			R.string.command_stop_tracking_of_stopped_tracker, 
			R.string.command_stop_tracking_of_stopped_tracker_description),	
			
	SET_SLEEP_TIME_RESPONSE(69, R.string.set_sleep_time_response),
	SET_SLEEP_TIME_REQUEST(70, R.string.set_sleep_time_request, R.string.command_set_sleep_time_request, 
			R.string.command_set_sleep_time_request_description),
			
	DELETE_SLEEP_TIME_RESPONSE(71, R.string.delete_sleep_time_response),
	DELETE_SLEEP_TIME_REQUEST(72, R.string.delete_sleep_time_request, R.string.command_delete_sleep_time_request, 
			R.string.command_delete_sleep_time_request_description),
			
	IMSI_RESPONSE(73, R.string.imsi_response),
	IMSI_REQUEST(74, R.string.imsi_request, R.string.command_imsi, R.string.command_imsi_description),
	
	ARM_REQUEST(75, R.string.arm_request, R.string.command_arm_request, R.string.command_arm_request_description),
	ARM_SILENT_REQUEST(76, R.string.arm_silent_request, R.string.command_arm_silent_request, 
			R.string.command_arm_silent_request_description),
	/**
	 * Code 77 is skipped: ARM_SILENT_REQUEST is 76 and this is 78, so from here on a constant's
	 * ordinal is one less than its code.
	 */
	ARM_RESPONSE(78, R.string.arm_response),
	DISARM_REQUEST(79, R.string.disarm_request, R.string.command_disarm_request, 
			R.string.command_disarm_request_description),
	/**
	 * At 80 this is the highest code; getCommandType sends any larger value to its default case.
	 */
	DISARM_RESPONSE(80, R.string.disarm_response);

	/**
	 * The value getCommandType switches on. This code, not ordinal(), identifies a constant,
	 * because the two part after 76: ARM_RESPONSE has ordinal 77 but code 78.
	 */
	private int code;
	/**
	 * Integer rather than int, so null can mean the entry has no title. Only the four-argument
	 * constructor sets it.
	 */
	private Integer titleResourceId = null;
	/**
	 * Null unless the four-argument constructor set it, in the same way as titleResourceId.
	 */
	private Integer descriptionResourceId = null; 
	/**
	 * Both constructors set this, so every constant has a log resource, unlike title and
	 * description.
	 */
	private int logResourceId;
	
	/**
	 * Used for entries that only need log text; titleResourceId and descriptionResourceId keep
	 * their null initialisers.
	 */
	private CommandType(int code, int logResourceId) {
		this.code          = code;
		this.logResourceId = logResourceId;
	}
	
	/**
	 * The parameter order is code, log resource, title, description. The log resource comes before
	 * the title even though the fields are assigned in a different order.
	 */
	private CommandType(int code, int logResourceId, int titleResId, int descriptionResId) {
		this.code                  = code;
		this.titleResourceId       = titleResId;
		this.logResourceId         = logResourceId;
		this.descriptionResourceId = descriptionResId;
	}
	
	public int getCode() {
		return code;
	}
	
	public int getLogResourceId() {
		return logResourceId;
	}
	
	/**
	 * Returns null for entries built with the two-argument constructor. Check it before passing it
	 * where an int resource id is expected, since unboxing null throws NullPointerException.
	 */
	public Integer getTitleResourceId() {
		return titleResourceId;
	}
	
	/**
	 * Returns null under the same rule as getTitleResourceId, so the same null check applies
	 * before unboxing.
	 */
	public Integer getDescriptionResourceId() {
		return descriptionResourceId;
	}

	/**
	 * Reverse of getCode: for each code it maps, it returns the constant declared with that code,
	 * e.g. 53 gives CUT_OFF_OIL_POWER_REQUEST. Codes 77, negatives and values above 80 give
	 * UNKNOWN_COMMAND, so the result is never null.
	 */
	public static CommandType getCommandType(int code) {
		// Each case must match the code in that constant's declaration; a constant without a case
		// here would be read back as UNKNOWN_COMMAND.
		switch (code) {
		case 0:
			return UNKNOWN_COMMAND;
		case 1:
			return BEGIN_RESPONSE;
		case 2:
			return APN_RESPONSE;
		case 3:
			return CHECK_RESPONSE;
		case 4:
			return IMEI_RESPONSE;
		case 5:
			return POSITION_RESPONSE;
		case 6:
			return NO_POSITION_RESPONSE;
		case 7:
			return PASSWORD_RESPONSE;
		case 8:
			return ADD_ADMIN_RESPONSE;
		case 9:
			return STOP_TRACKING_RESPONSE;
		case 10:
			return TIMEZONE_RESPONSE;
		case 11:
			return FAIL_RESPONSE;
		case 12:
			return BEGIN_REQUEST;
		case 13:
			return CHECK_REQUEST;
		case 14:
			return START_TRACKING_REQUEST;
		case 15:
			return ADD_ADMIN_REQUEST;
		case 16:
			return CURRENT_LOCATION_REQUEST;
		case 17:
			return ADD_ADMIN_IP_REQUEST;
		case 18:
			return STOP_TRACKING_REQUEST;
		case 19:
			return TIMEZONE_SET;
		case 20:
			return IMEI_REQUEST;
		case 21:
			return GPRS_MODE_REQUEST;
		case 22:
			return PASSWORD_CHANGE_REQUEST;
		case 23:
			return ADD_ADMIN_IP_RESPONSE;
		case 24:
			return SET_APN_USER_REQUEST;
		case 25:
			return SET_APN_USER_PASSWORD_REQUEST;
		case 26:
			return SET_APN_PASSWORD_REQUEST;
		case 27:
			return SET_APN_USER_PASSWORD_RESPONSE;
		case 28:
			return SET_APN_USER_RESPONSE;
		case 29:
			return SET_APN_PASSWORD_RESPONSE;
		case 30:
			return START_TRACKING_RESPONSE;
		case 31:
			return START_TRACKING_RESPONSE_FAIL;
		case 32:
			return APN_REQUEST;
		case 33:
			return GPRS_MODE_RESPONSE;
		case 34:
			return SMS_MODE_REQUEST;
		case 35:
			return SMS_MODE_RESPONSE;
		case 36:
			return REMOVE_ADMIN_IP_REQUEST;
		case 37:
			return REMOVE_ADMIN_IP_RESPONSE;
		case 38:
			return ADD_IP_RESPONSE;
		case 39:
			return DELETE_ADMIN_REQUEST;
		case 40:
			return DELETE_ADMIN_RESPONSE;
		case 41:
			return RESET_REQUEST;
		case 42:
			return RESET_RESPONSE;
		case 43:
			return MOVE_REQUEST;
		case 44:
			return MOVEOK_RESPONSE;
		case 45:
			return NOMOVE_REQUEST;
		case 46:
			return NOMOVE_RESPONSE;
		case 47:
			return TRACKER_MODE_REQUEST;
		case 48:
			return TRACKER_MODE_RESPONSE;
		case 49:
			return NUMBER_REQUEST;
		case 50:
			return NUMBER_RESPONSE;
		case 51:
			return GPS_ACTIVATE_REQUEST;
		case 52:
			return GPS_ACTIVATE_RESPONSE;
		case 53:
			return CUT_OFF_OIL_POWER_REQUEST;
		case 54:
			return CUT_OFF_OIL_POWER_RESPONSE;
		case 55:
			return RESTORE_OIL_POWER_REQUEST;
		case 56:
			return RESTORE_OIL_POWER_RESPONSE;
		case 57:
			return OIL_POWER_RESPONSE;
		case 58:
			return CONFIRMATION_RESPONSE;
		case 59:
			return GPRS_ACTIVATE_REQUEST;
		case 60:
			return GPRS_DEACTIVATE_REQUEST;
		case 61:
			return START_TRACKING_OF_MOVING_TRACKER_RESPONSE;
		case 62:
			return START_TRACKING_OF_MOVING_TRACKER_REQUEST;
		case 63:
			return STOP_TRACKING_OF_MOVING_TRACKER_RESPONSE;
		case 64:
			return STOP_TRACKING_OF_MOVING_TRACKER_REQUEST;
		case 65:
			return START_TRACKING_OF_STOPPED_TRACKER_RESPONSE;
		case 66:
			return START_TRACKING_OF_STOPPED_TRACKER_REQUEST;
		case 67:
			return STOP_TRACKING_OF_STOPPED_TRACKER_RESPONSE;
		case 68:
			return STOP_TRACKING_OF_STOPPED_TRACKER_REQUEST;
		case 69:
			return SET_SLEEP_TIME_RESPONSE;
		case 70:
			return SET_SLEEP_TIME_REQUEST;
		case 71:
			return DELETE_SLEEP_TIME_RESPONSE;
		case 72:
			return DELETE_SLEEP_TIME_REQUEST;
			
		case 73:
			return IMSI_RESPONSE;
		case 74:
			return IMSI_REQUEST;
			
		case 75:
			return ARM_REQUEST;
		case 76:
			return ARM_SILENT_REQUEST;
		// No constant is declared with 77, so this case gives the same result as the default.
		case 77:
			return UNKNOWN_COMMAND;
		case 78:
			return ARM_RESPONSE;
		case 79:
			return DISARM_REQUEST;
		case 80:
			return DISARM_RESPONSE;
		// Unlike the CommunicationMode and EventType lookups, this falls back to a constant
		// instead of returning null.
		default:
			return UNKNOWN_COMMAND;
		}
	}
}
