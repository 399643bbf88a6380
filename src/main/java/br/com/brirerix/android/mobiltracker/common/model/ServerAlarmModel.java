/*
 * Holds a tracker id, an int alarm identifier and an active flag; the fields are public, so code
 * can bypass these getters and setters.
 */
package br.com.brirerix.android.mobiltracker.common.model;

public class ServerAlarmModel
{
	public int TrackerId;
	public int AlarmName;
	public boolean Active;
	
	public int getTrackerId() {
		return TrackerId;
	}
	public void setTrackerId(int trackerId) {
		TrackerId = trackerId;
	}
	public int getAlarmName() {
		return AlarmName;
	}
	public void setAlarmName(int alarmName) {
		AlarmName = alarmName;
	}
	public boolean isActive() {
		return Active;
	}
	public void setIsActive(boolean active) {
		Active = active;
	}
}
