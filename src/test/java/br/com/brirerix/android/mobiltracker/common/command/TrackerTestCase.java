/*
 * Test base that stores one tracker device and drives the Robolectric SMS stack around it.
 * storeTracker saves a device bound to tracker class 1 with PHONE as its number. lastSms and
 * confirmSent read and acknowledge what the app sent through the shadow SmsManager. receive builds
 * raw GSM PDUs and broadcasts them as SMS_RECEIVED. Both broadcast helpers idle the main looper,
 * so the receivers have run before they return, and await polls for conditions that settle on
 * other threads.
 */
package br.com.brirerix.android.mobiltracker.common.command;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.telephony.SmsManager;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.TrackerClass;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowSmsManager;

/**
 * A stored TK tracker of the command catalogue that the app stored at its start, and the SMS traffic Android would carry to and
 * from it.
 */
public abstract class TrackerTestCase extends AppTestCase {
    /**
     * The number storeTracker gives the device; tests pass it to receive to play messages coming
     * from the stored tracker.
     */
    protected static final String PHONE = "+5511988887777";

    /**
     * Saves a new active device on every call, so two calls give two devices with the same phone
     * and tracker id 42 until a caller changes one; the returned object is the one that was saved.
     */
    protected Device storeTracker() throws Exception {
        TrackerClass tk = new TrackerClass();
        tk.setId(1);
        Device device = new Device();
        device.setName("Carro");
        device.setPhoneNumber(PHONE);
        device.setPassword("123456");
        device.setTrackerId(42L);
        device.setTrackingInterval(60);
        device.setActive(true);
        device.setLastUpdate(new Date());
        device.setTrackerClass(tk);
        DeviceBLL.save(context(), device);
        return device;
    }

    protected static ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /**
     * Null when nothing has been sent yet, so tests can assert that no message went out.
     */
    protected static String lastSms() {
        ShadowSmsManager.TextSmsParams params = sms().getLastSentTextMessageParams();
        return params == null ? null : params.getText();
    }

    /** Android reports the last message as sent. */
    protected void confirmSent() throws Exception {
        // Throws a NullPointerException if no message was sent, so call it only after the code
        // under test has sent one; idling the looper lets the receiver of the sent intent run
        // before this returns.
        sms().getLastSentTextMessageParams().getSentIntent().send(context(), Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An SMS_RECEIVED broadcast with one PDU per part, as the radio delivers a message. */
    protected void receive(String from, String... parts) {
        // Each part becomes its own PDU, in order, the way a multi-part message arrives.
        Object[] pdus = new Object[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pdus[i] = pdu(from, parts[i]);
        }
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The pdus and format extras are what Android's SMS parsing reads from an SMS_RECEIVED
        // intent, and 3gpp selects the GSM PDU decoder.
        intent.putExtra("pdus", pdus);
        intent.putExtra("format", "3gpp");
        context().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU with a UCS-2 body. */
    private static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String digits = from.replace("+", "");
        // A zero length means no service-centre address precedes the message.
        out.write(0x00);
        out.write(0x04);
        out.write(digits.length());
        // 0x91 marks an international number when the sender starts with a plus sign, 0x81 any
        // other number; the length octet written before it counts digits, not bytes.
        out.write(from.startsWith("+") ? 0x91 : 0x81);
        // Digits go in semi-octets: each pair is swapped into one byte and an odd last digit is
        // padded with 0xF, so 5511988887777 (13 digits) starts 0x55, 0x11 and ends 0xF7.
        for (int i = 0; i < digits.length(); i += 2) {
            int low = digits.charAt(i) - '0';
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            out.write((high << 4) | low);
        }
        out.write(0x00);
        // Data coding 0x08 is the UCS-2 scheme the body is encoded in below.
        out.write(0x08);
        byte[] timestamp = {0x62, 0x21, 0x71, 0x21, 0x43, 0x00, 0x00};
        out.write(timestamp, 0, timestamp.length);
        // UTF-16BE gives UCS-2 bytes for characters in the basic plane; the length octet counts
        // bytes, so a 10-character body writes 20.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        out.write(text.length);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    /**
     * Polls the condition on the calling thread every 20 ms and fails the test with "timed out"
     * once 5 seconds pass; the condition is checked before the first sleep, so a condition that is
     * already true returns at once.
     */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
