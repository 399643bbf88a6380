/*
 * Reads device and platform state for the tracker. This covers a device identifier picked from a
 * chain of fallbacks, the preferred APN credentials on older releases, and Google Play Services
 * availability with an error dialog. It also builds model and app-version strings and reads the
 * location and airplane-mode settings. Every method is a stateless static call, and several branch
 * on Build.VERSION.SDK_INT where a setting moved between releases. Most read through the Context's
 * ContentResolver or system services, so they need a valid Context.
 */
package br.com.brirerix.android.mobiltracker.common.utils;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.Settings;
import android.provider.Telephony;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import br.com.brirerix.android.mobiltracker.common.app.fragment.GooglePlayErrorDialogFragment;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.APN;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.regex.Pattern;

public class SystemUtils {

    /**
     * Content provider tables for carrier APNs. The preferapn path returns the row marked as
     * preferred, and its _ID is then looked up in the full table.
     */
    public static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Obtém o identificador do dispositivo: device_id, android_id, número serial ou, na falta destes, o
     * identificador da instalação.
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getDeviceId(Context context) {
        // Tries the telephony device id, then ANDROID_ID, then the hardware serial, then
        // Installation.id. The first usable value wins and is logged.
        String deviceId;

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = telephonyManager.getDeviceId();
        // Rejects a null id and an id made only of zeros, such as "000000000000000".
        if ((deviceId != null) && !Pattern.matches("0+", deviceId)) {
            Log.d("COMMON: ", "Identificando dispositivo através do device_id: " + deviceId);
            return deviceId;
        }

        deviceId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // One fixed ANDROID_ID value is rejected along with null, so that case falls through to
        // the serial.
        if ((deviceId != null) && !deviceId.equals("9774d56d682e549c")) {
            Log.d("COMMON: ", "Identificando dispositivo através do android_id: " + deviceId);
            return deviceId;
        }

        // Build.SERIAL is only read above API 8, and "unknown" in any letter case is rejected.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            deviceId = Build.SERIAL;
            if ((deviceId != null) && deviceId.toLowerCase().compareTo("unknown") != 0) {
                Log.d("COMMON: ", "Identificando dispositivo através do número serial: " + deviceId);
                return deviceId;
            }
        }

