/*
 * Drives sign-in as a chain of callbacks. The button checks both fields, then registers with GCM.
 * onDeviceRegistered runs LoginTask_ with the credentials and the registration id. Its success
 * under LOGIN fetches the trackers through TrackerSync, and success under GET_TRACKERS clears the
 * stored sign-in flag and opens ListTrackersActivity_. A failure in either step shows a toast,
 * with its own text for a rejected login.
 */
package br.com.brirerix.android.alarm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import br.com.brirerix.android.alarm.R;
import br.com.brirerix.android.mobiltracker.common.gcm.GCMHelper;
import br.com.brirerix.android.mobiltracker.common.model.dto.UserLoginDTO;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.mobiltracker.common.preferences.AppSharedPreferencesHandler;
import br.com.brirerix.android.mobiltracker.common.sync.DefaultSynchronizationListener;
import br.com.brirerix.android.mobiltracker.common.sync.LoginTask_;
import br.com.brirerix.android.mobiltracker.common.sync.TrackerSync;
import br.com.brirerix.android.mobiltracker.common.utils.ActivityUtils;

/**
 * Signs in: registers with GCM, validates the user on the server, fetches the user's trackers and
 * opens the tracker list.
 */
public class LoginActivity extends Activity implements GCMHelper.GCMListener {
    /**
     * Both steps report to the same syncListener, and these request codes tell it which step has
     * finished.
     */
    private static final int LOGIN = 1;
    private static final int GET_TRACKERS = 2;

    private EditText email;
    private EditText password;

    private final DefaultSynchronizationListener syncListener = new DefaultSynchronizationListener(this) {
        @Override
        public void onSuccess(int requestCode) {
            if (requestCode == LOGIN) {
                TrackerSync.getTrackers(getApplicationContext(), this, GET_TRACKERS);
            } else if (requestCode == GET_TRACKERS) {
                // Cleared only after both the login and the tracker fetch succeed; a failure at
                // either step leaves the flag set, so ListTrackersActivity keeps sending the user
                // here.
                AppSharedPreferencesHandler.getInstance(getApplicationContext()).setShowLoginActivity(false);
                startActivity(new Intent(LoginActivity.this, ListTrackersActivity_.class));
                finish();
            }
        }

        @Override
        public void onError(int requestCode, ExceptionEnum error) {
            // super.onError keeps the default handling. Then LOGIN_ERROR shows login_error, and
            // every other error shows server_error.
            super.onError(requestCode, error);
            ActivityUtils.showToastError(LoginActivity.this,
                    error == ExceptionEnum.LOGIN_ERROR ? R.string.login_error : R.string.server_error);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = (EditText) findViewById(R.id.login_email);
        password = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // An empty field in either box stops here, before any network work.
        if (TextUtils.isEmpty(email.getText()) || TextUtils.isEmpty(password.getText())) {
            ActivityUtils.showToastError(this, R.string.login_fields_required);
            return;
        }
        ActivityUtils.closeSoftKeyboard(this);
        // The listener is set before register, so the registration result reaches
        // onDeviceRegistered or onGCMError.
        GCMHelper.setListener(this);
        GCMHelper.register(getApplicationContext());
    }

    @Override
    public void onDeviceRegistered(String regId) {
        // The credentials are read from the fields at this moment, so any edits made while GCM
        // registration was pending are what get sent.
        LoginTask_.getInstance_(getApplicationContext()).execute(getApplicationContext(),
                email.getText().toString(), password.getText().toString(), regId,
                UserLoginDTO.ANDROID_ALARM, syncListener, LOGIN);
    }

    @Override
    public void onGCMError() {
        ActivityUtils.showToastError(this, R.string.gcm_error);
    }
}
