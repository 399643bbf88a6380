/*
 * Carries one position between app and server as plain fields with getters and setters: when it
 * was collected and received, where it was and how fast it moved, which tracker sent it, what
 * event it marks, and any extra key-value properties.
 */
package br.com.brirerix.android.mobiltracker.common.model.dto;

import br.com.brirerix.android.mobiltracker.common.model.enumerations.EventType;

import java.util.Date;
import java.util.List;

/**
 * A position as the server sends and receives it; times are in UTC.
 */
public class DeviceLocationDTO {
	private Date collectedTime;
	private Date receivedTime;
	private double latitude;
	private double longitude;
	private float speed;
	/**
	 * A boxed Long, unlike the primitive coordinates, so it may be null, and callers that unbox it
	 * must check first.
	 */
	private Long trackerId;
	private String imei;
	private EventType event;
	/**
	 * May be null when no properties were set. The getter returns this same list, so changes made
	 * by callers show up here.
	 */
	private List<DeviceLocationPropertyDTO> locationProperties;
	/**
	 * Also boxed, so null means no accuracy was given, which a primitive float could not tell
	 * apart from 0.
	 */
	private Float accuracy;

	public Date getCollectedTime() {
		return collectedTime;
	}

	public void setCollectedTime(Date collectedTime) {
		this.collectedTime = collectedTime;
	}

	public Date getReceivedTime() {
		return receivedTime;
	}

	public void setReceivedTime(Date receivedTime) {
		this.receivedTime = receivedTime;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public Long getTrackerId() {
		return trackerId;
	}

	public void setTrackerId(Long trackerId) {
		this.trackerId = trackerId;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public EventType getEvent() {
		return event;
	}

	public void setEvent(EventType event) {
		this.event = event;
	}

	public List<DeviceLocationPropertyDTO> getLocationProperties() {
		return locationProperties;
	}

	public void setLocationProperties(List<DeviceLocationPropertyDTO> locationProperties) {
		this.locationProperties = locationProperties;
	}

	public Float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Float accuracy) {
		this.accuracy = accuracy;
	}
}
