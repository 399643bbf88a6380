/*
 * Holds one tracked device's identity and settings, and offers a shallow clone and a helper that
 * names the phone's hardware. The setters do not keep the Model object in step with modelId.
 * Instead, getModel rebuilds a placeholder Model whenever the cached one is missing or has another
 * id, and it uses the tracker flag to pick that Model's type.
 */
package br.com.brirerix.android.mobiltracker.common.model;

import android.os.Build;

import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommunicationMode;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ModelType;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.MonitorServiceType;
import br.com.brirerix.android.mobiltracker.common.model.gson.GsonExclude;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class Device implements Cloneable {

    private long id;
    private long modelId;
    @GsonExclude
    private Model model;
    private String name;
    private Date lastUpdate;
    private String password;
    private String phoneNumber;
    private APN APN;
    private TrackerClass trackerClass;
    private int trackingInterval;
    private String IMEI;
    private boolean active;
    private int timeZone;
    /**
     * Boxed, so it stays null until setTrackerId gives it a value.
     */
    private Long trackerId = null;
    private CommunicationMode communicationMode;
    /**
     * Gson maps the JSON key vehicular to this field. A device built in code starts as a tracker.
     */
    @SerializedName("vehicular")
    private boolean tracker = true;

    private int syncLocationInterval3G;
    private Date lastSync3G;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }

	public Model getModel() {
        // For example, modelId 5 with a cached model of id 3 is replaced by a new Model of id 5,
        // which drops anything set through setModel. A matching id keeps the cached object.
        if (this.model == null || model.getId() != this.modelId) {
            model = new Model();
            model.setId(this.modelId);
            model.setType(this.tracker ? ModelType.UNKNOWN : ModelType.HANDHELD);
        }
		return model;
	}

    public void setModel(Model model) {
        this.model = model;
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public APN getAPN() {
		return APN;
	}

	public void setAPN(APN aPN) {
		APN = aPN;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public TrackerClass getTrackerClass() {
		return trackerClass;
	}

	public void setTrackerClass(TrackerClass trackerClass) {
		this.trackerClass = trackerClass;
	}

	/**
	 * Verifica se a classe está configurada
	 * 
	 * @return true caso esteja
	 */
	public boolean isTrackerClassConfigured() {
		// A null class, or one with an id of zero or below, counts as not configured.
		return trackerClass != null && trackerClass.getId() > 0;
	}

	public int getTrackingInterval() {
		return trackingInterval;
	}

	/**
	 * Equivalente ao getTrackingInterval, porém devolve o resultado em milissegundos
	 * @return o intervalo de rastreamento em milissegundos
	 */
	public synchronized long getTrackingIntervalInMillis() {
		// Multiplies the stored interval, which this method treats as seconds, by
		// MonitorServiceType.MILLISECONDS_PER_SECOND.
		return trackingInterval * MonitorServiceType.MILLISECONDS_PER_SECOND;
	}

	public void setTrackingInterval(int trackingInterval) {
		this.trackingInterval = trackingInterval;
	}

	public CommunicationMode getCommunicationMode() {
		return communicationMode;
	}

	public void setCommunicationMode(CommunicationMode mode) {
		this.communicationMode = mode;
	}

	public Long getTrackerId() {
		return trackerId;
	}

	public void setTrackerId(Long trackerId) {
		this.trackerId = trackerId;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public void setTracker(boolean tracker) {
	    this.tracker = tracker;
	}

	@Override
	public Device clone() {
		// Shallow copy: APN, TrackerClass and Date objects are shared. model is not copied, so the
		// clone builds its model from modelId and tracker.
		Device device = new Device();
		device.setId(this.id);
		device.setName(this.name);
		device.setAPN(this.APN);
		device.setIMEI(this.IMEI);
		device.setModelId(this.modelId);
		device.setPassword(this.password);
		device.setPhoneNumber(this.phoneNumber);
		device.setTrackerClass(this.trackerClass);
		device.setTrackingInterval(this.trackingInterval);
		device.setLastUpdate(this.lastUpdate);
		device.setCommunicationMode(this.communicationMode);
		device.setTrackerId(this.trackerId);
		device.setActive(this.active);
		device.setTimeZone(this.timeZone);
		device.setTracker(this.tracker);
		// These two fields have no accessors, so they are copied by direct field access.
		device.lastSync3G = this.lastSync3G;
		device.syncLocationInterval3G = this.syncLocationInterval3G;

		return device;
	}

    /**
     * Builds a display name from the platform's Build.MANUFACTURER and Build.MODEL, without using
     * any instance state.
     */
    public static String getDeviceModel() {
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;

        // The check is case-sensitive. With manufacturer Foo, the model Foo X1 is returned alone,
        // while the model X1 becomes Foo X1.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

}
