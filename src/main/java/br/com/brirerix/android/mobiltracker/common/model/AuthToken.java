/*
 * Plain holder of a sign-in token's fields, each with a getter and a setter. MobiltrackerApi's
 * RestClient reads token and userId from the stored instance for its AuthToken and UserId headers.
 */
package br.com.brirerix.android.mobiltracker.common.model;

/**
 * Sign-in token that the server returns on login and that later calls carry in their headers.
 */
public class AuthToken {
	private String token;
	private String username;
	private String userId;
	private String partnerId;
	private String phoneValidPattern;
	/**
	 * A primitive, so a token built without setting it reads as not valid.
	 */
	private boolean valid;
	private String app;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPhoneValidPattern() {
		return phoneValidPattern;
	}

	public void setPhoneValidPattern(String phoneValidPattern) {
		this.phoneValidPattern = phoneValidPattern;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}
}
