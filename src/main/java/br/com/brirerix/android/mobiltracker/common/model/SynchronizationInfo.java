package br.com.brirerix.android.mobiltracker.common.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The plan for synchronizing a device's positions over a range: where it starts and ends, whether
 * anything must be fetched, and the per-day sync records to save afterwards.
 */
public class SynchronizationInfo {
	private final Device device;
	private final Calendar start;
	private final Calendar end;
	private Date lastDayStart;
	private boolean mustSync = true;
	private final List<LocationSync> syncs = new ArrayList<LocationSync>();

	public SynchronizationInfo(Device device, Calendar start, Calendar end) {
		this.device = device;
		this.start = start;
		this.end = end;
	}

	public Device getDevice() {
		return device;
	}

	public Calendar getStart() {
		return start;
	}

	public void setStart(Date date) {
		start.setTime(date);
	}

	public Calendar getEnd() {
		return end;
	}

	public Date getLastDayStart() {
		return lastDayStart;
	}

	public void setLastDayStart(Date lastDayStart) {
		this.lastDayStart = lastDayStart;
	}

	public boolean isMustSync() {
		return mustSync;
	}

	public void setMustSync(boolean mustSync) {
		this.mustSync = mustSync;
	}

	public void addSync(LocationSync sync) {
		if (sync != null) {
			syncs.add(sync);
		}
	}

	public List<LocationSync> getSyncs() {
		return syncs;
	}
}
