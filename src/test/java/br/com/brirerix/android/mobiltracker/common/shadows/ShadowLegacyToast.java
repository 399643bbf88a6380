package br.com.brirerix.android.mobiltracker.common.shadows;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * For an app that targets an SDK before 30, as this one does, Android draws a text toast with a
 * view of the app's own (the message in android.R.id.message); Robolectric's toasts have none.
 */
@Implements(Toast.class)
public class ShadowLegacyToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
            toast.setView(ToastPresenter.getTextToastView(context, text));
        }
        return toast;
    }

    @Implementation
    protected static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
