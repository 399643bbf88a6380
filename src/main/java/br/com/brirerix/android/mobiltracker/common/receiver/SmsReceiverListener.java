package br.com.brirerix.android.mobiltracker.common.receiver;

/**
 * Receives the SMS messages that arrive from one registered phone number.
 */
public interface SmsReceiverListener {
	void onSmsReceived(String sender, String message);
}
