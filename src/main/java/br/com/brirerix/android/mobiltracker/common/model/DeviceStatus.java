/*
 * Holds a status snapshot: a battery level, a GSM value, and GPS and GPRS flags. All are given to
 * the constructor and can be changed later through setters.
 */
package br.com.brirerix.android.mobiltracker.common.model;

public class DeviceStatus{

    /**
     * Boxed, so unlike the other fields it can hold null.
     */
    private Integer battery;
    private int gsm;
    private boolean gpsEnabled;
    private boolean gprsEnabled;

    public DeviceStatus(Integer battery, int gsm, boolean gpsEnabled, boolean gprsEnabled) {
        this.battery = battery;
        this.gsm = gsm;
        this.gpsEnabled = gpsEnabled;
        this.gprsEnabled = gprsEnabled;
    }

    public Integer getBattery() {
        return battery;
    }

    public void setBattery(Integer battery) {
        this.battery = battery;
    }

    public int getGsm() {
        return gsm;
    }

    public void setGsm(int gsm) {
        this.gsm = gsm;
    }

    public void setGprsEnabled(boolean gprsEnabled) {
        this.gprsEnabled = gprsEnabled;
    }

    public boolean getGpsEnabled() {
        return this.gpsEnabled;
    }

    public void setGpsEnabled(boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
    }

}
