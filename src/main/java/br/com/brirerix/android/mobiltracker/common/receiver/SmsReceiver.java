/*
 * Routes incoming SMS to listeners kept per phone number. Other code adds or removes a listener
 * for a number through the static map. onReceive groups the message parts by sender, joins their
 * bodies, and calls the first listener whose number PhoneNumberUtils.compare matches that sender.
 */
package br.com.brirerix.android.mobiltracker.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsMessage;

import br.com.brirerix.android.mobiltracker.common.logging.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Declared in the manifest for android.provider.Telephony.SMS_RECEIVED: joins the parts of each
 * incoming message and hands it to the listener registered for the sender's number. Messages from
 * other numbers are ignored.
 */
public class SmsReceiver extends BroadcastReceiver {
	/**
	 * Static and shared across broadcasts and threads, so every access is synchronized on the map.
	 * Insertion order decides which entry wins when several numbers match one sender.
	 */
	private static final Map<String, SmsReceiverListener> listeners = new LinkedHashMap<String, SmsReceiverListener>();

	public static void addPhoneNumber(String phoneNumber, SmsReceiverListener listener) {
		synchronized (listeners) {
			// Adding the same number again replaces its listener rather than adding a second one.
			listeners.put(phoneNumber, listener);
		}
	}

	public static void removePhoneNumber(String phoneNumber) {
		synchronized (listeners) {
			listeners.remove(phoneNumber);
		}
	}

	private static SmsReceiverListener getListener(String sender) {
		synchronized (listeners) {
			for (Map.Entry<String, SmsReceiverListener> entry : listeners.entrySet()) {
				// compare accepts differently formatted forms of one number, which a plain key
				// lookup would miss; null keys are skipped.
				if (entry.getKey() != null && PhoneNumberUtils.compare(entry.getKey(), sender)) {
					return entry.getValue();
				}
			}
		}
		// With no match the message is dropped without notice.
		return null;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (messages == null) {
			return;
		}

		// Parts of a long message arrive together, in order, from the same sender.
		Map<String, StringBuilder> bodies = new LinkedHashMap<String, StringBuilder>();
		for (SmsMessage message : messages) {
			// Parts without a sender address are skipped, since they cannot be routed.
			if (message == null || message.getOriginatingAddress() == null) {
				continue;
			}
			String sender = message.getOriginatingAddress();
			if (!bodies.containsKey(sender)) {
				bodies.put(sender, new StringBuilder());
			}
			bodies.get(sender).append(message.getMessageBody());
		}

		for (Map.Entry<String, StringBuilder> body : bodies.entrySet()) {
			// Lookup happens after grouping, so each matching sender's text is delivered once and
			// whole, inside onReceive on the main thread.
			SmsReceiverListener listener = getListener(body.getKey());
			if (listener != null) {
				Log.d("SMS: ", "Mensagem recebida de " + body.getKey());
				listener.onSmsReceived(body.getKey(), body.getValue().toString());
			}
		}
	}
}
