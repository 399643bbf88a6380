/*
 * Holds a notification's subject, message text, URL and time as plain getter and setter state.
 */
package br.com.brirerix.android.mobiltracker.common.model;

import java.util.Date;

public class Notification {
	private String Subject;
	private String Message;
	private String Url;
	private Date Timestamp;

	public Date getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(Date timestamp) {
		Timestamp = timestamp;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		Subject = subject;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
	
	/**
	 * Returns the subject alone, or null when none is set, so converting a notification to a
	 * string shows only its subject.
	 */
	@Override
	public String toString() {
		return Subject;
	}
}
