package br.com.brirerix.android.mobiltracker.common.model.dto;

import java.util.Date;

/**
 * The server's summary of a tracker: when it last changed, whether it is active, and its latest
 * and latest valid positions (times in UTC). Two summaries are equal when their tracker ids are.
 */
public class TrackerBasicInfo {
	private long trackerId;
	private Date lastModified;
	private boolean active;
	private Double latitude;
	private Double longitude;
	private Double lastValidLatitude;
	private Double lastValidLongitude;
	private Date collectedTime;
	private Date receivedTime;
	private Date lastValidCollectedTime;
	private Date lastValidReceivedTime;

	public TrackerBasicInfo(Long trackerId) {
		this.trackerId = trackerId;
	}

	public long getTrackerId() {
		return trackerId;
	}

	public Date getLastModified() {
		return lastModified;
	}

	public boolean isActive() {
		return active;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public Double getLastValidLatitude() {
		return lastValidLatitude;
	}

	public Double getLastValidLongitude() {
		return lastValidLongitude;
	}

	public Date getCollectedTime() {
		return collectedTime;
	}

	public Date getReceivedTime() {
		return receivedTime;
	}

	public Date getLastValidCollectedTime() {
		return lastValidCollectedTime;
	}

	public Date getLastValidReceivedTime() {
		return lastValidReceivedTime;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TrackerBasicInfo && ((TrackerBasicInfo) o).trackerId == trackerId;
	}

	@Override
	public int hashCode() {
		return Long.valueOf(trackerId).hashCode();
	}
}
