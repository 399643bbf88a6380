/*
 * Carries login data for a user: credentials, a registration id, OS type, model, a flag, an
 * interval, an admin value and an IMEI. Every field starts unset except typeOS and mobiltracker.
 */
package br.com.brirerix.android.mobiltracker.common.model.dto;

import com.google.gson.annotations.SerializedName;

public class UserLoginDTO {
	
	/**
	 * String codes for typeOS. Only ANDROID_DEVICE is used here, as the default; setTypeOS accepts
	 * any string, these included.
	 */
	public static final String ANDROID_DEVICE  = "0";
	public static final String ANDROID_SERVICE = "4";
	public static final String ANDROID_VISITS  = "6";
	public static final String ANDROID_ALARM   = "7";
	
	/**
	 * Gson maps this field to the JSON key username, so the getter follows that key while the
	 * setter follows the field name.
	 */
	@SerializedName("username")
	private String user;
	private String password;
	private String registrationId;
	private String typeOS = ANDROID_DEVICE;
	private String model;
	/**
	 * Starts true, and typeOS starts as ANDROID_DEVICE, so an object built without calling those
	 * setters still carries both values.
	 */
	private boolean mobiltracker = true;
	private int interval3G;
	private String admin;
	private String imei;
	
	public String getUsername() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getRegistrationId() {
		return registrationId;
	}
	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}
	
	public String getTypeOS() {
		return typeOS;
	}
	
	public void setTypeOS(String typeOS){
		this.typeOS = typeOS;
	}
	
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public boolean isMobiltracker() {
		return mobiltracker;
	}
	public void setMobiltracker(boolean mobiltracker) {
		this.mobiltracker = mobiltracker;
	}
	public int getInterval3G() {
		return interval3G;
	}
	public void setInterval3G(int interval3g) {
		interval3G = interval3g;
	}
	public String getAdmin() {
		return admin;
	}
	public void setAdmin(String admin) {
		this.admin = admin;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getImei() {
		return this.imei;
	}
}
