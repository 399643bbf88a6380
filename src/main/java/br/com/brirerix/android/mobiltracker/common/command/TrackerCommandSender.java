/*
 * Builds SMS command texts for a tracker and sends them to the device's phone number. Each public
 * method looks up the device's tracker class's Command for one CommandType, picks model-specific
 * argument values, and passes them to the full sendCommand overload. That overload fills the
 * command's format string with fixed device and server values followed by the caller's parameters.
 * The result goes out through the given SmsSender as one SMS.
 */
package br.com.brirerix.android.mobiltracker.common.command;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.configuration.Configuration;
import br.com.brirerix.android.mobiltracker.common.model.Command;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.IntervalUnit;
import br.com.brirerix.android.mobiltracker.common.sms.SMS;
import br.com.brirerix.android.mobiltracker.common.sms.SmsSender;

/**
 * Classe que contém os métodos para envio de comandos para o rastreador em SMS.
 */
public class TrackerCommandSender {
  
  // Modelos cujo intervalo de rastreamento é enviado sem unidade
  private static final long TRACKER_CLASS_GT06 = 11L;
  private static final long TRACKER_CLASS_TLT2H = 9L;
  private static final long TRACKER_CLASS_TK110_GT02 = 10L;
  /**
   * Unlike the three classes above, this one is only checked in startTracking, where it gets "0"
   * instead of "***" in the sixth parameter slot.
   */
  private static final long TRACKER_CLASS_ZONE_ID = 5L;
  
	protected String password = null;
	protected SmsSender smsSender = null;
	protected Device device = null;
	protected Context context = null;
	
	/**
	 * The device must be non-null, because its password is read here straight away.
	 */
	public TrackerCommandSender(Context context, Device device, SmsSender smsSender){
		this.device = device;
		this.password = device.getPassword();
		this.smsSender = smsSender;
		this.context = context;
	}
	
