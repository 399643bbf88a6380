/*
 * Exercises GCM registration in the Robolectric app: register sets a Result as listener, starts
 * GCMHelper.register and waits until a registration id, an error or a newly scheduled retry alarm
 * appears. The tests check that the id is stored, and that it is dropped when it expires or when
 * the app's version code changes. They also check that, with no network, each attempt is retried
 * after growing delays before the error reaches the listener.
 */
package br.com.brirerix.android.mobiltracker.common.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

public class GCMHelperTest extends AppTestCase {

    /**
     * The fields are volatile because the listener may be called from a thread other than the test
     * thread that polls them.
     */
    static class Result implements GCMHelper.GCMListener {
        volatile String regId;
        volatile boolean error;

        public void onDeviceRegistered(String regId) { this.regId = regId; }
        public void onGCMError() { error = true; }
    }

    private final Result result = new Result();

    private void register() throws Exception {
        GCMHelper.setListener(result);
        GCMHelper.register(context());
        waitForTheAttempt();
    }

    /**
     * Idles the main looper every 20 ms so posted work runs. It stops on an id, an error, or a
     * next scheduled alarm that differs from the one seen at the start, which is how a failed
     * attempt shows its retry; after 5 seconds it returns without failing.
     */
    private void waitForTheAttempt() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        ShadowAlarmManager.ScheduledAlarm before = alarms().peekNextScheduledAlarm();
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (result.regId == null && !result.error && alarms().peekNextScheduledAlarm() == before
                && System.currentTimeMillis() < end);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theIdIsStoredAndTheListenerTold() throws Exception {
        // Before registering, the stored id is the empty string, not null.
        assertEquals("", GCMHelper.getRegistrationId(context()));
        register();

        assertTrue(result.regId.length() > 0);
        assertEquals(result.regId, GCMHelper.getRegistrationId(context()));
        assertTrue(GCMHelper.isRegistered(context()));

        // An expiration time one millisecond in the past, written to the GCM preferences file,
        // makes the stored id count as absent.
        context().getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit()
                .putLong("onServerExpirationTime", System.currentTimeMillis() - 1).commit();
        assertEquals("", GCMHelper.getRegistrationId(context()));
    }

    @Test
    public void anUpdatedAppHasNoIdUntilItRegistersAgain() throws Exception {
        register();
        // Raising the package's version code to 2 after registering makes the stored id stale.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionCode = 2;

        assertEquals("", GCMHelper.getRegistrationId(context()));
    }

    @Test
    public void failuresAreRetriedLaterAndLaterThenReported() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network every attempt fails, which drives the retry path.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        register();

        for (int backoff : new int[] {2000, 4000, 8000}) {
            ShadowAlarmManager.ScheduledAlarm retry = alarms().getNextScheduledAlarm();
            long delay = retry.getTriggerAtMs() - SystemClock.elapsedRealtime();
            // Accepts jitter of half the backoff either way: for 4000 the delay must be at least
            // 2000 and below 6000.
            assertTrue(delay + " for " + backoff, delay >= backoff / 2 && delay < backoff * 3 / 2);
            assertFalse(result.error);
            // Firing the alarm's pending intent runs the retry now rather than waiting for the
            // clock.
            retry.operation.send();
            waitForTheAttempt();
        }

        // After the third retry fails, the error is reported and no further alarm is left
        // scheduled.
        assertTrue(result.error);
        assertNull(result.regId);
        assertNull(alarms().peekNextScheduledAlarm());
    }
}
