/*
 * Device business layer over DeviceDAL. It checks arguments, and many methods log storage errors
 * and rethrow them. Loaded devices can be filled with their model and tracker class from ModelBLL
 * and TrackerClassBLL. Saves pick insert or update by id, where zero means not yet stored. The
 * cloud-enabled save also stamps a UTC update time and calls TrackerSync. getTrackerDevice expects
 * one device and deletes extras before reloading. Auth tokens are stored through the same DAL. Old
 * location and SMS records are cleaned on a background thread.
 */
package br.com.brirerix.android.mobiltracker.common.bll;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.dal.DeviceDAL;
import br.com.brirerix.android.mobiltracker.common.dal.DeviceLocationDAL;
import br.com.brirerix.android.mobiltracker.common.dal.SMSLogDAL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommunicationMode;
import br.com.brirerix.android.mobiltracker.common.sync.DefaultSynchronizationListener;
import br.com.brirerix.android.mobiltracker.common.sync.TrackerSync;
import br.com.brirerix.android.mobiltracker.common.utils.DateUtils;
import br.com.brirerix.android.mobiltracker.common.utils.SystemUtils;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.List;

public class DeviceBLL {

	/**
	 * Each incoming device takes the local id of the externalList entry with the same tracker id,
	 * so a match becomes an update instead of a second row. Unmatched devices keep their own id.
	 * Every device needs a non-null tracker id, because it is unboxed here.
	 */
	public static void save(Context context, List<Device> devices,
			List<Device> externalList) throws Exception {
		if(devices == null) {
			throw new InvalidParameterException("A lista de dispositivos não pode ser nula.");
		}
		
		try {
			DeviceDAL dal = new DeviceDAL();
			for(Device device: devices) {
				Device old = getDeviceByTrackerId(externalList, device.getTrackerId().longValue());
				if(old != null) {
					device.setId(old.getId());
				}
			}
			dal.insertOrUpdate(context, devices);
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao cadastrar ou atualizar um dispositivo", ex);
			throw ex;
		}	
	}

	/**
	 * Linear scan that stops at the first match, so with duplicate tracker ids the earliest entry
	 * wins. Entries with a null tracker id are skipped, and null is returned when nothing matches.
	 */
	public static Device getDeviceByTrackerId(List<Device> externalList, long trackerId) {
		Device device = null;
		for(int i = 0; i < externalList.size() && device == null; i++) {
			if(externalList.get(i).getTrackerId()!= null && (externalList.get(i).getTrackerId().longValue() == trackerId)) {
				device = externalList.get(i);
			}
		}
		return device;
	}

	/**
	 * The UTC stamp is set before the write so it gets stored. Sync runs after the write so it
	 * sees the assigned id: a new device with id 0 is inserted, and the id the DAL returns is what
	 * TrackerSync receives. The model check runs even with cloud off, and requests models when
	 * this device's model is not stored locally.
	 */
	public static long save(Context context, Device device, boolean cloudEnabled) throws Exception {
		try {
			DeviceDAL dal = new DeviceDAL();
			if(cloudEnabled) {
				device.setLastUpdate(DateUtils.toUtc(new Date()));
			}
			if(device.getId() == 0) {
				Log.d("BLL: ", "Cadastrando novo dispositivo");
				device.setId(dal.insert(context, device));
			} else {
				Log.d("BLL: ", "Atualizando no banco o dispositivo: " + device.getId());
				dal.update(context, device);
			}
			if(cloudEnabled) {
				TrackerSync.synchronize(context.getApplicationContext(), device.getId(), device.getTrackerId(), device.isActive());
			}
			if(ModelBLL.get(context, device.getModelId()) == null) {
				TrackerSync.getModels(context, new DefaultSynchronizationListener(context), 0);
			}
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao cadastrar ou atualizar um dispositivo", ex);
			throw ex;
		}	
		return device.getId();
	}

	/**
	 * Same insert-or-update rule by id, but with no timestamp, sync, model check or logging
	 * wrapper.
	 */
	public static long save(Context context, Device device) {
		DeviceDAL dal = new DeviceDAL();
		if(device.getId() == 0) {
			Log.d("BLL: ", "Cadastrando novo dispositivo");
			device.setId(dal.insert(context, device));
		} else {
			Log.d("BLL: ", "Atualizando no banco o dispositivo: " + device.getId());
			dal.update(context, device);
		}
		return device.getId();
	}

	public static void remove(Context context, long deviceId) {
		DeviceDAL dal = new DeviceDAL();
		dal.remove(context, deviceId);
	}

	public static Device getDevice(Context context, long id) throws Exception {
		try {
			DeviceDAL dal = new DeviceDAL();
			Device device = dal.getDevice(context, id);
			// The model is attached first because the tracker class lookup needs the model's type.
			if(device != null) {
				device.setModel(ModelBLL.get(context, device.getModelId()));
				if (device.getTrackerClass() != null) {
					device.setTrackerClass(TrackerClassBLL.getTrackerClass(context, device.getTrackerClass().getId(), device.getModel().getType()));
				}
			}
			return device;
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao buscar um dispositivo", ex);
			throw ex;
		}
	}
	
