/*
 * Fetches a device's last known location from the server on a background thread and hands it to
 * the current DeviceController on the UI thread. doInBackground sends a GET to the URL in
 * params[0] with the stored token headers and reads the whole body as text, returning null on any
 * failure. onPostExecute parses that text with Gson as a ServiceResponse of DeviceLocationDTO. It
 * converts it with ClassConverter against a Device that carries only deviceId, then passes the
 * result to onDeviceLocationReceivedFromServer. Failures in either step are only logged.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.command.DeviceController;
import br.com.brirerix.android.mobiltracker.common.command.MasterController;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.ServiceResponse;
import br.com.brirerix.android.mobiltracker.common.model.dto.DeviceLocationDTO;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.mobiltracker.common.utils.ClassConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class LastLocationServerTask extends AsyncTask<String, Void, String> {

	private long deviceId;
	private static final String DEFAULT_DATE_FORMAT = "ddMMyyyyHHmmss";
	/**
	 * Pattern is day, month, four-digit year, then 24-hour hours, minutes and seconds, with no
	 * separators.
	 */
	public static final DateFormat DATE_FORMATTER = new SimpleDateFormat(DEFAULT_DATE_FORMAT);
	private Context context = null;
	
	public LastLocationServerTask(long deviceId, Context context) {
		this.deviceId = deviceId;
		this.context = context;
	}
	
	@Override
	protected String doInBackground(String... params) {
		Log.d("BLL: ", String.format("Solicitando última localização ao servidor: %s", params[0]));
		String jsonData = null;
		
		try {
			// If getAuthDevice returns null, the header calls below throw, and the catch turns
			// that into a logged warning and a null result.
			AuthToken authToken = DeviceBLL.getAuthDevice(this.context);
			
			HttpGet httpGet = new HttpGet(params[0]);
			
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			
			httpGet.setHeader("AuthToken", authToken.getToken());
			httpGet.setHeader("UserId", authToken.getUserId());
			
			HttpResponse httpResponse = new DefaultHttpClient().execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			
			// Reads the body in 4096-char chunks until read returns -1; the reader decodes with
			// the platform default charset.
			char[] buff = new char[4096];
			StringBuilder content = new StringBuilder();
			InputStream is = entity.getContent(); 
			InputStreamReader isr = new InputStreamReader(is);
			int read;
			while ((read = isr.read(buff)) != -1) {
				content.append(buff, 0, read);
			}
			is.close(); 
			jsonData = content.toString();
			
		} catch (Exception e) {
			Log.w("SYNC: ", String.format("Erro no retorno da última localização do servidor: %s", e.getMessage()));
		}
		// Null means the request or the read failed, and onPostExecute then does nothing.
		return jsonData;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		if (result != null) {
			try {
				Gson gson = new Gson();
				ServiceResponse<DeviceLocationDTO> serviceResponse = 
			            gson.fromJson(result, new TypeToken<ServiceResponse<DeviceLocationDTO>>(){}.getType());
				
				// A GENERATE_TOKEN_ERROR code is turned into an exception so the catch below only
				// logs it; other codes fall through to the data check. A null exception type also
				// throws here and is logged the same way.
				if (serviceResponse.getExceptionTypeEnum().shortValue() == ExceptionEnum.GENERATE_TOKEN_ERROR.getCode()) {
					throw new Exception();
				}
				
				DeviceLocationDTO deviceLocationDTO = serviceResponse.getData();
				Device device = new Device();
				device.setId(deviceId);
				
				// Data without an IMEI counts as no location: a null data object or an empty imei
				// only logs a debug line.
				if (deviceLocationDTO != null && !TextUtils.isEmpty(deviceLocationDTO.getImei())) {
					final DeviceLocation deviceLocation = ClassConverter.deviceLocationDTOToDeviceLocation(deviceLocationDTO, device);
					final DeviceController deviceController = MasterController.getDeviceController();
					
					// With no controller available the converted location is dropped without a
					// log.
					if (deviceController != null) {
						deviceController.onDeviceLocationReceivedFromServer(this.deviceId, deviceLocation);
					}
				} else {
					Log.d("SYNC: ", "Sem retorno na última solicitação de localização do servidor");
				}
			} catch (Exception e) {
				Log.w("SYNC: ", String.format("Erro ao interpretar retorno da última localização do servidor: %s", e.getMessage()));
			}
		}
	}
}