        // The last resort when no hardware or settings identifier is usable.
        return Installation.id(context);
    }

    /**
     * Obtém a configuração do APN preferido (somente abaixo da API 17).
     *
     * @param context
     * @return
     */
    public static APN getAPNConfiguration(Context context) {
        // Stays null on API 17 and higher, when no preferred APN exists, or when either query
        // fails.
        APN apn = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // -1 means no preferred id was found. The second query runs only after this is
            // replaced by a real id.
            long preferredApnId = -1;

            // get preferred APN
            Cursor preferApnCursor = null;
            try {
                preferApnCursor = context.getContentResolver().query(PREFERRED_APN_URI, null, null, null, null);
                if ((preferApnCursor != null) && preferApnCursor.moveToFirst()) {
                    preferredApnId = preferApnCursor.getLong(preferApnCursor.getColumnIndex(BaseColumns._ID));
                }

            } catch (SQLException ignored) {
                // The SQLException is logged and swallowed, so the method returns null instead of
                // throwing.
                Log.w("COMMON: ", "Erro ao obter o APN.");

            } finally {
                // Closing in finally releases the cursor even when the query or the read throws.
                if (preferApnCursor != null) {
                    preferApnCursor.close();
                }
            }

            if (preferredApnId > -1) {
                Cursor cursor = null;
                try {
                    // The id is bound as a selection argument rather than concatenated into the
                    // where clause.
                    String where = BaseColumns._ID + " = ?";
                    String[] whereArgs = new String[] { String.valueOf(preferredApnId) };

                    cursor = context.getContentResolver().query(APN_TABLE_URI, null, where, whereArgs, null);
                    if ((cursor != null) && cursor.moveToFirst()) {
                        apn = new APN();
                        // Only the APN, user and password columns of the matching row are read.
                        apn.setUrl(cursor
                                .getString(cursor.getColumnIndex(Telephony.Carriers.APN)));
                        apn.setPassword(cursor
                                .getString(cursor.getColumnIndex(Telephony.Carriers.PASSWORD)));
                        apn.setUser(cursor
                                .getString(cursor.getColumnIndex(Telephony.Carriers.USER)));
                    }

                } catch (SQLException ignored) {
                    Log.w("COMMON: ", "Erro ao obter o APN.");

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        return apn;
    }

    /**
     * Checa se o Google Play será válido neste dispositivo
     * 
     * @return true se o Google Play foi validado com sucesso. False para todos os outros casos.
     */
    public static boolean checkGooglePlayServices(final FragmentActivity activity) {
        // Any result other than SUCCESS leads to false, whether or not a dialog is shown.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if (result == ConnectionResult.SUCCESS) {
            Log.d("APP: ", "google play services disponível.");
            return true;
        }

        // When getErrorDialog returns null, no dialog is shown and the method still returns false.
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(result, activity, 0);
        if (dialog != null) {
            // The dialog is handed to a fragment and shown through the support fragment manager
            // under the tag googleErrorDialog.
            GooglePlayErrorDialogFragment errorDialog = new GooglePlayErrorDialogFragment();
            errorDialog.setDialog(dialog);

            errorDialog.show(activity.getSupportFragmentManager(), "googleErrorDialog");
        }

        return false;
    }

    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it. Manufacturer "Abc"
        // with model "Abc 5" gives "Abc 5", while model "5" gives "Abc 5".
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * Gera o nome do app, o qual composto pelo nome do pacote, um underscore (_) e o número da versão atual do app.
     * 
     * @param context
     * @return
     */
    public static String getApp(Context context) {
        // The result is the package name, an underscore, then versionName. A failed lookup of the
        // app's own package is rethrown as an unchecked exception.
        try {
            String packageName = context.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return context.getPackageName() + "_" + packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Não pode obter o package pelo nome: " + e);
        }
    }

    /**
     * Checa se a localização está habilitada ou não.
     *
     * @param context contexto usado para verificar se a localização está habilitada ou não
     * @return retorna true caso a localização estiver habilitada ou false para outros casos
     */
    public static boolean isLocationEnabled(Context context) {
        // From API 19 the LOCATION_MODE setting is read. Any mode other than OFF counts as
        // enabled, and a missing setting counts as disabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                return locationMode != Settings.Secure.LOCATION_MODE_OFF;

            } catch (Settings.SettingNotFoundException seen) {
                return false;
            }

        } else {
            // Older releases keep a list of allowed providers, and a null or empty list means
            // location is disabled.
            String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Descreve o modo de localização (API 19+) ou os provedores habilitados, para depuração.
     *
     * @param context
     * @return
     */
    public static String getLocationModeOrEnabledProviderForDebug(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                // Known modes are shown with their numeric value in brackets. An unknown mode is
                // returned as its bare number.
                switch (locationMode) {
                    case Settings.Secure.LOCATION_MODE_OFF:
                        return "LOCATION_MODE_OFF (0)";

                    case Settings.Secure.LOCATION_MODE_SENSORS_ONLY:
                        return "LOCATION_MODE_SENSORS_ONLY (" + Settings.Secure.LOCATION_MODE_SENSORS_ONLY + ")";

                    case Settings.Secure.LOCATION_MODE_BATTERY_SAVING:
                        return "LOCATION_MODE_BATTERY_SAVING (" + Settings.Secure.LOCATION_MODE_BATTERY_SAVING + ")";

                    case Settings.Secure.LOCATION_MODE_HIGH_ACCURACY:
                        return "LOCATION_MODE_HIGH_ACCURACY (" + Settings.Secure.LOCATION_MODE_HIGH_ACCURACY + ")";

                    default:
                        return Integer.toString(locationMode);
                }

            } catch (Settings.SettingNotFoundException seen) {
                // The exception text is returned in place of a mode, so the debug output shows why
                // the read failed.
                Log.e("APP: ", "isLocationEnabled returning false because of errors", seen);
                return seen.toString();
            }

        } else {
            // May return null or an empty string when no provider is allowed.
            return Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isAirplaneModeOn(Context context) {
        // Before API 17 the flag is read from the System settings table, and from 17 on from
        // Global. A missing value defaults to 0, which means off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }
}
