package br.com.brirerix.android.mobiltracker.common.model.dto;

/**
 * A key and value attached to a position sent to the server.
 */
public class DeviceLocationPropertyDTO {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
