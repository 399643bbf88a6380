/*
 * Starts a fresh TrackerServer from the seed file before each test and stops it afterwards, so
 * every test begins with the same server data. Results turns the listener callbacks of sync tasks
 * into a queue that the test thread reads one outcome at a time. signIn logs the seed user in and
 * demands success before a test goes on.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import static org.junit.Assert.assertEquals;

import br.com.brirerix.android.mobiltracker.common.command.TrackerTestCase;
import br.com.brirerix.android.mobiltracker.common.model.dto.UserLoginDTO;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ExceptionEnum;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;

import trackerserver.TrackerServer;

/** The tracker server stand-in with its example seed, on the port config.properties names. */
public abstract class ServerTestCase extends TrackerTestCase {
    protected static final String OK = "ok";

    protected TrackerServer server;
    protected final Results results = new Results();

    /** Records what a sync reports: OK or the error. */
    protected class Results extends DefaultSynchronizationListener {
        /**
         * Holds OK for each success and the ExceptionEnum for each error, in the order the
         * callbacks arrive.
         */
        private final BlockingQueue<Object> queue = new LinkedBlockingQueue<Object>();

        Results() {
            // No test context is available when the field is built, so null is passed and onError
            // fills it in.
            super(null);
        }

        @Override
        public void onSuccess(int requestCode) {
            queue.add(OK);
        }

        @Override
        public void onError(int requestCode, ExceptionEnum error) {
            // The inherited context is set before delegating, so the superclass's error handling
            // runs with the test's context rather than null.
            context = context();
            super.onError(requestCode, error);
            queue.add(error);
        }

        public Object next() throws InterruptedException {
            // Waits up to ten seconds and yields null on a timeout, so a missing callback fails
            // the comparing assertion instead of hanging.
            return queue.poll(10, TimeUnit.SECONDS);
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new TrackerServer(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).start(TrackerServer.DEFAULT_PORT);
    }

    @After
    public void stopServer() {
        // A test may already have stopped the server and cleared the field.
        if (server != null) {
            server.stop();
        }
    }

    protected void signIn() throws Exception {
        // Uses the seed credentials and request code 1; the single queued outcome must be OK.
        LoginTask_.getInstance_(context()).execute(context(), "ana@example.com", "segredo", "reg-1",
                UserLoginDTO.ANDROID_ALARM, results, 1);
        assertEquals(OK, results.next());
    }
}