	// retorna null quando não houver dispositivo; com mais de um, mantém apenas o último
	public static Device getTrackerDevice(Context context) {
		// Load failures are logged and become null instead of propagating.
		List<Device> devices;
		try {
			devices = getAllDevices(context, true);
		} catch (Exception e) {
			Log.w("BLL: ", "Erro ao buscar um dispositivo", e);
			return null;
		}
		
		switch(devices.size()) {
            case 0: {
                return null;
            } case 1: {
                return devices.get(0);
            } default: {
            	Log.w("BLL: ", "mais de um device rastreador cadastrado: corrigindo...");
                try {
                    // Extras are deleted, then devices are reloaded with details, so the returned
                    // device is the survivor. A failure during repair or reload also yields null.
                    fixMoreThanOneDeviceRegistered(context);
                    return getAllDevices(context, true).get(0);
                } catch (Exception e) {
                    Log.w("BLL: ", "Erro ao buscar um dispositivo", e);
                    return null;
                }
            }
        }
	}
	
	private static void fixMoreThanOneDeviceRegistered(Context context) throws Exception {
		// Loads without details because only ids are needed. This is only reached when more than
		// one device exists, so size minus one is at least one. subList leaves out the last
		// element, so with three devices the first two are removed.
		List<Device> devices = getAllDevices(context, false);
		for (Device device : devices.subList(0, devices.size() - 1)) {
			remove(context, device.getId());
		}
	}

	public static List<Device> getAllDevices(Context context, boolean fillDetails) throws Exception {
		try {
			DeviceDAL dal = new DeviceDAL();
			List<Device> devices = dal.getAllDevices(context, fillDetails);
			// fillDetails goes to the DAL and also decides whether model and tracker class are
			// attached here, model first since the lookup uses its type.
			if(fillDetails) {
				for(Device device: devices) {
					device.setModel(ModelBLL.get(context, device.getModelId()));
					if (device.getTrackerClass() != null) {
						device.setTrackerClass(TrackerClassBLL.getTrackerClass(context, device.getTrackerClass().getId(), device.getModel().getType()));
					}
				}
			}
			return devices;
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao buscar um dispositivo", ex);
			throw ex;
		}
	}

	public static Device getDeviceByTrackerId(Context context, long id)
			throws Exception {
		// Negative tracker ids are rejected and zero is accepted. Unlike getDevice, the result is
		// returned without model or tracker class.
		if(id < 0) {
			throw new IllegalArgumentException("O identificador do rastreador deve ser maior ou igual a zero.");
		}
		try {
			DeviceDAL dal = new DeviceDAL();
			Device device = dal.getDeviceByTrackerId(context, id);
			return device;
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao buscar um dispositivo", ex);
			throw ex;
		}
	}

	public static void updateActive(Context context, long id, boolean active) throws Exception {
		// Ids below 1, including 0 (an unsaved device), are rejected before touching the database.
		if(id < 1) {
			throw new IllegalArgumentException("O identificador do dispositivo deve ser maior do que zero.");
		}
		try {
			DeviceDAL dal = new DeviceDAL();
			dal.updateActive(context, id, active);
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao buscar um dispositivo", ex);
			throw ex;
		}	
	}

	public static void setCommunicationMode(Context context,
			long id, CommunicationMode communicationMode) throws Exception {
		try {
			DeviceDAL dal = new DeviceDAL();
			dal.setCommunicationMode(context, id, communicationMode);
		} catch (Exception ex) {
			Log.w("BLL: ", "Erro ao definir modo de comunicação de um dispositivo", ex);
			throw ex;
		}
	}
	
	// Remove localizacoes que ultrapassaram o periodo limite e
	// SMS enviados.
	public static void cleanOldRecords(final Context context, final long deviceId) {
		// Runs on a new thread so the caller returns at once. Old locations are cleaned before old
		// SMS, one after the other on that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				new DeviceLocationDAL().cleanOldLocations(context, deviceId);
				new SMSLogDAL().cleanOldSMS(context, deviceId);
			}
		}).start();
	}

	public static void updateAuthToken(Context context, AuthToken token) throws Exception {
		try {
			DeviceDAL dal = new DeviceDAL();
			// Only the token string is stored. The other AuthToken fields are not passed to the
			// DAL.
			dal.updateLoginToken(context, token.getToken());
		} catch(Exception ex) {
			Log.e("BLL: ", "Erro ao buscar token de acesso", ex);
			throw ex;
		}
	}

	public static void insertAuthDevice(Context context, AuthToken token) {
		DeviceDAL dal = new DeviceDAL();
		dal.insertAuthDevice(context, token);
	}

	public static AuthToken getAuthDevice(Context context) {
		// Public callers only ask for tokens that pass the DAL's validity filter.
		return getAuthDevice(context, true);
	}
	
	private static AuthToken getAuthDevice(Context context, boolean onlyValid) {
		try {
			DeviceDAL dal = new DeviceDAL();
			AuthToken token = dal.getAuthDevice(context, onlyValid);
			// App information comes from SystemUtils, not the database. Any failure turns into
			// null.
			if(token != null) {
				token.setApp(SystemUtils.getApp(context));
			}
			return token;
		} catch(Exception ex) {
			Log.e("BLL: ", "Erro ao buscar token de acesso", ex);
			return null;
		}
	}
	
	public static void invalidateAuthDevice(Context context) {
		Log.i("BLL: ", "Limpando token de acesso...");
		try {
			// DAL errors are logged and swallowed, so a failed invalidation does not reach the
			// caller.
			DeviceDAL dal = new DeviceDAL();
			dal.invalidateAuthDevice(context);
		} catch(Exception ex) {
			Log.w("BLL: ", "Erro ao limpar o token de acesso", ex);
		}
	}

	public static Date getLastModified(Context context, long deviceId) {
		DeviceDAL dal = new DeviceDAL();
		Date date = dal.getLastModified(context, deviceId);
		// Drops the milliseconds in place, for example 12345 becomes 12345 / 1000 * 1000 = 12000,
		// so the value compares at whole-second precision.
		date.setTime(date.getTime() / 1000 * 1000);
		return date;
	}

}
