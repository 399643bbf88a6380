/*
 * Keeps one process-wide registry of loaded Device objects and one DeviceController per device id,
 * all in static fields. initialize must run first: it stores the application context and
 * listeners, and every other public entry point except the plain getters, getDeviceIndex,
 * clearSelectDevice and hasPositionsToShow checks the initialized flag. loadDevices fills the list
 * from DeviceBLL and creates or updates a controller for each device. addOrUpdate and removeDevice
 * keep the list and the controller map in step, then notify the Listener. finish disposes every
 * controller and empties the map.
 */
package br.com.brirerix.android.mobiltracker.common.command;

import android.content.Context;

import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommunicationMode;
import br.com.brirerix.android.mobiltracker.common.sms.SmsStatusListener;

import java.util.HashMap;
import java.util.List;

public class MasterController {
	
	/**
	 * Callbacks fire after the device list changes, or when reading devices through DeviceBLL
	 * throws.
	 */
	public interface Listener {
		void onDevicesUpdated();
		void onDatabaseError();
	}
	
	/**
	 * Null until loadDevices succeeds, so methods that scan it through getDeviceIndex need a prior
	 * load.
	 */
	private static List<Device> devices;
	/**
	 * Keyed by device id; entries are created on demand by getDeviceController(Device), removed by
	 * removeDevice and cleared by finish.
	 */
	private static HashMap<Long, DeviceController> deviceControllers = new HashMap<Long, DeviceController>();
	
	private static Context context = null;
	private static SmsStatusListener smsListener = null;
	private static DeviceStatusListener deviceStatusListener = null;
	private static Device selectedDevice = null;
	private static boolean initialized = false;
	private static Listener listener = null;
	
	public static boolean isInitialized() {
		return initialized;
	}
	
	public static Device getSelectedDevice() {
		return selectedDevice;
	}
	
	/**
	 * Returns null when the id is not in the loaded list.
	 */
	public static Device getDevice(long deviceId) {
		Device result = null;
		
		int index = getDeviceIndex(deviceId);
		
		if (index >= 0) {
			result = devices.get(index);
		}
		
		return result;
	}
	
	/**
	 * An unknown id only logs a warning and leaves the previous selection in place.
	 */
	public static void selectDevice(long deviceId) {
		if (!initialized) throw new IllegalStateException("É necessário efetuar a inicialização antes de selecionar um rastreador.");
		
		Log.i("MASTER_CONTROLLER: ", "Selecionando rastreador: " + deviceId);

		int index = getDeviceIndex(deviceId);
		
		if (index >= 0) {
			
			selectedDevice = devices.get(index);
			
		} else {
			
			Log.w("MASTER_CONTROLLER: ", "Rastreador não carregado: " + deviceId);
			
		}
	}
	
	public static void clearSelectDevice() {
		selectedDevice = null;
	}
	
	/**
	 * Re-reads the device through DeviceBLL, so the list entry reflects what is stored, not what
	 * the caller holds.
	 */
	public static void addOrUpdate(long deviceId) {
		if (!initialized) throw new IllegalStateException("É necessário efetuar a inicialização antes de selecionar um rastreador.");

		Log.i("MASTER_CONTROLLER: ", "Adicionando ou atualizando rastreador: " + deviceId);
		
		try {
			Device device = DeviceBLL.getDevice(context, deviceId);
			int index = getDeviceIndex(deviceId);
			
			if (index >= 0) {
				// Removing and inserting at the same index replaces the entry while keeping list
				// order.
				devices.remove(index);
				devices.add(index, device);
				
			} else {
				devices.add(device);
			}
			
			// Creates a controller if this device has none yet, then passes it the fresh Device.
			getDeviceController(device).onDeviceEdited(device);
			
			if (listener != null) {
				listener.onDevicesUpdated();
			}
			
		} catch (Exception e) {
			Log.e("MASTER_CONTROLLER: ", "Erro ao buscar rastreador", e);
			
			if (listener != null) {
				listener.onDatabaseError();
			}
		}
	}
	
	public static List<Device> getDevices() {
		return devices;
	}
	
	public static void loadDevices() {
		Log.i("MASTER_CONTROLLER: ", "Carregando rastreadores...");
		
		if (!initialized) throw new IllegalStateException("É necessário efetuar a inicialização antes de carregar rastreadores.");
		
		try {
			// Replaces the whole list; controllers for devices that are no longer returned stay in
			// the map.
			devices = DeviceBLL.getAllDevices(context, true);
			
			for (Device device : devices) {
				getDeviceController(device).onDeviceEdited(device);
			}
			
			if (listener != null) {
				listener.onDevicesUpdated();
			}
			
		} catch (Exception e) {
			Log.e("MASTER_CONTROLLER: ", "Erro ao buscar todos os rastreadores", e);
			
			if (listener != null) {
				listener.onDatabaseError();
			}
		}
	}
	
