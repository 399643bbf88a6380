/*
 * Tests SystemUtils against Robolectric's shadowed telephony, settings, build fields and fragment
 * manager. getDeviceId is driven through its fallbacks in order: the IMEI, then ANDROID_ID once
 * the IMEI is all zeros, then Build.SERIAL for one particular ANDROID_ID, then a generated
 * installation id. Each later step only changes the source the previous step used. The other tests
 * read location mode, airplane mode, app, APN and model strings, and check the Play Services error
 * dialog.
 */
package br.com.brirerix.android.mobiltracker.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import br.com.brirerix.android.mobiltracker.common.AppTestCase;
import br.com.brirerix.android.mobiltracker.common.app.fragment.GooglePlayErrorDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

public class SystemUtilsTest extends AppTestCase {

    @Test
    public void theDeviceIdComesFromTheFirstUsableSource() {
        // The permission is granted so the telephony source can be read at all.
        shadowOf(context()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("356938035643809");
        assertEquals("356938035643809", SystemUtils.getDeviceId(context()));

        // An all-zero IMEI is skipped and the next source is used.
        shadowOf(telephony).setDeviceId("000000000000000");
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        assertEquals("a1b2c3d4e5f60718", SystemUtils.getDeviceId(context()));

        // With this ANDROID_ID the helper passes over it to the build serial.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "R58M123ABC");
        assertEquals("R58M123ABC", SystemUtils.getDeviceId(context()));

        // A serial of "UNKNOWN" is also skipped, which leaves the installation id as the last
        // source.
        ReflectionHelpers.setStaticField(Build.class, "SERIAL", "UNKNOWN");
        String installation = SystemUtils.getDeviceId(context());
        // 36 characters is the length of a UUID string; repeat calls return the same value, and it
        // equals Installation.id.
        assertEquals(36, installation.length());
        assertEquals(installation, SystemUtils.getDeviceId(context()));
        assertEquals(installation, Installation.id(context()));
    }

    @Test
    public void withoutGooglePlayServicesItsErrorDialogIsShown() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Robolectric has no Play Services, so the check fails and queues the error dialog.
        assertFalse(SystemUtils.checkGooglePlayServices(activity));
        // The dialog fragment is committed through the main looper, so the looper must run before
        // the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("googleErrorDialog");
        assertTrue(shown instanceof GooglePlayErrorDialogFragment);
        assertTrue(shown.getDialog().isShowing());
    }

    @Test
    public void locationAndAirplaneModeAreReadFromTheSettings() {
        Settings.Secure.putInt(context().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        assertTrue(SystemUtils.isLocationEnabled(context()));
        // The debug text is the mode's constant name followed by its number in parentheses.
        assertEquals("LOCATION_MODE_HIGH_ACCURACY (3)", SystemUtils.getLocationModeOrEnabledProviderForDebug(context()));

        Settings.Secure.putInt(context().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        assertFalse(SystemUtils.isLocationEnabled(context()));
        assertEquals("LOCATION_MODE_OFF (0)", SystemUtils.getLocationModeOrEnabledProviderForDebug(context()));

        // Airplane mode is read from Settings.Global and is off until set to 1.
        assertFalse(SystemUtils.isAirplaneModeOn(context()));
        Settings.Global.putInt(context().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        assertTrue(SystemUtils.isAirplaneModeOn(context()));
    }

    @Test
    public void appModelAndApnDescribeThisPhone() {
        // The app string is the package name and the version name joined by an underscore.
        assertEquals("br.com.brirerix.android.alarm_1.0", SystemUtils.getApp(context()));
        assertNull(SystemUtils.getAPNConfiguration(context()));

        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Acme X1");
        // A model that already starts with the manufacturer is returned unchanged; otherwise the
        // manufacturer is put in front with a space, so "Z2" becomes "Acme Z2".
        assertEquals("Acme X1", SystemUtils.getDeviceModel());
        ShadowBuild.setModel("Z2");
        assertEquals("Acme Z2", SystemUtils.getDeviceModel());
    }
}
