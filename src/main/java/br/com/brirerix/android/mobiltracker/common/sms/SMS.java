package br.com.brirerix.android.mobiltracker.common.sms;

/**
 * A text message waiting in the SmsSender queue.
 */
public class SMS {
	private final String phoneNumber;
	private final String message;

	public SMS(String phoneNumber, String message) {
		this.phoneNumber = phoneNumber;
		this.message = message;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getMessage() {
		return message;
	}
}
