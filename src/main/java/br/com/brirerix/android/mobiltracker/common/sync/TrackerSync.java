/*
 * Keeps the local tracker records, models and locations in step with the tracking server by
 * building service URLs, sending requests through ServerComm and saving the decoded replies
 * through the BLL classes. The public entry points synchronize, getModels, sendDeviceLocations,
 * getTrackers and getTrackersBasicInfo each start a new background thread and return at once.
 * getTrackerInfo, getTrackerInfoByIMEI and both sendTrackerInfo overloads make their request on
 * the caller's thread and are reused inside those threads. Which side wins is decided by comparing
 * server modification times with local ones: the newer side overwrites the older. Outcomes reach
 * callers only through the SynchronizationListener and the request code passed along, plus the
 * records saved locally.
 */
package br.com.brirerix.android.mobiltracker.common.sync;

import android.content.Context;
import android.net.Uri;

import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceLocationBLL;
import br.com.brirerix.android.mobiltracker.common.bll.ModelBLL;
import br.com.brirerix.android.mobiltracker.common.command.MasterController;
import br.com.brirerix.android.mobiltracker.common.configuration.Configuration;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.Model;
import br.com.brirerix.android.mobiltracker.common.model.ServiceResponse;
import br.com.brirerix.android.mobiltracker.common.model.dto.DeviceLocationDTO;
import br.com.brirerix.android.mobiltracker.common.model.dto.TrackerBasicInfo;
import br.com.brirerix.android.mobiltracker.common.utils.DateUtils;

import com.google.gson.reflect.TypeToken;

import java.security.InvalidParameterException;
import java.util.Date;
import java.util.List;

/**
 * Stateless holder of static sync operations; every call builds its own ServerComm, so nothing is
 * shared between concurrent calls except the local database reached through the BLL classes.
 */
public class TrackerSync {

