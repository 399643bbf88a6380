/*
 * Wraps common UI actions for an Activity: short toasts, either plain or with red text for errors,
 * hiding the soft keyboard, and opening an indeterminate progress dialog. The toast methods post
 * their work through runOnUiThread, so callers may use them from any thread. The keyboard and
 * progress helpers run directly on the calling thread.
 */
package br.com.brirerix.android.mobiltracker.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

public class ActivityUtils {

	/**
	 * Mostra um toast.
	 * 
	 * @param activity
	 * @param messageId
	 */
	public static void showToast(final Activity activity, final int messageId) {
		// Building the toast inside the Runnable means a background worker can call this, and the
		// toast is still created and shown on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Mostra um toast.
	 * 
	 * @param activity
	 * @param message
	 */
	public static void showToast(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
    /**
     * Mostra um toast com a mensagem de erro.
     *
     * @param activity
     * @param messageId
     */
    public static void showToastError(final Activity activity, final int messageId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, messageId, Toast.LENGTH_SHORT);
                // Finds the platform's standard message TextView inside the toast's default view
                // so that only the text colour changes. This relies on the toast keeping that
                // default layout.
                TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
                textView.setTextColor(Color.RED);
                toast.show();
            }
        });
    }

    /**
     * Mostra um toast com a mensagem de erro.
     *
     * @param activity
     * @param message
     */
    public static void showToastError(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                TextView textView = (TextView) toast.getView().findViewById(android.R.id.message);
                textView.setTextColor(Color.RED);
                toast.show();
            }
        });
    }

	/**
	 * Fecha o soft keyboard.
	 * 
	 * @param activity
	 */
	public static void closeSoftKeyboard(Activity activity) {
		// Dismissing the keyboard needs the window token of the focused view. With nothing
		// focused, the call is skipped.
		View focusedView = activity.getCurrentFocus();
		if (focusedView != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					focusedView.getWindowToken(), 0);
		}
	}

	public static ProgressDialog showIndeterminateProgress(Activity activity, String title, String message,
			boolean cancelable) {
		// The true argument makes the dialog indeterminate. The returned dialog is already
		// showing, and the caller must dismiss it.
		return ProgressDialog.show(activity, title, message, true, cancelable);
	}
}
