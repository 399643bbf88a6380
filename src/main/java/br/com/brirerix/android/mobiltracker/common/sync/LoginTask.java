/*
 * Sends the user's login data to the login validation service and stores the AuthToken it returns.
 * The two shorter execute overloads pass a null IMEI and forward to the full one; the first also
 * fixes isFreeMobiltracker to true. The full overload builds a UserLoginDTO and posts it through
 * ServerComm with the caller's listener and request code. Its response handler saves the token via
 * DeviceBLL.insertAuthDevice before ServerComm reports success to the listener.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import android.content.Context;
import android.os.Build;

import br.com.brirerix.android.mobiltracker.common.AppConstants;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.configuration.Configuration;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.ServiceResponse;
import br.com.brirerix.android.mobiltracker.common.model.dto.UserLoginDTO;

import com.google.gson.reflect.TypeToken;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class LoginTask {

    /**
     * Filled from the root context, but execute uses its own context parameter instead of this
     * field.
     */
    @RootContext
    protected Context context = null;

    
	@Background
	public void execute(Context context, String user, String pass, final String registrationId, final String typeOS, 
            final ServerComm.SynchronizationListener listener, int requestCode) {
	    // this.execute dispatches on the runtime class, so on a LoginTask_ instance the forwarded
	    // call is itself queued as another background task.
	    this.execute(context, user, pass, registrationId, typeOS, null, listener, requestCode, true);
	}
	
	@Background
	public void execute(Context context, String user, String pass, final String registrationId, final String typeOS, 
	        final ServerComm.SynchronizationListener listener, int requestCode, boolean isFreeMobiltracker) {
		this.execute(context, user, pass, registrationId, typeOS, null, listener, requestCode, isFreeMobiltracker);
	}
	
	@Background
	public void execute(final Context context, String user, String pass, final String registrationId, final String typeOS, final String imei, 
			final ServerComm.SynchronizationListener listener, int requestCode, boolean isFreeMobiltracker) {
	    
	    Log.d("SYNC: ", "Solicitando validação de login ao servidor");
		// May be null, for example before a token has been stored; ServerComm then sends the
		// request without auth headers.
		final AuthToken authToken = DeviceBLL.getAuthDevice(context);
		
		UserLoginDTO userLoginDTO = new UserLoginDTO();
		userLoginDTO.setUser(user);
		userLoginDTO.setPassword(pass);
		userLoginDTO.setTypeOS(typeOS);
		userLoginDTO.setImei(imei);
		userLoginDTO.setRegistrationId(registrationId);
		userLoginDTO.setModel(getDeviceModel());
		userLoginDTO.setMobiltracker(isFreeMobiltracker);
		// The interval sent at login is always the app default, not a value from the caller.
		userLoginDTO.setInterval3G(AppConstants.DEFAULT_INTERVAL_3G);
		
		// The password is left out of this log line.
		Log.d("SYNC: ", String.format("Requerendo Login - user %s - regid %s - typeOs %s - imei %s - model %s", 
				userLoginDTO.getUsername(), userLoginDTO.getRegistrationId(),
				userLoginDTO.getTypeOS(), userLoginDTO.getImei(), userLoginDTO.getModel()));
		
		ServerComm service = new ServerComm(Configuration.getServiceURL(context, Configuration.URL_LOGINVALIDATION), authToken);
		service
			.setListener(listener, requestCode)
			.setType(new TypeToken<ServiceResponse<AuthToken>>(){})
			.setHandler(new ServerComm.ResponseHandler<AuthToken>() {

				@Override
				public void onResponse(AuthToken authToken) throws Exception {
					// Runs inside ServerComm.execute before listener.onSuccess; if storing throws,
					// ServerComm reports COMMUNICATION_ERROR to the listener instead of success.
					DeviceBLL.insertAuthDevice(context, authToken);
				}
				
			})
			.post(userLoginDTO);
	}
	
	/**
	 * Avoids repeating the maker's name: manufacturer "Maker" with model "Maker Z" gives "Maker
	 * Z", and model "Z" gives "Maker Z". startsWith is case-sensitive, so model "maker Z" gives
	 * "Maker maker Z".
	 */
	private String getDeviceModel() {
	    String manufacturer = Build.MANUFACTURER;
	    String model = Build.MODEL;
	    
	    if (model.startsWith(manufacturer)) {
	        return model;
	    } else {
	        return manufacturer + " " + model;
	    }
	}
	
}
