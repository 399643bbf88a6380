/*
 * A DialogFragment that shows whatever Dialog was passed to setDialog.
 */
package br.com.brirerix.android.mobiltracker.common.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class GooglePlayErrorDialogFragment extends DialogFragment {
    private Dialog dialog = null;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * setDialog must be called before the fragment is shown. Otherwise this returns null.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Return a Dialog to the DialogFragment.
        return dialog;
    }
}
