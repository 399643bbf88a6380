package br.com.brirerix.android.mobiltracker.common.model.dto;

import java.util.Date;

/**
 * A tracker position delivered by push; the timestamp is in UTC.
 */
public class LocationNotificationDTO {
	private long trackerId;
	private double latitude;
	private double longitude;
	private Date timestamp;

	public long getTrackerId() {
		return trackerId;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Date getTimestamp() {
		return timestamp;
	}
}
