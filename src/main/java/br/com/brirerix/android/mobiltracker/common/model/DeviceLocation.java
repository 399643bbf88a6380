/*
 * Holds one reported position of a device, with its timing, battery, speed, accuracy and an
 * optional event, and converts it to a DeviceLocationDTO through toDTO. It implements
 * Serializable, so its fields (primitives, boxed numbers, Strings and Dates) can go through Java
 * serialization, and serialVersionUID pins the stream version.
 */
package br.com.brirerix.android.mobiltracker.common.model;

import br.com.brirerix.android.mobiltracker.common.model.dto.DeviceLocationDTO;
import br.com.brirerix.android.mobiltracker.common.model.dto.DeviceLocationPropertyDTO;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.EventType;
import br.com.brirerix.android.mobiltracker.common.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DeviceLocation implements Serializable {

    private static final long serialVersionUID = 5795336322638276145L;

    private long deviceId;
    private double latitude;
    private double longitude;
    private Date collectedTime;
    private Date receivedTime;
    private int battery;
    private Date startedAt;
    /**
     * Defaults are speed 0 and trackerId and accuracy null until set. A null accuracy is passed
     * unchanged into the DTO.
     */
    private float speed = 0;
    private Long trackerId = null;
    private Float accuracy = null;
    /**
     * Stored as a raw Integer and turned into an EventType only inside toDTO.
     */
    private Integer event;
    private String eventDescription;

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Builds a new LatLng from the stored coordinates on every call, so changing the returned
     * object leaves this location untouched.
     */
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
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

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public Date getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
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

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public Integer getEvent() {
        return event;
    }

    public void setEvent(Integer event) {
        this.event = event;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.eventDescription = eventDescription;
    }

    /**
     * The caller supplies the IMEI because this class has no IMEI field. deviceId, battery and
     * startedAt are not carried into the DTO.
     */
    public DeviceLocationDTO toDTO(String imei) {
        DeviceLocationDTO locationDTO = new DeviceLocationDTO();

        // Both timestamps go through DateUtils.toUtc before they are stored in the DTO.
        locationDTO.setCollectedTime(DateUtils.toUtc(collectedTime));
        locationDTO.setReceivedTime(DateUtils.toUtc(receivedTime));
        locationDTO.setLatitude(latitude);
        locationDTO.setLongitude(longitude);
        locationDTO.setSpeed(speed);
        locationDTO.setTrackerId(trackerId);
        locationDTO.setImei(imei);

        // A null event leaves the DTO's event unset; otherwise the stored integer is mapped
        // through EventType.getEventType.
        if (event != null) {
            locationDTO.setEvent(EventType.getEventType(event));
        }

        // The description becomes a one-element property list keyed COMMENT. With no description,
        // setLocationProperties is never called, so the DTO keeps whatever default it has.
        if (eventDescription != null) {
            DeviceLocationPropertyDTO propertyDTO = new DeviceLocationPropertyDTO();

            propertyDTO.setKey("COMMENT");
            propertyDTO.setValue(this.eventDescription);

            List<DeviceLocationPropertyDTO> locationProperties = new ArrayList<DeviceLocationPropertyDTO>();
            locationProperties.add(propertyDTO);

            locationDTO.setLocationProperties(locationProperties);
        }

        locationDTO.setAccuracy(accuracy);

        return locationDTO;
    }

}
