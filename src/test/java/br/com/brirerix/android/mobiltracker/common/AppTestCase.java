/*
 * Base for every Robolectric test in this program: it gives the current application as context,
 * the path and text of the app's log file, and a cleanup after each test. The cleanup stops
 * MasterController, waits for the library's worker threads, then puts the static fields of
 * MasterController, DatabaseHelper and both preference handlers back to their empty values by
 * reflection.
 */
package br.com.brirerix.android.mobiltracker.common;

import android.app.Application;

import br.com.brirerix.android.mobiltracker.common.command.MasterController;
import br.com.brirerix.android.mobiltracker.common.configuration.CommonSharedPreferencesHandler;
import br.com.brirerix.android.mobiltracker.common.database.DatabaseHelper;
import br.com.brirerix.android.mobiltracker.common.logging.LogConfigurator;
import br.com.brirerix.android.mobiltracker.common.preferences.AppSharedPreferencesHandler;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric gives every test a new application; the library's singletons would keep the last
 * one, so they are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's rolling log file. */
    protected File logFile() {
        // The folder comes from LogConfigurator for the current application, so each test reads
        // its own log.
        return new File(LogConfigurator.getInstance().getLogDir(context()), "mobiltracker.log");
    }

    protected String logText() throws IOException {
        // Reads the whole log as UTF-8; this fails with an IOException if nothing has created the
        // file yet.
        return new String(Files.readAllBytes(logFile().toPath()), StandardCharsets.UTF_8);
    }

    @After
    public void dropSingletons() throws Exception {
        // The controller is finished before its threads are joined and its fields cleared, so it
        // does not start new work halfway through the reset.
        MasterController.finish(false);
        // the library's own worker threads would otherwise reopen the database of this test
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads with the JVM's default "Thread-N" names are joined, for at most 2 s
            // each; one still running after that is left alone and the reset goes on.
            if (thread.getName().matches("Thread-\\d+")) {
                thread.join(2000);
            }
        }
        set(MasterController.class, "initialized", false);
        set(MasterController.class, "devices", null);
        set(MasterController.class, "selectedDevice", null);
        set(MasterController.class, "listener", null);
        set(MasterController.class, "deviceControllers", new HashMap<Long, Object>());
        set(DatabaseHelper.class, "singleton", null);
        set(DatabaseHelper.class, "openConnections", 0);
        set(AppSharedPreferencesHandler.class, "singleton", null);
        set(CommonSharedPreferencesHandler.class, "singleton", null);
    }

    protected static void set(Class<?> type, String name, Object value) throws Exception {
        // Only static fields work, since the target is null. A renamed field throws
        // NoSuchFieldException and fails every test's cleanup.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