    /**
     * Starts a thread that compares the server's modification time for one tracker with the
     * device's local one and pushes or pulls the record accordingly; equal times mean no request
     * beyond the time check.
     */
    public static void synchronize(final Context context,
                                   final long deviceId,
                                   final Long trackerId,
                                   final boolean active) {
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Without a stored device token no request is attempted and the thread ends
                // silently, with no listener callback.
                AuthToken authToken = DeviceBLL.getAuthDevice(context);
                if (authToken == null) return;

                Log.d("SYNC: ", "Verificando necessidade de atualização para o rastreador: " + String.valueOf(trackerId));
                ServerComm.SynchronizationListener listener = new DefaultSynchronizationListener(context);
                // A device not yet known to the server (null trackerId) gets the epoch as its
                // server time, so any real local time is newer and the record is pushed, which is
                // how it gets a trackerId.
                Date lastModifiedServer = (trackerId != null) ?
                        getLastModified(context, trackerId, listener, 0) :
                        new Date(0);
                // Example: local 10:05, server 10:00 sends local data up; local 09:55, server
                // 10:00 downloads the server copy; both 10:00 does nothing.
                Date lastModifiedLocal = DeviceBLL.getLastModified(context, deviceId);

                if (lastModifiedServer != null) {
                    if (lastModifiedLocal.after(lastModifiedServer)) {
                        Log.d("SYNC: ", "Atualizando servidor...");
                        sendTrackerInfo(context, deviceId, authToken, active, listener, 0);
                    } else if (lastModifiedLocal.before(lastModifiedServer)) {
                        Log.d("SYNC: ", "Atualizando dados locais...");
                        getTrackerInfo(context, deviceId, trackerId, authToken, active, listener, 0);
                    }
                }

            }

        });
        thread.start();
    }

    /**
     * Downloads the list of tracker models on a new thread and replaces what ModelBLL stores with
     * the reply.
     */
    public static void getModels(final Context context, ServerComm.SynchronizationListener listener, final int requestCode) {
        // The listener check happens on the caller's thread, so a missing listener throws
        // immediately instead of failing silently inside the thread.
        if (listener == null) {
            throw new InvalidParameterException("O listener deve ser informado.");
        }
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d("SYNC: ", "Solicitando modelos de rastreador ao servidor");

                AuthToken authToken = DeviceBLL.getAuthDevice(context);
                if (authToken == null) return;

                String serviceURL = Configuration.getServiceURL(context, Configuration.URL_GETMODELS);
                ServerComm comm = new ServerComm(serviceURL, authToken).setListener(listener, requestCode);
                comm.setType(new TypeToken<ServiceResponse<List<Model>>>() {});
                comm.setHandler(new ServerComm.ResponseHandler<List<Model>>() {

                    @Override
                    public void onResponse(List<Model> response) throws Exception {
                        ModelBLL.saveAll(context, response);
                    }

                }).get();
            }

        });
        thread.start();
    }

    /**
     * Fetches one tracker's full record from the server and saves it locally; the value comes back
     * from comm.get(), so the request runs on the caller's thread.
     */
    public static Device getTrackerInfo(final Context context, final long deviceId, final long trackerId,
                                        final AuthToken authToken, final boolean active, ServerComm.SynchronizationListener listener, int requestCode) {
        // Both arguments are required; unlike the threaded methods, this one does not look the
        // token up itself.
        if (listener == null || authToken == null) {
            throw new InvalidParameterException("O listener e o authToken devem ser informados");
        }

        String serviceURL = Configuration.getServiceURL(context, Configuration.URL_GETTRACKERINFO);
        // The trackerId is appended as an extra path segment, so a base path ending in
        // /trackerinfo becomes /trackerinfo/42 for tracker 42.
        Uri.Builder builder = Uri.parse(serviceURL).buildUpon();
        builder.appendPath(String.valueOf(trackerId));
        serviceURL = builder.build().toString();
        ServerComm comm = new ServerComm(serviceURL, authToken);
        comm.setType(new TypeToken<ServiceResponse<Device>>() {});
        comm.setListener(listener, requestCode);
        comm.setHandler(new ServerComm.ResponseHandler<Device>() {

            @Override
            public void onResponse(Device response) throws Exception {
                if (response != null) {
                    try {
                        // The server copy is stamped with the caller's active flag, so activation
                        // is decided by the caller and not by the reply.
                        response.setActive(active);
                        // A nonzero deviceId makes the server record take over the existing local
                        // row's id; passing 0 keeps the id from the reply, which
                        // getTrackersBasicInfo uses for trackers not stored locally yet.
                        if (deviceId != 0) response.setId(deviceId);
                        DeviceBLL.save(context, response, false);
                    } catch (Exception e) {
                        // Save failures are logged and swallowed, so the caller still receives the
                        // decoded Device even when it was not stored.
                        Log.e("SYNC: ", "Erro ao criar ou atualizar um dispositivo. ", e);
                    }
                }
            }

        });
        return comm.get();
    }

    /**
     * Same flow as getTrackerInfo, but the tracker is looked up by IMEI and the saved record is
     * always marked active.
     */
    public static Device getTrackerInfoByIMEI(final Context context, final long deviceId, String IMEI,
                                              final AuthToken authToken, ServerComm.SynchronizationListener listener, int requestCode) {
        if (listener == null || authToken == null) {
            throw new InvalidParameterException("O listener e o authToken devem ser informados");
        }

        String serviceURL = Configuration.getServiceURL(context, Configuration.URL_GETTRACKERINFOBYIMEI);
        Uri.Builder builder = Uri.parse(serviceURL).buildUpon();
        // appendPath encodes the IMEI as a single segment, so reserved characters in it cannot
        // split the path.
        builder.appendPath(IMEI);
        serviceURL = builder.build().toString();
        ServerComm comm = new ServerComm(serviceURL, authToken);
        comm.setType(new TypeToken<ServiceResponse<Device>>() {});
        comm.setListener(listener, requestCode);
        comm.setHandler(new ServerComm.ResponseHandler<Device>() {

            @Override
            public void onResponse(Device response) throws Exception {
                if (response != null) {
                    try {
                        response.setActive(true);
                        if (deviceId != 0) response.setId(deviceId);
                        DeviceBLL.save(context, response, false);
                    } catch (Exception e) {
                        Log.e("SYNC: ", "Erro ao criar ou atualizar um dispositivo. ", e);
                    }
                }
            }

        });
        return comm.get();
    }

    /**
     * Asks the server for the last modification time of one tracker; the token is read here from
     * DeviceBLL and is passed on even when null.
     */
    protected static Date getLastModified(Context context, long trackerId,
                                          ServerComm.SynchronizationListener listener, int requestCode) {
        AuthToken authToken = DeviceBLL.getAuthDevice(context);
        String serviceURL = Configuration.getServiceURL(context, Configuration.URL_GETLASTMODIFIED);
        Uri.Builder builder = Uri.parse(serviceURL).buildUpon();
        builder.appendPath(String.valueOf(trackerId));
        serviceURL = builder.build().toString();
        ServerComm comm = new ServerComm(serviceURL, authToken);
        comm.setListener(listener, requestCode);
        comm.setType(new TypeToken<ServiceResponse<Date>>() {});
        Date lastModified = comm.get();
        // A missing or failed reply becomes the epoch, so callers never receive null and treat the
        // server copy as older than any local change.
        if (lastModified == null) lastModified = new Date(0);
        return lastModified;
    }

    /**
     * Loads the local device by id and delegates to the Device overload; any failure, including
     * the lookup, is logged and reported as null, which getTrackers uses to abort.
     */
    public static Device sendTrackerInfo(final Context context, final long deviceId,
                                         final AuthToken authToken, final boolean active,
                                         ServerComm.SynchronizationListener listener, int requestCode) {

        try {
            Device device = DeviceBLL.getDevice(context, deviceId);
            return sendTrackerInfo(context, device, authToken, active, listener, requestCode);
        } catch (Exception e) {
            Log.e("SYNC: ", "Erro ao enviar informações do tracker ao servidor. ", e);
            return null;
        }

    }

    /**
     * Posts a device record to the server and, when the server answers with a tracker id, stores
     * that id and the active flag locally.
     */
    public static Device sendTrackerInfo(final Context context, final Device device,
                         final AuthToken authToken, final boolean active,
                         final ServerComm.SynchronizationListener listener, final int requestCode) {

        try {
            Log.i("APP: ", "Enviando dados do rastreador...");

            // A null device produces null without contacting the server, matching the failure
            // result of the catch block.
            if (device == null) return null;
            // A device never registered is posted with trackerId -1 instead of an absent value.
            if (device.getTrackerId() == null) {
                device.setTrackerId(-1L);
            }

            String serviceURL = Configuration.getServiceURL(context, Configuration.URL_SAVETRACKERINFO);
            ServerComm comm = new ServerComm(serviceURL, authToken);
            comm.setType(new TypeToken<ServiceResponse<Integer>>() {});
            comm.setListener(listener, requestCode);
            comm.setHandler(new ServerComm.ResponseHandler<Integer>() {

                @Override
                public void onResponse(Integer response) throws Exception {
                    if (response != null) {
                        Log.i("APP: ", "Atualizando rastreador com trackerId:" + response);
                        // The server answers with an Integer id, widened to long; the handler
                        // mutates the same Device object this method returns, so callers see the
                        // new id once the handler has run.
                        device.setTrackerId((long) response);
                        device.setActive(active);
                        DeviceBLL.save(context, device, false);
                    } else {
                        // With no id in the reply the local record is left unchanged, including
                        // its active flag.
                        Log.i("APP: ", "Servidor não retornou o trackerId.");
                    }
                }

            });

            comm.post(device);
            return device;
        } catch (Exception e) {
            Log.e("SYNC: ", "Erro ao enviar informações do tracker ao servidor. ", e);
            return null;
        }
    }

    /**
     * Uploads a batch of collected locations on a new thread; a null or empty list does nothing
     * and starts no thread.
     */
    public static void sendDeviceLocations(final Context context, final List<DeviceLocationDTO> locations,
                                           final AuthToken authToken, final ServerComm.SynchronizationListener listener,
                                           final int requestCode) {
        if (locations != null && locations.size() > 0) {
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The endpoint is built from the first entry's trackerId only, so every
                    // location in the batch must belong to the same tracker.
                    String serviceURL = Configuration.getLocationServiceURL(context, Configuration.URL_TRACKER_LOCATIONS,
                            locations.get(0).getTrackerId());
                    ServerComm comm = new ServerComm(serviceURL, authToken);
                    // The Boolean reply has no handler; success or failure is visible only through
                    // the listener.
                    comm.setType(new TypeToken<ServiceResponse<Boolean>>() {});
                    comm.setListener(listener, requestCode);
                    comm.post(locations);
                }

            });
            thread.start();
        }
    }

    /**
     * Registers any local device that has no trackerId yet, then downloads the user's tracker list
     * and merges it with the local devices, all on a new thread.
     */
    public static void getTrackers(final Context context, final ServerComm.SynchronizationListener listener, final int requestCode) {

        if (listener == null) {
            throw new InvalidParameterException("O listener deve ser informado.");
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final AuthToken authToken = DeviceBLL.getAuthDevice(context);
                if (authToken == null) return;

                List<Device> devices;
                try {
                    devices = DeviceBLL.getAllDevices(context, false);
                    // Each unregistered device is posted as inactive; the returned object replaces
                    // the list entry so the later merge sees the updated instance.
                    for (int i = 0; i < devices.size(); i++) {
                        Device device = devices.get(i);
                        if (device.getTrackerId() == null) {
                            device = sendTrackerInfo(context, device.getId(), authToken, false, listener, requestCode);
                            // One failed registration stops the whole run, so the server list is
                            // never fetched in that case.
                            if (device == null) {
                                Log.d("SYNC: ", "Buscando rastreadores do usuário");
                                return;
                            } else {
                                devices.set(i, device);
                            }
                        }
                    }

                    Log.d("SYNC: ", "Buscando rastreadores do usuário");
                    String serviceURL = Configuration.getServiceURL(context, Configuration.URL_TRACKERS);
                    // The effectively final copy lets the response handler hand the pre-existing
                    // devices to DeviceBLL.save for matching against the server list.
                    final List<Device> oldDevices = devices;
                    ServerComm comm = new ServerComm(serviceURL, authToken).setListener(listener, requestCode);
                    comm.setType(new TypeToken<ServiceResponse<List<Device>>>() {});
                    comm.setHandler(new ServerComm.ResponseHandler<List<Device>>() {

                        @Override
                        public void onResponse(List<Device> response) throws Exception {
                            // A null or empty server list leaves local devices untouched; it is
                            // not read as a request to delete them.
                            if (response != null && response.size() > 0) {
                                try {

                                    DeviceBLL.save(context, response, oldDevices);

                                } catch (Exception e) {
                                    Log.e("SYNC: ", "Erro ao cadastrar dispositivos.");
                                }
                            }
                        }

                    });

                    comm.get();
                } catch (Exception e) {
                    // Any exception from loading, registering or fetching ends the thread with
                    // only this warning.
                    Log.w("SYNC: ", "Erro ao enviar os dados do rastreador pré-existente.");
                }
            }

        });
        thread.start();
    }

    /**
     * Reconciles every local tracker with the server's summary list on a new thread: removes
     * trackers the server no longer lists, pulls or pushes changed records, creates missing ones
     * and imports newer last-known positions.
     */
    public static void getTrackersBasicInfo(final Context context, final ServerComm.SynchronizationListener listener, final int requestCode) {

        if (listener == null) {
            throw new InvalidParameterException("O listener deve ser informado.");
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.d("SYNC: ", "Solicitando dados básicos de rastreadores ao servidor");

                final AuthToken authToken = DeviceBLL.getAuthDevice(context);
                if (authToken == null) return;

                String serviceURL = Configuration.getServiceURL(context, Configuration.URL_TRACKERSBASICINFO);
                ServerComm comm = new ServerComm(serviceURL, authToken).setListener(listener, requestCode);
                comm.setType(new TypeToken<ServiceResponse<List<TrackerBasicInfo>>>() {});
                comm.setHandler(new ServerComm.ResponseHandler<List<TrackerBasicInfo>>() {

                    @Override
                    public void onResponse(List<TrackerBasicInfo> response) throws Exception {
                        // If the local devices cannot be read, the whole reconciliation is
                        // skipped, not just the removal step.
                        List<Device> devices = null;
                        try {
                            devices = DeviceBLL.getAllDevices(context, false);
                        } catch (Exception e) {
                            Log.w("SYNC: ", "Erro ao buscar dispositivos", e);
                        }
                        if (devices != null) {
                            for (Device device : devices) {
                                if (device.getTrackerId() != null) {
                                    TrackerBasicInfo basicInfo = null;
                                    // The lookup builds a probe object from the trackerId alone,
                                    // so it depends on TrackerBasicInfo equality matching on
                                    // trackerId.
                                    int index = response.indexOf(new TrackerBasicInfo(device.getTrackerId()));
                                    // A tracker absent from the server summary is deleted locally;
                                    // a failed delete is only logged.
                                    if (index < 0) {
                                        try {
                                            DeviceBLL.remove(context, device.getId());
                                        } catch (Exception e) {
                                            Log.w("SYNC: ", "Não foi possível remover o dispositivo:", e);
                                        }
                                    } else {
                                        basicInfo = response.get(index);
                                        // Server newer than the local lastUpdate pulls the full
                                        // record, local newer pushes it, and equal times only copy
                                        // the active flag, so no full transfer happens when
                                        // nothing changed.
                                        if (basicInfo.getLastModified().compareTo(device.getLastUpdate()) > 0) {
                                            getTrackerInfo(context, device.getId(), device.getTrackerId(),
                                                    authToken, basicInfo.isActive(), listener, requestCode);
                                        } else if (basicInfo.getLastModified().compareTo(device.getLastUpdate()) < 0) {
                                            sendTrackerInfo(context, device.getId(), authToken, basicInfo.isActive(),
                                                    listener, requestCode);
                                        } else {
                                            try {
                                                DeviceBLL.updateActive(context, device.getId(), basicInfo.isActive());
                                            } catch (Exception e) {
                                                Log.w("SYNC: ", "Não foi possível atualiza a flag de ativação:", e);
                                            }
                                        }
                                        // The in-memory copy also gets the server flag, keeping it
                                        // consistent with what was just saved for use in the
                                        // location pass below.
                                        device.setActive(basicInfo.isActive());
                                    }
                                }
                            }
                            // Second pass over the server list: finds each tracker's local device
                            // in the already loaded list, fetching unknown ones with deviceId 0 so
                            // they are created from the server record.
                            for (TrackerBasicInfo basicInfo : response) {
                                Device device = DeviceBLL.getDeviceByTrackerId(devices, basicInfo.getTrackerId());
                                DeviceLocation localLocation = null;
                                if (device == null) {
                                    device = getTrackerInfo(context, 0, basicInfo.getTrackerId(), authToken, basicInfo.isActive(), listener, requestCode);
                                } else {
                                    // For known devices the newest stored location is read so the
                                    // server's position is imported only when it is more recent.
                                    localLocation = DeviceLocationBLL.getLatestLocation(context, device.getId(), false);
                                }
                                // A tracker whose record could not be fetched is skipped without
                                // stopping the loop.
                                if (device == null) continue;
                                if ((basicInfo.getLatitude() != null) && (basicInfo.getLongitude() != null)) {
                                    Date lastServerTime = DateUtils.fromUtc(basicInfo.getCollectedTime());
                                    Date lastServerTimeReceived = DateUtils.fromUtc(basicInfo.getReceivedTime());
                                    // Import happens when nothing is stored locally or the local
                                    // received time is before the server's collected time; for
                                    // example, local received 10:00 and server collected 10:05
                                    // imports, local received 10:10 does not.
                                    if (localLocation == null || localLocation.getReceivedTime().before(lastServerTime)) {

                                        // The last valid position is stored before the latest one,
                                        // so the latest report ends up as the most recent
                                        // insertion.
                                        if ((basicInfo.getLastValidLatitude() != null) && (basicInfo.getLastValidLongitude() != null)) {
                                            Date lastValidServerTimeReceived = DateUtils.fromUtc(basicInfo.getLastValidReceivedTime());
                                            Date lastValidServerTime = DateUtils.fromUtc(basicInfo.getLastValidCollectedTime());
                                            DeviceLocation lastValidServerLocation = new DeviceLocation();
                                            lastValidServerLocation.setDeviceId(device.getId());
                                            lastValidServerLocation.setTrackerId(device.getTrackerId());
                                            lastValidServerLocation.setLatitude(basicInfo.getLastValidLatitude());
                                            lastValidServerLocation.setLongitude(basicInfo.getLastValidLongitude());
                                            lastValidServerLocation.setCollectedTime(lastValidServerTime);
                                            lastValidServerLocation.setReceivedTime(lastValidServerTimeReceived);
                                            // With an initialized MasterController that has a
                                            // controller for this device, the location goes to
                                            // that controller; otherwise it is written straight to
                                            // the database.
                                            if (MasterController.isInitialized() && MasterController.getDeviceController(device.getId()) != null) {
                                                MasterController.getDeviceController(device.getId())
                                                        .onDeviceLocationReceivedFromServer(device.getId(), lastValidServerLocation);
                                            } else {
                                                DeviceLocationBLL.insertLocation(context, lastValidServerLocation);
                                            }
                                        }

                                        // The latest position is always built from the latitude
                                        // and longitude checked above, whether or not a last valid
                                        // position was present.
                                        DeviceLocation lastServerLocation = new DeviceLocation();
                                        lastServerLocation.setDeviceId(device.getId());
                                        lastServerLocation.setTrackerId(device.getTrackerId());
                                        lastServerLocation.setLatitude(basicInfo.getLatitude());
                                        lastServerLocation.setLongitude(basicInfo.getLongitude());
                                        lastServerLocation.setCollectedTime(lastServerTime);
                                        lastServerLocation.setReceivedTime(lastServerTimeReceived);
                                        // Same routing as for the last valid position: a
                                        // registered device controller receives it, otherwise
                                        // DeviceLocationBLL stores it directly.
                                        if (MasterController.isInitialized() && MasterController.getDeviceController(device.getId()) != null) {
                                            MasterController.getDeviceController(device.getId())
                                                    .onDeviceLocationReceivedFromServer(device.getId(), lastServerLocation);
                                        } else {
                                            DeviceLocationBLL.insertLocation(context, lastServerLocation);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

                // The nested getTrackerInfo and sendTrackerInfo calls in the handler make their
                // requests one after another on this same thread.
                comm.get();
            }
        });
        thread.start();
    }

}