	// Commands....
	public void initialize(){
		// Commands with no extra arguments use the one-argument overload, which passes every
		// parameter as null.
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.BEGIN_REQUEST));
	}
	
	public void reset(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.RESET_REQUEST));
	}
	
	public void setPassword(String newPassword){
		// The new password goes in as firstParam, which is the eleventh argument given to the
		// format string.
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.PASSWORD_CHANGE_REQUEST), newPassword);
	}
	
	public void setTimezone(int timezone) {
		
		Command timezoneSet = this.device.getTrackerClass().getCommand(CommandType.TIMEZONE_SET);
		
		// A non-negative zone is padded to two digits (3 gives "03"); a negative one is padded to
		// width three, so the sign fits (-3 gives "-03").
		String firstFormat  = timezone >=0 ? "%02d" : "%03d";
		String secondFormat = timezone >=0 ? "E%02d" : "W%02d";
		
		String timezonePos = String.valueOf(Math.abs(timezone));
		String timezoneHem = timezone < 0 ? "W" : "E";
		
		// The first formatted value fills the seventh format argument. The "E"/"W" form fills the
		// fifteenth, the absolute value the sixteenth and the hemisphere letter the seventeenth,
		// so each model's format can use whichever form it needs.
		this.sendCommand(timezoneSet, false, null, null, String.format(firstFormat, timezone), null, null, null, null, null, String.format(secondFormat, timezone), timezonePos, timezoneHem);
	}
	
	public void addAdmin(String phone){
		// The phone is passed as secondParam, which lands in format argument twelve.
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.ADD_ADMIN_REQUEST), null, phone);
	}
	
	public void deleteAdmin(String phone){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.DELETE_ADMIN_REQUEST), null, phone);
	}
	
	public void getCurrentLocation(){
		// Reuses the start-tracking command with a fixed 30-second interval in seconds, and "001"
		// in the slot that startTracking fills with "***" or "0".
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.START_TRACKING_REQUEST), false, null, null, null, "030", IntervalUnit.SECONDS.getSymbol(), String.format("%03d", 1), null, null, null, null, null);
	}

	public void startTracking(int intervalInSeconds){
		
		Command cmd = device.getTrackerClass().getCommand(CommandType.START_TRACKING_REQUEST);
		
		long trackerClass = device.getTrackerClass().getId();
		String units = null;
		int interval = intervalInSeconds;
		
		// Only models other than classes 9, 10 and 11 get the interval converted to a best-fit
		// unit. Those three keep raw seconds and a null unit.
		if ((trackerClass != TRACKER_CLASS_TK110_GT02) &&
				(trackerClass != TRACKER_CLASS_TLT2H) &&
				(trackerClass != TRACKER_CLASS_GT06)) {
			
			// Converte o intervalo para a unidade mais adequada
			IntervalUnit intervalUnit = IntervalUnit.bestFitUnit(intervalInSeconds);
			interval = IntervalUnit.bestFitInterval(intervalInSeconds);
			units = intervalUnit.getSymbol();
		}
		
		// The interval is zero-padded to three digits, so 30 becomes "030" and 5 becomes "005". A
		// value over 999 keeps all of its digits.
		this.sendCommand(cmd, false, null, null, null, String.format("%03d", interval), units, 
				device.getTrackerClass().getId() != TRACKER_CLASS_ZONE_ID ? "***" : "0",
				null, null, null, null, null);
	}
	
	public void stopTracking(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.STOP_TRACKING_REQUEST));
	}
	
	public void startTrackingOfMovingTracker(int intervalInSeconds){
		// Unlike startTracking, the interval here is sent in seconds without padding or unit
		// conversion, as format argument eight.
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.START_TRACKING_OF_MOVING_TRACKER_REQUEST), false, null, null, null, String.valueOf(intervalInSeconds), null, null, null, null, null, null, null);
	}
	
	public void stopTrackingOfMovingTracker(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.STOP_TRACKING_OF_MOVING_TRACKER_REQUEST));
	}
	
	public void startTrackingOfStoppedTracker(int intervalInSeconds){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.START_TRACKING_OF_STOPPED_TRACKER_REQUEST), false, null, null, null, String.valueOf(intervalInSeconds), null, null, null, null, null, null, null);
	}
	
	public void stopTrackingOfStoppedTracker(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.STOP_TRACKING_OF_STOPPED_TRACKER_REQUEST));
	}
	
	public void forceStop(){
		// The only caller that passes true for ignoreCommandFormat. The full overload never reads
		// that flag, so the message is built the same way as stopTracking.
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.STOP_TRACKING_REQUEST), true);
	}
	
	public void check(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.CHECK_REQUEST));
	}
	
	public void addAdminIp(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.ADD_ADMIN_IP_REQUEST)); 
	}
	
	public void removeAdminIp(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.REMOVE_ADMIN_IP_REQUEST)); 
	}
	
	public void beginGprsMode(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.GPRS_MODE_REQUEST));
	}

	public void beginSmsMode(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.SMS_MODE_REQUEST));
	}
	
	public void getIMEI(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.IMEI_REQUEST));
	}
	
	public void setAPN(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.APN_REQUEST));
	}
	
	public void setApnUserPassword(){
		
		Command apnUserPassword = this.device.getTrackerClass().getCommand(CommandType.SET_APN_USER_PASSWORD_REQUEST);
		
		// Some models have no combined APN user-and-password command, so the user-only command is
		// tried instead. If neither exists, sendCommand receives null and sends nothing.
		if (apnUserPassword == null) {
			apnUserPassword = this.device.getTrackerClass().getCommand(CommandType.SET_APN_USER_REQUEST);
		}
		
		this.sendCommand(apnUserPassword);
	}
	
	public void setApnPassword(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.SET_APN_PASSWORD_REQUEST));
	}
	
	public void startMove(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.MOVE_REQUEST));
	}
	
	public void stopMove(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.NOMOVE_REQUEST));
	}
	
	public void cutOffOilPower(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.CUT_OFF_OIL_POWER_REQUEST));
	}
	
	public void restoreOilPower(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.RESTORE_OIL_POWER_REQUEST));
	}
	
	public void requestTrackerMode(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.TRACKER_MODE_REQUEST));
	}
	
	public void setNumber(){
		
		String number = this.device.getIMEI();
		// Keeps only the last 12 characters of the IMEI, so a 15-digit IMEI loses its first three
		// digits. Shorter values pass through unchanged. The result becomes format argument
		// thirteen.
		number  = number.length() > 12 ? number.substring(number.length() - 12) : number;
		
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.NUMBER_REQUEST), false, null, null, null, null, null, null, number, null, null, null, null);
	}
	
	public void requestCurrentLocation(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.CURRENT_LOCATION_REQUEST));
	}
	
	public void requestActivateGPRS(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.GPRS_ACTIVATE_REQUEST));
	}
	
	public void requestDeactivateGPRS(){
		this.sendCommand(this.device.getTrackerClass().getCommand(CommandType.GPRS_DEACTIVATE_REQUEST));
	}
	
	// Métodos de envio de comandos.
	private void sendCommand(Command command){
		sendCommand(command, false, null, null, null, null,null,null,null,null,null,null,null);
	}
	private void sendCommand(Command command, String firstParam){
		sendCommand(command, false, firstParam, null, null, null,null,null,null,null,null,null,null);
	}
	private void sendCommand(Command command, String firstParam, String secondParam){
		sendCommand(command, false, firstParam, secondParam, null, null, null, null, null, null, null, null, null);
	}
	private void sendCommand(Command command, boolean ignoreCommandFormat){
		sendCommand(command, ignoreCommandFormat, null, null, null, null,null,null,null,null,null,null,null);
	}
	/**
	 * A null command, which is what a model without that CommandType yields, returns without
	 * sending anything. Parameter order differs from format-argument order: arguments one to six
	 * are always password, server IP, server port, APN URL, APN user and APN password. Then come
	 * thirdParam to sixthParam, then firstParam and secondParam, then seventhParam to
	 * eleventhParam.
	 */
	private void sendCommand(Command command, @Deprecated boolean ignoreCommandFormat, String firstParam, String secondParam, String thirdParam, String fourthParam, String fifthParam, 
			String sixthParam, String seventhParam, String eighthParam, String ninthParam, String tenthParam, String eleventhParam){
		
		if(command != null){
			String apnUrl  = null;
			String apnUser = null;
			String apnPass = null;
			
			// Without an APN, all three APN arguments stay null, and String.format renders a null
			// %s as "null".
			if(this.device.getAPN() != null){
				apnUrl  = this.device.getAPN().getUrl();
				apnUser = this.device.getAPN().getUser();
				apnPass = this.device.getAPN().getPassword();
			}
			
			// The password is read from the device on every send rather than from the field cached
			// in the constructor.
			String message = String.format(command.getFormat(), 
					this.device.getPassword(), 
					Configuration.getServerIp(this.context),
					Configuration.getServerPort(this.context),
					apnUrl, apnUser, apnPass,
					thirdParam,
					fourthParam,
					fifthParam,
					sixthParam,
					firstParam,
					secondParam,
					seventhParam,
					eighthParam,
					ninthParam,
					tenthParam, eleventhParam);
			
			SMS sms = new SMS(device.getPhoneNumber(), message);
			this.smsSender.sendSMS(sms);
		}
	}
}
