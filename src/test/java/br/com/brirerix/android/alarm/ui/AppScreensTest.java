/*
 * Drives the sign-in and tracker-list screens like a user would, with Robolectric activities on
 * top of the server that ServerTestCase provides. The helpers until, login,
 * signInThroughTheScreens, toggle and name are package-visible so the launcher class can reuse
 * them. signInThroughTheScreens follows the real path: the list redirects to login, login finishes
 * and starts the list, and the list fills its rows from background loads. The tests then tap alarm
 * toggles, reuse rows, deliver notification taps and open the settings menu.
 */
package br.com.brirerix.android.alarm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.brirerix.android.alarm.R;
import br.com.brirerix.android.alarm.adapters.TrackerAlarmState;
import br.com.brirerix.android.alarm.adapters.TrackersAdapter;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.preferences.AppSharedPreferencesHandler;
import br.com.brirerix.android.mobiltracker.common.sync.ServerTestCase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AppScreensTest extends ServerTestCase {

    /** Lets the main thread run until the condition holds. */
    static void until(Callable<Boolean> condition) throws Exception {
        // Each poll idles the main looper first, so results that background work posts to the main
        // thread run before the condition is checked: row views, toggle states and toasts. Plain
        // await would never see them.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return condition.call();
        });
    }

    /** Fills the sign-in screen and taps its button. */
    private static LoginActivity login(Intent intent, String email, String password) {
        // setup runs the activity through create, start and resume, so its views exist before the
        // fields are filled; callers pass null when no launch intent matters.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // The click only starts the sign-in; callers wait for its outcome with until.
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    /** Signs in through the screens and returns the tracker list it opens. */
    static ListTrackersActivity signInThroughTheScreens(String email, String password) throws Exception {
        // With no stored sign-in, the list starts the login screen and finishes itself at once, as
        // the next two asserts require.
        ListTrackersActivity_ launcher = Robolectric.buildActivity(ListTrackersActivity_.class).setup().get();
        Intent toLogin = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        LoginActivity login = login(toLogin, email, password);
        until(() -> login.isFinishing());

        Intent toList = shadowOf(login).getNextStartedActivity();
        // The list is built from the intent the login screen started, just as Android would launch
        // it.
        ListTrackersActivity list = Robolectric.buildActivity(ListTrackersActivity_.class, toList).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.trackers_list);
        // Waits until every adapter item has a row on screen and at least one exists, so toggle
        // and name can use rows 0 and 1.
        until(() -> rows.getChildCount() == rows.getAdapter().getCount() && rows.getChildCount() > 0);
        return list;
    }

    static ToggleButton toggle(ListTrackersActivity list, int row) {
        // getChildAt counts visible rows, so a row number matches the adapter position only while
        // the first item is on screen.
        return (ToggleButton) ((ListView) list.findViewById(R.id.trackers_list)).getChildAt(row).findViewById(R.id.btn_alarmOnOff);
    }

    static String name(ListTrackersActivity list, int row) {
        return ((TextView) ((ListView) list.findViewById(R.id.trackers_list)).getChildAt(row)
                .findViewById(R.id.device_name)).getText().toString();
    }

    @Test
    public void emptyFieldsAreRefusedAndAWrongPasswordIsShown() throws Exception {
        login(null, "ana@example.com", "");
        // The empty-field check is synchronous, so the toast is there right after the click, with
        // no waiting.
        assertEquals(context().getString(R.string.login_fields_required), ShadowToast.getTextOfLatestToast());

        LoginActivity login = login(null, "ana@example.com", "errada");
        // The wrong password is refused by the server, so its toast arrives later; the screen
        // stays open and sign-in is still required.
        until(() -> context().getString(R.string.login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(AppSharedPreferencesHandler.getInstance(context()).mustShowLoginActivity());
    }

    @Test
    public void signingInListsTheUsersTrackersWithTheirAlarms() throws Exception {
        ListTrackersActivity list = signInThroughTheScreens("ana@example.com", "segredo");

        assertFalse(AppSharedPreferencesHandler.getInstance(context()).mustShowLoginActivity());
        assertEquals(2, DeviceBLL.getAllDevices(context(), false).size());
        assertEquals("Carro", name(list, 0));
        assertEquals("Moto", name(list, 1));
        // Tracker names show at once, but Carro's alarm state arrives later, so its toggle needs
        // until.
        until(() -> toggle(list, 0).isChecked());
        assertFalse(toggle(list, 1).isChecked());
    }

    @Test
    public void tappingAToggleSetsTheAlarmOnTheServer() throws Exception {
        ListTrackersActivity list = signInThroughTheScreens("ana@example.com", "segredo");
        until(() -> toggle(list, 0).isChecked());

        // The toast follows the click at once, while the server flag for tracker 43, shown in row
        // 1, turns on later.
        toggle(list, 1).performClick();
        assertEquals("Alarme ligado", ShadowToast.getTextOfLatestToast());
        await(() -> server.isAlarmActive(43));

        toggle(list, 0).performClick();
        assertEquals("Alarme desligado", ShadowToast.getTextOfLatestToast());
        await(() -> !server.isAlarmActive(42));
        // The change for tracker 42 also writes a log line naming it.
        until(() -> logText().contains("rastreador 42"));
    }

    @Test
    public void aRejectedAlarmChangeIsShownAsAnError() throws Exception {
        ListTrackersActivity list = signInThroughTheScreens("ana@example.com", "segredo");
        // Dropping the stored sign-in token before the tap makes the alarm request fail, so the
        // error toast is shown and the server flag for 43 stays off.
        DeviceBLL.invalidateAuthDevice(context());

        toggle(list, 1).performClick();
        until(() -> context().getString(R.string.error_setting_alarm).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.isAlarmActive(43));
    }

    @Test
    public void aRecycledRowKeepsTheAlarmOfItsNewTracker() throws Exception {
        ListTrackersActivity list = signInThroughTheScreens("ana@example.com", "segredo");
        ListView rows = (ListView) list.findViewById(R.id.trackers_list);
        TrackersAdapter adapter = (TrackersAdapter) rows.getAdapter();
        Device unknown = new Device();
        unknown.setName("Bicicleta");
        unknown.setTrackerId(77L);
        // Tracker 77 is added to the adapter only, so the server has no alarm state for it.
        adapter.add(new TrackerAlarmState(unknown));

        // the row asks for the car's alarm (on), then shows a tracker the server does not know
        View row = adapter.getView(0, null, rows);
        // Row 0's view is reused for position 2, so a late answer for the car, whose alarm is on,
        // may arrive after the row shows tracker 77. The loop idles the main looper for about 500
        // ms to let any late answer land, and the toggle must still be off.
        adapter.getView(2, row, rows);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(((ToggleButton) row.findViewById(R.id.btn_alarmOnOff)).isChecked());
    }

    @Test
    public void aTappedNotificationIsShownAlsoWhenTheListIsOpen() throws Exception {
        // Clearing the login flag lets the list open directly, without the redirect.
        AppSharedPreferencesHandler.getInstance(context()).setShowLoginActivity(false);
        Intent tapped = new Intent(context(), ListTrackersActivity_.class)
                .putExtra("notificationTitle", "Alerta").putExtra("notificationMessage", "Carro em movimento");
        // These extras are the ones a tapped warning notification carries, and setup already shows
        // them in a dialog.
        ActivityController<ListTrackersActivity_> controller = Robolectric.buildActivity(ListTrackersActivity_.class, tapped).setup();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Alerta", shadowOf(dialog).getTitle());
        assertEquals("Carro em movimento", shadowOf(dialog).getMessage());

        // newIntent gives a second tap to the running activity: the dialog shows the new text and
        // the list stays.
        controller.newIntent(new Intent(context(), ListTrackersActivity_.class)
                .putExtra("notificationTitle", "Bateria").putExtra("notificationMessage", "Bateria fraca"));
        assertEquals("Bateria fraca", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
        assertNotNull(controller.get().findViewById(R.id.trackers_list));
    }

    @Test
    public void theMenuOpensTheSettings() {
        AppSharedPreferencesHandler.getInstance(context()).setShowLoginActivity(false);
        ListTrackersActivity_ list = Robolectric.buildActivity(ListTrackersActivity_.class).setup().get();

        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(list).clickMenuItem(R.id.menu_settings));

        assertEquals(SettingsActivity_.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
