/*
 * Holds an alarm's id, category id, tracker id and active flag, plus a category kept as an untyped
 * Object. The getters and setters read the same fields that are also public.
 */
package br.com.brirerix.android.mobiltracker.common.model;

public class Alarm {
	/**
	 * This field is private and typed Object, so its content is opaque to this class.
	 */
	private Object AlarmCategory;
	public String AlarmCategoryId;
	public String AlarmId;
	public int TrackerId;
	public boolean Active;

	public boolean isActive() {
		return Active;
	}

	public void setActive(boolean active) {
		Active = active;
	}

	public String getAlarmCategoryId() {
		return AlarmCategoryId;
	}

	public void setAlarmCategoryId(String alarmCategoryId) {
		AlarmCategoryId = alarmCategoryId;
	}

	public String getAlarmId() {
		return AlarmId;
	}

	public void setAlarmId(String alarmId) {
		AlarmId = alarmId;
	}

	public int getTrackerId() {
		return TrackerId;
	}

	public void setTrackerId(int trackerId) {
		TrackerId = trackerId;
	}

	public Object getAlarmCategory() {
		return AlarmCategory;
	}

	public void setAlarmCategory(Object alarmCategory) {
		AlarmCategory = alarmCategory;
	}
}
