/*
 * Turns free-text tracker SMS replies into model objects for a Device. Position replies become a
 * DeviceLocation holding coordinates, a collection date, the receive time and a battery level.
 * Status replies become a DeviceStatus holding battery, GSM signal and GPS and GPRS flags. IMEI
 * replies yield the identifier string. Each parser first normalizes whitespace and reads
 * "label:value" tokens that end at the next space. Any other response type is accepted and
 * ignored.
 */
package br.com.brirerix.android.mobiltracker.common.command;

import android.text.TextUtils;

import br.com.brirerix.android.mobiltracker.common.exceptions.CommandNotSupportedException;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.DeviceStatus;
import br.com.brirerix.android.mobiltracker.common.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TKResponseHandler extends TrackerResponseHandler {

	public TKResponseHandler(Device device) {
		super(device);
	}
	
	@Override
	public DeviceLocation onPositionResponse(String response) throws CommandNotSupportedException {
		DeviceLocation result = null;
		
		// Collapses whitespace runs into one space and removes the space after colons, so "lat:
		// 22.5\nlong: 114.1" becomes "lat:22.5 long:114.1" and each value ends at the next space.
		String posResponse = response.replaceAll("[\\s]+", " ").replaceAll(": ", ":");
		
		// cursor compartilhado: cada campo sem rótulo continua de onde o anterior terminou
		int start = -1;
		String latitude = "";
		String longitude = "";
		String date = "";
		String battery = "";
		
		if (posResponse.contains("lat:")) {
			start = posResponse.indexOf("lat:") + 4;

			// After this loop the cursor sits on the space ending the latitude; when the longitude
			// label is missing, start > -1 makes the next loop read from there, and that immediate
			// space leaves longitude empty.
			for (; start < posResponse.length() && posResponse.charAt(start) != ' '; start++) {
				latitude += posResponse.charAt(start);
			}
		}
		
		if (posResponse.contains("long:")) {
			start = posResponse.indexOf("long:") + 5;
		} else if (posResponse.contains("lon:")) {
			start = posResponse.indexOf("lon:") + 4;
		}
		
		if (start > -1) {
			for (; start < posResponse.length() && posResponse.charAt(start) != ' '; start++) {
				longitude += posResponse.charAt(start);
			}
		}
		
		// Fallback for a map link: with "…/?q=22.5,114.1 …" latitude takes the text before the
		// comma and longitude the text up to the next space.
		if (TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude) && posResponse.contains("http")) {
			start = posResponse.indexOf("/?q=") + 4;
			for (; start < posResponse.length() && posResponse.charAt(start) != ','; start++) {
				latitude += posResponse.charAt(start);
			}
			
			// Steps over the comma that ended the latitude loop.
			start++;
			for (; start < posResponse.length() && posResponse.charAt(start) != ' '; start++) {
				longitude += posResponse.charAt(start);
			}
		}
		
		// ignorando speed
		if (posResponse.contains("speed:")) {
			start = posResponse.indexOf("speed:") + 6;

			// The loop only moves the cursor past the speed value, so an unlabeled date that
			// follows starts after it.
			for (; start < posResponse.length() && posResponse.charAt(start) != ' '; start++) {
			}
		}
		
		if (posResponse.contains(" t:")) {
			start = posResponse.indexOf(" t:") + 3;
		} else if (posResponse.contains("date:")) {
			start = posResponse.indexOf("date:") + 5;
		} else {
			// No date label: the increment steps over the space where the previous field stopped;
			// if nothing was read before, start goes from -1 to 0 and the first token is taken.
			start++;
		}
		
		for (; start < posResponse.length() && posResponse.charAt(start) != ' '; start++) {
			date += posResponse.charAt(start);
		}
		
		// Date and time are joined by one space, e.g. "13/01/01 10:20", and parsed later with the
		// tracker class's date format.
		date += " ";
		
		if (posResponse.contains("time:")) {
			start = posResponse.indexOf("time:") + 5;
		} else {
			// No time label: skips the space after the date token, so the next token becomes the
			// time.
			start++;
		}
		
		for (; start < posResponse.length() && posResponse.charAt(start) != ' '; start++) {
			date += posResponse.charAt(start);
		}
		
		// The first label found wins in this order; "acc:" is read as the battery field too.
		if (posResponse.contains("bat:")) {
			start = posResponse.indexOf("bat:") + 4;
		} else if (posResponse.contains("acc:")) {
			start = posResponse.indexOf("acc:") + 4;
		} else if (posResponse.contains("batt:")) {
			start = posResponse.indexOf("batt:") + 5;
		} else if (posResponse.contains("battery:")) {
			start = posResponse.indexOf("battery:") + 8;
		} else {
			start = -1;
		}
		
		int batteryInt = 0;
		
		if (start > -1) {
			for (int i = start; i < posResponse.length() && posResponse.charAt(i) != ' '; i++) {
				battery += posResponse.charAt(i);
			}
			
			battery = battery.replace("%", "");
			
			// Non-numeric values map to levels: "f" or "on" give 100, "m" gives 50, anything else
			// 0; "85%" becomes "85" and then 85.
			if (!battery.matches("-?\\d+(\\.\\d+)?")) {
				// significa que não é um número
				// pode ser f (full), m (medium) ou on (carregando)
				
				if (battery.equals("f") || battery.equals("on")) { // definir 100
					battery = "100";
				} else if (battery.equals("m")) { // definir 50
					battery = "50";
				} else { // definir zero
					battery = "0";
				}
			}
			
			try {
				// A decimal such as "85.5" passes the pattern but fails integer parsing, so it
				// ends as 0.
				batteryInt = Integer.parseInt(battery);
			} catch (Exception e) {
				batteryInt = 0;
			}
		}
		
		try {
			// Hemisphere letters apply only when latitude carries one: "s22.5" becomes -22.5, and
			// longitude then turns "w114.1" into -114.1 or drops a trailing "e".
			if (latitude.contains("s") || latitude.contains("n")) {
				if (latitude.contains("s")) {
					latitude = "-" + latitude.replace("s", "");
				} else {
					latitude = latitude.replace("n", "");
				}
				
				if (longitude.contains("w")) {
					longitude = "-" + longitude.replace("w", "");
				} else {
					longitude = longitude.replace("e", "");
				}
			}
			
			// Missing coordinates become 0, so a reply without them still yields a location at (0,
			// 0); text that is not a number throws and reaches the catch below.
			double latitudeDecimal = !TextUtils.isEmpty(latitude) ? Double.parseDouble(latitude) : 0;
			double longitudeDecimal = !TextUtils.isEmpty(longitude) ? Double.parseDouble(longitude) : 0;
			
			// Uses the default time zone; a date that does not fit the format throws and is
			// rethrown below as CommandNotSupportedException.
			Date dateTime = DateUtils.parseDate(date, device.getTrackerClass().getDateFormat(), TimeZone.getDefault());
			
			result = new DeviceLocation();
			result.setDeviceId(device.getId());
			result.setTrackerId(device.getTrackerId());
			result.setLatitude(latitudeDecimal);
			result.setLongitude(longitudeDecimal);
			result.setCollectedTime(dateTime);
			// Received time is the moment of parsing, unlike the collected time taken from the
			// message.
			result.setReceivedTime(Calendar.getInstance().getTime());
			result.setBattery(batteryInt);
			
		} catch (Exception e) {
			Log.e("APP: ", "Erro ao interpretar a resposta de localização. A resposta é inválida.", e);
			throw new CommandNotSupportedException("PositionResponse é suportado por esse modelo, mas ocorreu um erro ao interpretar a mensagem: " + response);
		}
		
		return result;
	}
	
	@Override
	public DeviceStatus onCheckResponse(String response) throws CommandNotSupportedException {
		DeviceStatus result = null;
		
		// Same normalization as the position parser, so "gsm: 80 %" reads as "gsm:80 %".
		String statusResponse = response.replaceAll("[\\s]+", " ").replaceAll(": ", ":");
		int start = -1;
		String battery = "";
		String gsm = "";
		String gps = "";
		String gprs = "";
		
		// Here "battery:" is tried first; none of the three labels contains another, so the order
		// does not change the result.
		if (statusResponse.contains("battery:")) {
			start = statusResponse.indexOf("battery:") + 8;
		} else if (statusResponse.contains("bat:")) {
			start = statusResponse.indexOf("bat:") + 4;
		} else if (statusResponse.contains("batt:")) {
			start = statusResponse.indexOf("batt:") + 5;
		} else {
			start = -1;
		}
		
		int batteryInt = 0;
		
		if (start >= 0) {
			for (; start < statusResponse.length() && statusResponse.charAt(start) != ' '; start++) {
				battery += statusResponse.charAt(start);
			}
			
			battery = battery.replace("%", "");
			
			if (!battery.matches("-?\\d+(\\.\\d+)?")) {
				// significa que não é um número
				// pode ser f (full), m (medium) ou on (carregando)
				
				if (battery.equals("f") || battery.equals("on")) { // definir 100
					battery = "100";
				} else if (battery.equals("m")) { // definir 50
					battery = "50";
				} else { // definir zero
					battery = "0";
				}
			}
			
			try {
				batteryInt = Integer.parseInt(battery);
			} catch (Exception e) {
				batteryInt = 0;
			}
		}
		
		int gsmInt = 0;
		
		// Without a gsm label, start still points at the space that ended the battery value, so
		// gsm stays empty and parses to 0.
		if (statusResponse.contains("gsm:")) {
			start = statusResponse.indexOf("gsm:") + 4;
		} else if (statusResponse.contains("gsm sinal:")) {
			start = statusResponse.indexOf("gsm sinal:") + 10;
		}
		
		if (start >= 0) {
			for (; start < statusResponse.length() && statusResponse.charAt(start) != ' '; start++) {
				gsm += statusResponse.charAt(start);
			}
			
			gsm = gsm.replace("%", "");
			
			try {
				gsmInt = Integer.parseInt(gsm);
			} catch (Exception e) {
				gsmInt = 0;
			}
		}
		
		// GPS and GPRS values are read with their own index, leaving start untouched.
		if (statusResponse.contains("gps")) {
			start = statusResponse.indexOf("gps:") + 4;
			
			for (int i = start; i < statusResponse.length() && statusResponse.charAt(i) != ' '; i++) {
				gps += statusResponse.charAt(i);
			}
		}
		
		if (statusResponse.contains("gprs")) {
			start = statusResponse.indexOf("gprs:") + 5;
			
			for (int i = start; i < statusResponse.length() && statusResponse.charAt(i) != ' '; i++) {
				gprs += statusResponse.charAt(i);
			}
		}
		
		// Missing or unrecognized values give false; GPS accepts "on", "ok", "F" or "M", and GPRS
		// accepts "on", "ok" or "open".
		boolean gpsBoolean = gps.equals("on") || gps.equals("ok") || gps.equals("F") || gps.equals("M");
		boolean gprsBoolean = gprs.equals("on") || gprs.equals("ok") || gprs.equals("open");
		
		// Construction failures are rethrown as CommandNotSupportedException carrying the raw
		// response.
		try {
			result = new DeviceStatus(batteryInt, gsmInt, gpsBoolean, gprsBoolean);
			
		} catch (Exception e) {
			Log.e("APP: ", "Erro ao interpretar a resposta de status. A resposta é inválida.", e);
			throw new CommandNotSupportedException("CheckResponse é suportado por esse modelo, mas ocorreu um erro ao interpretar a mensagem: " + response);
		}
		
		return result;
	}

	/**
	 * This and the other empty overrides below return without parsing or throwing, so those
	 * replies are accepted and dropped.
	 */
	@Override
	public void onResetResponse(String response) throws CommandNotSupportedException {

	}

	@Override
	public String onImeiResponse(String response) throws CommandNotSupportedException {
		String result = null;
		
		// Both "imei:" and "imel:" are rewritten to "id:" so one lookup handles either label.
		String imeiResponse = response.replaceAll("[\\s]+", " ").replaceAll(": ", ":").replaceAll("ime[il]:", "id:").trim();
		
		// A reply made only of 15 digits is returned unchanged.
		if (imeiResponse.matches("\\d{15}")) {
			result = imeiResponse;
		} else {
			// Otherwise the token after "id:" is returned as found, without a length check; null
			// when neither form matches.
			if (imeiResponse.contains("id:")) {
				int start = imeiResponse.indexOf("id:") + 3;
				
				String imeiSubstring = "";
				
				for (int i = start; i < imeiResponse.length() && imeiResponse.charAt(i) != ' '; i++) {
					imeiSubstring += imeiResponse.charAt(i);
				}
				
				result = imeiSubstring;
			}
		}
		
		return result;
	}

	@Override
	public void onSmsResponse(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onFailResponse(String response) throws CommandNotSupportedException {

	}
	
	@Override
	public void onGprsResponse(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onStopTrackingResponse(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onStartTracking(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onNoPositionResponse(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onTimeZoneResponse(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onAdminIpResponse(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onNoAdminIpResponse(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onApnResponse(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onSetUserPassword(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onSetApnUserPassword(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onSetApnPassword(String response) throws CommandNotSupportedException {

	}

	@Override
	public void onNumberResponse(String response) throws CommandNotSupportedException {

	}
	
	@Override
	public void onBeginResponse(String response) {

	}
	
}
