package br.com.brirerix.android.alarm.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import br.com.brirerix.android.alarm.R;
import br.com.brirerix.android.mobiltracker.common.sync.ServerTestCase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android would, here in Robolectric: the tracker server stand-in with its
 * example seed, the launcher activity, a sign-in as a seeded user, and the tracker list left on
 * screen. Prints its rows and saves a screenshot to target/tracker-list.png.
 *
 *     mvn test -Dtest=AppLauncher
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends ServerTestCase {

    @Test
    public void launch() throws Exception {
        ListTrackersActivity list = AppScreensTest.signInThroughTheScreens("ana@example.com", "segredo");
        AppScreensTest.until(() -> AppScreensTest.toggle(list, 0).isChecked());

        int rows = list.<android.widget.ListView>findViewById(R.id.trackers_list).getChildCount();
        for (int row = 0; row < rows; row++) {
            System.out.println(AppScreensTest.name(list, row) + "\t"
                    + (AppScreensTest.toggle(list, row).isChecked() ? "alarme ligado" : "alarme desligado"));
        }

        View screen = list.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/tracker-list.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
