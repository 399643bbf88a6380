/*
 * Runs server-backed jobs against the TrackerServer started by ServerTestCase. It covers
 * subscription sync with its fallback to the stored subscription, and fetching the last server
 * position of the selected tracker. It also covers MobiltrackerApiProxy's notification counters
 * and last-communication call, and removing a tracker whose positions the server refuses. Work
 * that finishes on other threads or through the main looper is waited for with await, idling the
 * looper inside the condition where callbacks are posted there.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceLocationBLL;
import br.com.brirerix.android.mobiltracker.common.bll.LocationSyncBLL;
import br.com.brirerix.android.mobiltracker.common.bll.SubscriptionBLL;
import br.com.brirerix.android.mobiltracker.common.command.MasterController;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.Subscription;
import br.com.brirerix.android.mobiltracker.common.proxy.MobiltrackerApiProxy;


import org.junit.Test;
import org.robolectric.Robolectric;

public class ServerJobsTest extends ServerTestCase {

    /** A screen that waits for the subscription. */
    public static class SubscriptionActivity extends Activity implements SyncSubscriptionTask.SubscriptionSyncListener {
        /**
         * The fields are volatile because the callback writes them while the await condition reads
         * them on the test thread.
         */
        volatile boolean finished;
        volatile Subscription subscription;

        @Override
        public void onSubscriptionSyncFinished(Subscription subscription) {
            this.subscription = subscription;
            finished = true;
        }
    }

    /**
     * Builds and resumes a real activity to act as the listener, then keeps idling the main looper
     * until the task has reported back, returning whatever subscription it delivered.
     */
    private Subscription syncSubscription(boolean checkOnServer) throws Exception {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        SyncSubscriptionTask_.getInstance_(activity).execute(checkOnServer);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return activity.finished;
        });
        return activity.subscription;
    }

    @Test
    public void theSubscriptionComesFromTheServerOrElseFromStorage() throws Exception {
        // The server's subscription has 30 days of history and support type 1, with no ads.
        signIn();
        Subscription fromServer = syncSubscription(true);
        assertEquals(30, fromServer.getHistoryDays());
        assertEquals(1, fromServer.getSupportType());
        assertFalse(fromServer.mustShowAdvertisings());

        // Setting server to null keeps stopServer from stopping it a second time after the test.
        server.stop();
        server = null;
        // With the server gone, both the server check and the local path still answer 30, the
        // value saved by the first sync.
        assertEquals(30, syncSubscription(true).getHistoryDays());
        assertEquals(30, syncSubscription(false).getHistoryDays());
        assertEquals(30, SubscriptionBLL.get(context()).getHistoryDays());

        // Neither a missing auth token nor a missing network changes the answer; the stored
        // subscription is returned.
        DeviceBLL.invalidateAuthDevice(context());
        assertEquals(30, syncSubscription(true).getHistoryDays());
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(30, syncSubscription(true).getHistoryDays());
    }

    @Test
    public void theLastServerPositionGoesToTheSelectedTracker() throws Exception {
        signIn();
        Device device = storeTracker();
        device.setIMEI("359710041234567");
        DeviceBLL.save(context(), device);
        // The controller must be initialized and its devices loaded before the device can be
        // selected ahead of the request.
        MasterController.initialize(context(), null, null, null);
        MasterController.loadDevices();
        MasterController.selectDevice(device.getId());

        LocationSyncBLL.getLastLocationFromServer(context(), device.getId(), "359710041234567");
        // The position is stored asynchronously, so the looper is idled while polling for it.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return DeviceLocationBLL.getLatestLocation(context(), device.getId(), true) != null;
        });

        // The server's seed position has latitude -23.5505, checked to four decimals.
        assertEquals(-23.5505, DeviceLocationBLL.getLatestLocation(context(), device.getId(), true).getLatitude(), 1e-4);
    }

    @Test
    public void notificationCountersAndTheLastCommunicationReachTheApi() throws Exception {
        MobiltrackerApiProxy.notifyCommunicationUp(context(), "device-uuid-1");
        assertNotNull(server.lastCommunication.get("device-uuid-1"));

        // The seed holds three unseen notifications for this id; marking all of them seen brings
        // the server's count to zero.
        assertEquals(Integer.valueOf(3), MobiltrackerApiProxy.getNoViewedNotificationsCountAsync(context(), "device-uuid-1").get());
        assertTrue(MobiltrackerApiProxy.makeAllNotificationsSeenAsync(context(), "device-uuid-1").get());
        assertEquals(0, server.unseenNotifications("device-uuid-1"));
    }

    @Test
    public void aTrackerTheServerDoesNotKnowIsRemovedWhenItsPositionsAreRefused() throws Exception {
        signIn();
        // Two stored trackers: the second gets tracker id 77 and its own number, so only messages
        // from that number belong to a tracker the server does not know.
        Device other = storeTracker();
        Device unknown = storeTracker();
        unknown.setTrackerId(77L);
        unknown.setPhoneNumber("+5511955554444");
        DeviceBLL.save(context(), unknown);
        MasterController.initialize(context(), null, null, null);
        MasterController.loadDevices();

        // A position message from the second tracker's number leads to a position upload that the
        // server refuses.
        receive("+5511955554444", "lat:-23.5 long:-46.6 speed:0 t:17/12/26 13:45 bat:F");

        // Removal happens off the test thread, so the test polls until the device is gone; the
        // other tracker remains, while the stored auth token is gone too.
        await(() -> DeviceBLL.getDevice(context(), unknown.getId()) == null);
        assertNotNull(DeviceBLL.getDevice(context(), other.getId()));
        assertNull(DeviceBLL.getAuthDevice(context()));
    }
}