	/**
	 * Disposes the controller with false, then drops it from the map and from the list; the
	 * controller lookup throws if initialize has not run.
	 */
	public static void removeDevice(long deviceId) {
		Log.i("MASTER_CONTROLLER: ", "Removendo rastreador de id: " + deviceId + " da lista de controlados...");
		
		DeviceController controller = getDeviceController(deviceId);
		
		if (controller != null) {
			controller.dispose(false);
			deviceControllers.remove(deviceId);
		}
		
		int index = getDeviceIndex(deviceId);
		
		if (index >= 0) {
			devices.remove(index);
		}
		
		if (listener != null) {
			listener.onDevicesUpdated();
		}
	}
	
	private MasterController() {
	}
	
	/**
	 * Can be called again: controllers that already exist receive the new listeners, and the flag
	 * is set only after all fields are stored.
	 */
	public static void initialize(Context context,
			   					  SmsStatusListener smsListener,
			   					  DeviceStatusListener deviceStatusListener,
			   					  Listener listener) {
		
		Log.i("MASTER_CONTROLLER: ", "Inicializando...");
		
		// The application context is stored instead of the given one, so this static field is not
		// tied to a single component.
		MasterController.context = context.getApplicationContext();
		MasterController.smsListener = smsListener;
		MasterController.deviceStatusListener = deviceStatusListener;
		MasterController.listener = listener;
		
		for (DeviceController controller : deviceControllers.values()) {
			controller.updateListeners(smsListener, deviceStatusListener);
		}
		
		initialized = true;
	}
	
	/**
	 * Uses the selected device; returns null when nothing is selected and creates a controller
	 * when the selected device has none.
	 */
	public static DeviceController getDeviceController() {
		return getDeviceController(selectedDevice);
	}
	
	private static DeviceController getDeviceController(Device device) {
				
		if (!initialized) throw new IllegalStateException("É necessário efetuar a inicialização antes de obter um controlador.");
		
		DeviceController result = null;
		
		if (device != null) {
			Log.d("MASTER_CONTROLLER: ", "Buscando controlador do rastreador: " + device.getId());
			
			if (deviceControllers.containsKey(device.getId())) {
				
				result = deviceControllers.get(device.getId());
				
			} else {
				
				result = new DeviceController(context, device, smsListener, deviceStatusListener);
				deviceControllers.put(device.getId(), result);
				
			}
		}
		
		return result;
	}
	
	/**
	 * Lookup only: unlike the Device overload it never creates a controller and returns null when
	 * the id has none.
	 */
	public static DeviceController getDeviceController(long deviceId) {
		
		Log.i("MASTER_CONTROLLER: ", "Buscando controlador do rastreador de id: " + deviceId);
		
		if (!initialized) throw new IllegalStateException("É necessário efetuar a inicialização antes de obter um controlador.");

		DeviceController result = null;
		
		if (deviceControllers.containsKey(deviceId)) {
			
			Log.i("MASTER_CONTROLLER: ", "Controlador encontrado para rastreador: " + deviceId);
			result = deviceControllers.get(deviceId);
		}
		
		return result;
	}

	/**
	 * True as soon as any controller in SMS mode is TRACKING or TRACKING_NO_POSITION.
	 */
	public static boolean isTracking() {
		boolean result = false;
		
		for (DeviceController controller : deviceControllers.values()) {
			if ((controller.getTrackingStatus() == TrackingStatus.TRACKING || controller.getTrackingStatus() == TrackingStatus.TRACKING_NO_POSITION)
					&& controller.getCommunicationMode() == CommunicationMode.SMS) {
				
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	public static void finish(boolean keepSmsTracking) {
		Log.i("MASTER_CONTROLLER: ", "Finalizando controladores...");
		
		for (DeviceController controller : deviceControllers.values()) {
			// keepSmsTracking reaches dispose only for SMS-mode controllers; the others are always
			// disposed with false.
			controller.dispose(keepSmsTracking && controller.getCommunicationMode() == CommunicationMode.SMS);
		}
		
		// The device list, selection and initialized flag survive, so later lookups build fresh
		// controllers.
		deviceControllers.clear();
	}
	
	public static int getDeviceIndex(long deviceId) {
		int result = -1;
		
		// The result == -1 test stops the scan at the first match; -1 means not found.
		for (int i = 0; result == -1 && i < devices.size(); i++) {
			if (devices.get(i).getId() == deviceId) {
				result = i;
			}
		}
		
		return result;
	}
	
	public static boolean hasPositionsToShow() {
		boolean has = false;
		
		for (int i = 0; i < devices.size() && !has; i++) {
			// Only devices that already have a controller are checked, because this lookup never
			// creates one.
			DeviceController controller = getDeviceController(devices.get(i).getId());
			
			DeviceLocation position = controller != null ? controller.getLocation() : null;
			
			// A position of exactly (0, 0) counts as no position, the value the response parser
			// uses when coordinates are missing.
			if (position != null && (position.getPosition().latitude != 0 || position.getPosition().longitude != 0)) {
				has = true;
			}
		}
		
		return has;
	}
}
