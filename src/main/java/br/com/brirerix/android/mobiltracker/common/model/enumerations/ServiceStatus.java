/*
 * Connection states for the service. Each state pairs a numeric code with an Android string
 * resource id, and that id supplies the text shown for the state.
 */
package br.com.brirerix.android.mobiltracker.common.model.enumerations;

import br.com.brirerix.android.mobiltracker.R;

public enum ServiceStatus {
	DISCONNECTED(0, R.string.service_disconnected), CONNECTING(1, R.string.service_connecting), CONNECTED(2, R.string.service_connected), ERROR(3, R.string.service_error), CONNECTION_FAIL(
			4, R.string.service_connection_fail);

	private int code;
	private int descriptionResourceId;

	ServiceStatus(final int code, final int descriptionResourceId) {
		this.code = code;
		this.descriptionResourceId = descriptionResourceId;
	}

	public int getCode() {
		return code;
	}

	/**
	 * This is a resource id, not text. Resolve it with Context.getString.
	 */
	public int getDescriptionResourceId() {
		return descriptionResourceId;
	}

	/**
	 * Codes outside 0 to 4 return null.
	 */
	public static ServiceStatus getServiceStatus(final int code) {
		switch (code) {
		case 0:
			return DISCONNECTED;
		case 1:
			return CONNECTING;
		case 2:
			return CONNECTED;
		case 3:
			return ERROR;
		case 4:
			return CONNECTION_FAIL;
		default:
			return null;
		}
	}
}
