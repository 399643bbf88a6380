/*
 * Covers logging: Log lines land in a file under the app's files directory. A push asking for logs
 * starts SendLogsService, which uploads the zipped log folder to the test server under the device
 * id, clears the send flags and broadcasts its result. Zip both round-trips a folder and refuses
 * entries that would escape the target directory. Extending ServerTestCase provides the running
 * server that the upload reaches.
 */
package br.com.brirerix.android.mobiltracker.common.logging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import br.com.brirerix.android.mobiltracker.common.configuration.CommonSharedPreferencesHandler;
import br.com.brirerix.android.mobiltracker.common.service.SendLogsService;
import br.com.brirerix.android.mobiltracker.common.sync.ServerTestCase;
import br.com.brirerix.android.mobiltracker.common.utils.SystemUtils;
import br.com.brirerix.android.mobiltracker.common.utils.Zip;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LogsTest extends ServerTestCase {

    @Test
    public void linesLandInTheRollingFileUnderTheLogDir() throws Exception {
        Log.w("TESTE: ", "rastreador sem sinal");

        // The level is padded and the tag keeps its own trailing colon and space, so WARN, tag
        // TESTE: and the message read WARN  TESTE:  rastreador sem sinal.
        assertTrue(logText().contains("WARN  TESTE:  rastreador sem sinal"));
        assertTrue(logFile().getParentFile().getAbsolutePath().startsWith(context().getFilesDir().getAbsolutePath()));
    }

    @Test
    public void aRequestForLogsUploadsTheLogFolderUnderTheDeviceIdAndClearsTheRequest() throws Exception {
        Log.i("TESTE: ", "linha para o suporte");
        // A push of type 3 is the request for logs, delivered as the broadcast a push message
        // arrives as.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "3");
        context().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started services without running them, so the start intent is taken
        // here and checked to name SendLogsService.
        Intent start = shadowOf(context()).getNextStartedService();
        assertEquals(SendLogsService.class.getName(), start.getComponent().getClassName());

        // Runs the service's work synchronously on the test thread, so the upload has finished
        // when this returns.
        Robolectric.buildIntentService(SendLogsService.class, start).create().handleIntent();

        // no push registration: the logs go under the device's own id
        byte[] archive = server.logs.get(SystemUtils.getDeviceId(context()));
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(archive));
        ZipEntry entry = zip.getNextEntry();
        // The archive's first entry is the log file itself, under its bare name.
        assertEquals("mobiltracker.log", entry.getName());
        assertTrue(new String(zip.readAllBytes(), StandardCharsets.UTF_8).contains("linha para o suporte"));
        CommonSharedPreferencesHandler prefs = CommonSharedPreferencesHandler.getInstance(context());
        // A finished upload leaves neither the request flag nor the in-progress flag set.
        assertFalse(prefs.mustSendLogs());
        assertFalse(prefs.isSendingLogs());
        List<Intent> broadcasts = shadowOf(context()).getBroadcastIntents();
        // The last broadcast is the service's completion notice, carrying true for success.
        Intent result = broadcasts.get(broadcasts.size() - 1);
        assertEquals(SendLogsService.NOTIFICATION, result.getAction());
        assertTrue(result.getBooleanExtra(SendLogsService.RESULT, false));
    }

    @Test
    public void aFolderRoundTripsThroughAZip() throws Exception {
        File folder = new File(context().getFilesDir(), "pasta");
        new File(folder, "sub").mkdirs();
        Files.write(new File(folder, "a.txt").toPath(), "um".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(folder, "sub/b.txt").toPath(), "dois".getBytes(StandardCharsets.UTF_8));
        File out = new File(context().getFilesDir(), "saida");
        File target = new File(context().getFilesDir(), "destino");
        target.mkdirs();

        Zip.zipDir("pasta.zip", folder, out.getAbsolutePath());
        // Counts this process's open file descriptors through /proc, which exists only on Linux;
        // the count must be unchanged after unzipping, which shows unzipFile closes every stream
        // it opens.
        int openFiles = new File("/proc/self/fd").list().length;
        Zip.unzipFile(new File(out, "pasta.zip").getAbsolutePath(), target.getAbsolutePath(), false);
        assertEquals(openFiles, new File("/proc/self/fd").list().length);

        assertArrayEquals("um".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(target, "a.txt").toPath()));
        assertArrayEquals("dois".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(target, "sub/b.txt").toPath()));
    }

    @Test
    public void anEntryPointingOutsideTheTargetIsRefused() throws Exception {
        File evil = new File(context().getFilesDir(), "evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil))) {
            // A name starting with ../ would resolve to the files directory beside destino,
            // outside the target.
            zip.putNextEntry(new ZipEntry("../fora.txt"));
            zip.write(1);
            zip.closeEntry();
        }
        File target = new File(context().getFilesDir(), "destino");
        target.mkdirs();

        try {
            Zip.unzipFile(evil.getAbsolutePath(), target.getAbsolutePath(), true);
            fail();
        } catch (ZipException expected) {
        }
        // The refusal comes before anything is written outside the target.
        assertFalse(new File(context().getFilesDir(), "fora.txt").exists());
    }
}
