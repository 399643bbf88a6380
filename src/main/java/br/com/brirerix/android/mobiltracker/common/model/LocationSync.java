package br.com.brirerix.android.mobiltracker.common.model;

import java.util.Date;

/**
 * Records up to which moment of a day the positions of a device were synchronized.
 */
public class LocationSync {
	private long id;
	private long deviceId;
	private Date date;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
