/*
 * Coordinates one GPS tracker that is reached over SMS. It sends tracking commands through a
 * TrackerCommandSender and parses each incoming SMS reply by command type on a background thread.
 * It keeps the tracking status, last location and device status in memory. Replies can change the
 * communication mode, which is persisted through DeviceBLL, and position replies are stored
 * through DeviceLocationBLL. When an auth token and a connection exist, recent SMS-received
 * locations are uploaded, and onSuccess deletes recent records afterwards. A single Timer acts as
 * a watchdog, re-armed by start commands and replies, which marks TRACKING_TIMED_OUT when no
 * recent location is stored.
 */
package br.com.brirerix.android.mobiltracker.common.command;

import android.content.Context;
import android.content.Intent;

import br.com.brirerix.android.mobiltracker.common.AppConstants;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceLocationBLL;
import br.com.brirerix.android.mobiltracker.common.bll.SMSLogBLL;
import br.com.brirerix.android.mobiltracker.common.exceptions.CommandNotSupportedException;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.DeviceStatus;
import br.com.brirerix.android.mobiltracker.common.model.dto.DeviceLocationDTO;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommunicationMode;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.ExceptionEnum;
import br.com.brirerix.android.mobiltracker.common.preferences.AppSharedPreferencesHandler;
import br.com.brirerix.android.mobiltracker.common.receiver.AlarmReceiverListener;
import br.com.brirerix.android.mobiltracker.common.receiver.AlarmsReceiver;
import br.com.brirerix.android.mobiltracker.common.receiver.SmsReceiver;
import br.com.brirerix.android.mobiltracker.common.receiver.SmsReceiverListener;
import br.com.brirerix.android.mobiltracker.common.sms.SMSInterpreter;
import br.com.brirerix.android.mobiltracker.common.sms.SmsSender;
import br.com.brirerix.android.mobiltracker.common.sms.SmsStatusListener;
import br.com.brirerix.android.mobiltracker.common.sync.ServerComm;
import br.com.brirerix.android.mobiltracker.common.sync.TrackerSync;
import br.com.brirerix.android.mobiltracker.common.utils.ConnectionUtils;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceController implements SmsReceiverListener, AlarmReceiverListener, ServerComm.SynchronizationListener {

	/**
	 * Request code passed to TrackerSync.sendDeviceLocations and checked in onSuccess to recognise
	 * a finished location upload.
	 */
	private static final int SEND_LOCATIONS = 1;
	/**
	 * Grace period added to the tracking interval before a missing position counts as a timeout;
	 * on its own it is the first deadline after a start command.
	 */
	private static final int LOCATION_RESPONSE_TIMEOUT_THRESHOLD = 180000; // 3 min

	private Context context;
	private Device device = null;
	private SmsSender smsSender = null;
	private TrackerResponseHandler trackerResponseHandler = null;
	private TrackerCommandSender trackerCommandSender = null;
	/**
	 * Starts STOPPED; start commands and position replies set TRACKING, while the no-position path
	 * and the watchdog set TRACKING_NO_POSITION or TRACKING_TIMED_OUT.
	 */
	private TrackingStatus trackingStatus = TrackingStatus.STOPPED;
	/**
	 * Cached last location: filled lazily from the database by getLocation and replaced by
	 * position, no-position and server updates.
	 */
	private DeviceLocation location = null;
	/**
	 * Stays null until the first check, position or no-position handling builds it.
	 */
	private DeviceStatus status = null;
	private DeviceStatusListener deviceStatusListener = null;
	/**
	 * Watchdog timer; at most one is held because every arm cancels the previous one first.
	 */
	private Timer positionTimeout = null;
	/**
	 * The two flags let the moving and stopped tracking modes run together: stopping one mode sets
	 * STOPPED only when the other flag is clear.
	 */
	private boolean isTrackingMovingTracker = false;
	private boolean isTrackingStoppedTracker = false;

	protected DeviceController(Context context, Device device, SmsStatusListener smsListener, DeviceStatusListener deviceStatusListener) {
		this.context = context;
		this.device = device;


		// Registers this instance for alarm callbacks, so onAlarmReceived can send the periodic
		// check command.
		AlarmsReceiver.setListener(this);

		// recebimento das respostas de SMS
		SmsReceiver.addPhoneNumber(device.getPhoneNumber(), this);

		// The sender is built once here and reused by every later initCommunicationComponents
		// call, including the one after an edit.
		this.smsSender = new SmsSender(this.context, smsListener, device.getId());
		this.initCommunicationComponents(this.context, device, this.smsSender);

		this.deviceStatusListener = deviceStatusListener;

		// Old stored records for this device are purged each time a controller is created.
		DeviceBLL.cleanOldRecords(context, device.getId());
	}

	public Device getDevice() {
		return device;
	}

	public CommunicationMode getCommunicationMode() {
		return device.getCommunicationMode();
	}

	public TrackingStatus getTrackingStatus() {
		return trackingStatus;
	}

	/**
	 * Envia o <pre>comando de início de rastreamento</pre> ao rastreador; altera o <pre>status de rastreamento</pre>;
	 * seta um <pre>alarme para o tempo de resposta do rastreador</pre>.
	 */
	public void startTracking() {
		Log.i("APP: ", "Iniciando o rastreamento");
		this.trackerCommandSender.startTracking(device.getTrackingInterval());
		this.trackingStatus = TrackingStatus.TRACKING;
		// The first deadline is just the threshold (180000 ms), not interval plus threshold,
		// because no reply has arrived yet.
		setLocationResponseTimer();
	}

	/**
	 * Envia o <pre>comando de parada de rastreamento</pre> ao rastreador; altera o <pre>status de rastreamento</pre>;
	 * cancela o <pre>alarme para tempo de resposta do rastreador</pre>.
	 */
	public void stopTracking() {
		Log.i("APP: ", "Parando o rastreamento");
		this.trackerCommandSender.stopTracking();
		this.trackingStatus = TrackingStatus.STOPPED;
		cancelLocationResponseTimer();
	}

	public void startTrackingOfMovingTracker() {
		Log.i("APP: ", "Iniciando o rastreamento com rastreador em movimento");
		this.trackerCommandSender.startTrackingOfMovingTracker(device.getTrackingInterval());
		this.trackingStatus = TrackingStatus.TRACKING;
		this.isTrackingMovingTracker = true;
		setLocationResponseTimer();
	}

	public void stopTrackingOfMovingTracker() {
		Log.i("APP: ", "Parando o rastreamento com rastreador em movimento");
		this.trackerCommandSender.stopTrackingOfMovingTracker();
		this.isTrackingMovingTracker = false;
		// Example: with both modes started, stopping the moving mode leaves TRACKING because
		// isTrackingStoppedTracker is still true; the watchdog is cancelled either way.
		if (!this.isTrackingStoppedTracker) {
			this.trackingStatus = TrackingStatus.STOPPED;
		}
		cancelLocationResponseTimer();
	}

	public void startTrackingOfStoppedTracker() {
		Log.i("APP: ", "Iniciando o rastreamento com rastreador parado");
		this.trackerCommandSender.startTrackingOfStoppedTracker(device.getTrackingInterval());
		this.trackingStatus = TrackingStatus.TRACKING;
		this.isTrackingStoppedTracker = true;
		setLocationResponseTimer();
	}

	public void stopTrackingOfStoppedTracker() {
		Log.i("APP: ", "Parando o rastreamento com rastreador parado");
		this.trackerCommandSender.stopTrackingOfStoppedTracker();
		this.isTrackingStoppedTracker = false;
		if (!this.isTrackingMovingTracker) {
			this.trackingStatus = TrackingStatus.STOPPED;
		}
		cancelLocationResponseTimer();
	}

	public DeviceLocation getLocation() {

		// Sem posição em memória, busca a última gravada no banco de dados
		if (this.location == null) {
			Log.d("COMMAND: ", "Buscando última posição do banco de dados");
			// The false flag asks for the latest record whether or not it is valid; the result can
			// still be null when nothing is stored.
			this.location = DeviceLocationBLL.getLatestLocation(context, device.getId(), false);
		}
		if (this.location != null && this.location.getPosition() != null)
			Log.d("COMMAND: ", "Última posição - lat: " + this.location.getPosition().latitude + " long: " + this.location.getPosition().longitude);

		return this.location;
	}

	/**
	 * Obtém a última <pre>posição válida</pre> do rastreador gravada no banco de dados.
	 *
	 * @return um <pre>DeviceLocation</pre> contendo os dados do <pre>rastreador</pre> ou null, caso não retorne nenhuma localização válida.
	 */
	public DeviceLocation getValidLocation() {
		// Unlike getLocation, this queries the database on every call with the valid-only flag and
		// leaves the cache alone.
		return DeviceLocationBLL.getLatestLocation(context, device.getId(), true);
	}

	public DeviceStatus getStatus() {
		return this.status;
	}

	/**
	 * Lets a new caller take over the callbacks without rebuilding the controller; the SMS
	 * registration is left as it is.
	 */
	protected void updateListeners(SmsStatusListener smsListener, DeviceStatusListener deviceStatusListener) {
		this.smsSender.setSmsListener(smsListener);
		this.deviceStatusListener = deviceStatusListener;
	}

	protected void onDeviceEdited(Device device) {
		if (this.device.getId() != device.getId())
			throw new InvalidParameterException("O dispositivo não é o mesmo sendo editado.");

		// Se o número não é igual, apaga o receiver do antigo e adiciona o do novo
		// Se já foi configurado, deve ser 'resetado', por isso, o status é parado
		if ((this.device.getPhoneNumber() == null || !this.device.getPhoneNumber().equals(device.getPhoneNumber()))) {
			// A changed or previously missing number moves the SMS registration to the new number
			// and forces STOPPED with the watchdog cancelled, so tracking has to be started again.
			SmsReceiver.removePhoneNumber(this.device.getPhoneNumber());
			if (device.getPhoneNumber() != null)
				SmsReceiver.addPhoneNumber(device.getPhoneNumber(), this);
			cancelLocationResponseTimer();
			this.trackingStatus = TrackingStatus.STOPPED;
		}

		// The components are rebuilt from the caller's object, while this.device then becomes a
		// clone of it.
		this.initCommunicationComponents(this.context, device, this.smsSender);
		this.device = device.clone();
	}

	private void initCommunicationComponents(Context context, Device device, SmsSender smsSender) {
		this.trackerCommandSender = new TrackerCommandSender(context, device, smsSender);
		// The response handler is always the TK implementation, whatever the device's tracker
		// class.
		this.trackerResponseHandler = new TKResponseHandler(device);
	}

	protected void dispose(boolean shouldForceStop) {
		// The force-stop command is sent only on request; the watchdog cancel and SMS
		// unregistering happen in every case before the sender is released.
		if (shouldForceStop)
			this.forceStop();
		cancelAlarms();
		if (device.getPhoneNumber() != null)
			SmsReceiver.removePhoneNumber(device.getPhoneNumber());
		this.smsSender.dispose();
	}

	public TrackerCommandSender getTrackerCommandSender() {
		return trackerCommandSender;
	}

	protected void forceStop() {
		// Only an exact TRACKING status sends the command; TRACKING_NO_POSITION or
		// TRACKING_TIMED_OUT leave the tracker and the status untouched.
		if (this.trackingStatus == TrackingStatus.TRACKING) {
			this.trackerCommandSender.forceStop();
			this.trackingStatus = TrackingStatus.STOPPED;
		}
	}

	protected void cancelAlarms() {
		// The watchdog is the only timer this class owns.
		cancelLocationResponseTimer();
	}

	@Override
	public synchronized void onSmsReceived(final String sender, final String message) {
		// The method holds the lock only while spawning the worker; each message gets its own
		// thread, so two replies can be handled concurrently and out of order.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The listener is told the classified type and the SMS is logged before handling,
				// so a handling error below does not stop the record; a log failure is only a
				// warning.
				CommandType cmdType = SMSInterpreter.interpret(context, message);
				if (deviceStatusListener != null)
					deviceStatusListener.onMessageReceived(device.getId(), cmdType);

				try {
					SMSLogBLL.log(context, device.getId(), message, cmdType.getCode(), Calendar.getInstance().getTime(), false);
				} catch (Exception e) {
					Log.w("BLL: ", "Erro ao inserir log de SMS recebido", e);
				}

				// Handlers receive a lower-cased copy, while the stop, no-position and admin-IP
				// helpers get the raw message and lower-case it themselves.
				String response = message.toLowerCase();

				try {
					switch (cmdType) {
						case GPRS_MODE_RESPONSE:
							trackerResponseHandler.onGprsResponse(response);
							setCommunicationMode(CommunicationMode.GPRS);
							if (deviceStatusListener != null)
								deviceStatusListener.onStatusChanged(device.getId());
							break;

						case APN_RESPONSE:
							trackerResponseHandler.onApnResponse(response);
							break;

						case SMS_MODE_RESPONSE:
							trackerResponseHandler.onSmsResponse(response);
							setCommunicationMode(CommunicationMode.SMS);
							if (deviceStatusListener != null)
								deviceStatusListener.onStatusChanged(device.getId());
							break;

						case CHECK_RESPONSE:
							status = trackerResponseHandler.onCheckResponse(response);
							if (deviceStatusListener != null)
								deviceStatusListener.onStatusChanged(device.getId());
							break;

						case POSITION_RESPONSE:
							// A position reply shows the tracker is reporting over SMS, so status
							// and mode are set before the reply is parsed.
							trackingStatus = TrackingStatus.TRACKING;
							setCommunicationMode(CommunicationMode.SMS);
							location = trackerResponseHandler.onPositionResponse(response);
							// Battery is taken from the parsed reply; GSM is fixed at 100 and GPS
							// is marked enabled because a fix arrived.
							if (status != null) {
								status.setBattery(location.getBattery());
								status.setGpsEnabled(true);
								status.setGsm(100);
							} else {
								status = new DeviceStatus(location.getBattery(), 100, true, false);
							}

							// agenda o próximo timeout de resposta de posição
							setLocationResponseTimer(device.getTrackingIntervalInMillis() + LOCATION_RESPONSE_TIMEOUT_THRESHOLD);

							// salva a posição no banco de dados
							try {
								DeviceLocationBLL.insertLocation(context, location, true);
								// atualiza o view
								if (deviceStatusListener != null)
									deviceStatusListener.onStatusChanged(device.getId());

								// sincroniza a posição com o servidor
								AuthToken token = DeviceBLL.getAuthDevice(context);
								// Without a stored token or a connection, the location stays
								// stored locally and nothing is uploaded.
								if (token != null && ConnectionUtils.checkConnectivity(context)) {
									List<DeviceLocationDTO> locations = new ArrayList<DeviceLocationDTO>();
									Calendar calendar = Calendar.getInstance();
									// The window runs from HOURS_TO_KEEP_LOCATIONS hours ago to
									// now, and LOCATIONS_TO_SEND_ON_SYNC caps the rows in both the
									// query and the loop.
									calendar.add(Calendar.HOUR, -AppConstants.HOURS_TO_KEEP_LOCATIONS);
									List<DeviceLocation> dbLocations = DeviceLocationBLL.getLocationsReceivedBySMS(context, device.getId(), calendar.getTime(), new Date(), 0, AppConstants.LOCATIONS_TO_SEND_ON_SYNC);
									for (int i = 0; i < dbLocations.size() && i < AppConstants.LOCATIONS_TO_SEND_ON_SYNC; i++) {
										DeviceLocation dbLocation = dbLocations.get(i);
										// Each record gets the current tracker id and is converted
										// with the device's IMEI before upload.
										dbLocation.setTrackerId(device.getTrackerId());
										locations.add(dbLocation.toDTO(device.getIMEI()));
									}
									// Passing this controller as the listener routes the result to
									// onSuccess or onError with SEND_LOCATIONS.
									TrackerSync.sendDeviceLocations(context, locations, token, DeviceController.this, SEND_LOCATIONS);
								}

							} catch (Exception e) {
								// A storage or upload failure is logged and swallowed, so the
								// worker thread ends normally.
								Log.w("SERVICE", "Erro ao salvar localização.", e);
							}
							break;

						case SET_APN_USER_RESPONSE:
							trackerResponseHandler.onSetUserPassword(response);
							break;

						case SET_APN_USER_PASSWORD_RESPONSE:
							trackerResponseHandler.onSetApnUserPassword(response);
							break;

						case SET_APN_PASSWORD_RESPONSE:
							trackerResponseHandler.onSetApnPassword(response);
							break;

						case IMEI_RESPONSE:
							String deviceImei = trackerResponseHandler.onImeiResponse(response);
							try {
								// The IMEI is set in memory before saving, so a failed save only
								// logs and the in-memory value remains.
								device.setIMEI(deviceImei);
								DeviceBLL.save(context, device, true);
							} catch (Exception e) {
								Log.e("COMMAND: ", "Erro ao salvar o imei do rastreador", e);
							}
							break;

						case START_TRACKING_RESPONSE:
							trackerResponseHandler.onStartTracking(response);
							break;

						case START_TRACKING_RESPONSE_FAIL:
							// A failed start is reported through the timeout callback, and the
							// tracking status is not changed here.
							if (deviceStatusListener != null)
								deviceStatusListener.onTrackingTimeOut(device.getId());
							break;

						case STOP_TRACKING_RESPONSE:
							onStopTrackingResponse(message);
							break;

						case NO_POSITION_RESPONSE:
							setCommunicationMode(CommunicationMode.SMS);
							// Builds a placeholder at (0,0) with both times set to now; when it is
							// stored, positionNotReceived sees a fresh received time.
							Date time = Calendar.getInstance().getTime();
							DeviceLocation location = new DeviceLocation();
							location.setDeviceId(device.getId());
							location.setTrackerId(device.getTrackerId());
							location.setLatitude(0.0);
							location.setLongitude(0.0);
							location.setCollectedTime(time);
							location.setReceivedTime(time);
							onNonPositionReceived(message, location, true);
							break;

						case FAIL_RESPONSE:
							trackerResponseHandler.onFailResponse(response);
							break;

						case TIMEZONE_RESPONSE:
							trackerResponseHandler.onTimeZoneResponse(response);
							break;

						case ADD_IP_RESPONSE:
						// Both IP replies share one path that may switch the mode to GPRS.
						case ADD_ADMIN_IP_RESPONSE:
							onAdminIpAdded(message);
							break;

						case REMOVE_ADMIN_IP_RESPONSE:
							trackerResponseHandler.onNoAdminIpResponse(response);

							// modo GPRS ativado por IP, será ativado SMS.
							if (device.getTrackerClass().isGprsModeActivatedByIp()) {
								setCommunicationMode(CommunicationMode.SMS);
								if (deviceStatusListener != null)
									deviceStatusListener.onStatusChanged(device.getId());
							}
							break;

						case BEGIN_RESPONSE:
							trackerResponseHandler.onBeginResponse(response);
							break;

						case RESET_RESPONSE:
							trackerResponseHandler.onResetResponse(response);
							break;

						case NUMBER_RESPONSE:
							trackerResponseHandler.onNumberResponse(response);
							break;

						default:
							break;
					}
				} catch (CommandNotSupportedException e) {
					// a exceção não deveria ocorrer, pois a resposta para um comando na
					// lista de comandos implementados deve ser suportada
					Log.e("COMMAND: ", "A resposta recebida não deveria ser suportada pelo modelo selecionado.", e);
				}

			}
		}).start();
	}

	@Override
	public void onAlarmReceived(Intent intent) {
		// Only the check alarm action is handled, and the check command is sent from a new thread;
		// any other action is ignored.
		String action = intent.getAction();
		if (AppConstants.CHECK_ALARM_ACTION.equals(action)) {
			Log.d("APP: ", "Tocou o alarme de check.");
			new Thread(new Runnable() {
				@Override
				public void run() {
					trackerCommandSender.check();
				}
			}).start();
		}
	}

	protected void setLocationResponseTimer() {
		// Arms the watchdog with the bare threshold, used right after a start command.
		setLocationResponseTimer(LOCATION_RESPONSE_TIMEOUT_THRESHOLD);
	}

	/**
	 * Schedules a one-shot task; if a recent location exists when it fires, the task re-arms with
	 * the same delay, so the check repeats until a timeout is declared or cancel is called. With
	 * no listener set, it keeps re-arming and never times out.
	 */
	private synchronized void setLocationResponseTimer(final long timeDiff) {

		cancelLocationResponseTimer();

		this.positionTimeout = new Timer();
		this.positionTimeout.schedule(new TimerTask() {

			@Override
			public void run() {
				if (positionNotReceived() && deviceStatusListener != null) {
					trackingStatus = TrackingStatus.TRACKING_TIMED_OUT;
					deviceStatusListener.onTrackingTimeOut(device.getId());
				} else
					setLocationResponseTimer(timeDiff);
			}
		}, timeDiff);

	}

	protected synchronized void cancelLocationResponseTimer() {

		if (this.positionTimeout == null)
			return;

		this.positionTimeout.cancel();
		this.positionTimeout = null;
	}

	/**
	 * Example: with a 60 s interval and the newest record received 250 s ago, 250000 >= 240000
	 * gives true; no stored record also gives true.
	 */
	private boolean positionNotReceived() {
		DeviceLocation location = DeviceLocationBLL.getLatestLocation(context, this.device.getId(), false);
		return (location == null ||
				Calendar.getInstance().getTimeInMillis() - location.getReceivedTime().getTime() >= device.getTrackingIntervalInMillis() + LOCATION_RESPONSE_TIMEOUT_THRESHOLD);
	}

	/**
	 * Trata a localização recebida do servidor, seta o status de rastreamento para TRACKING, modo de comunicação para GPRS,
	 * insere a localização no banco de dados e notifica o listener de status.
	 *
	 * @param deviceId       Identificador do dispositivo.
	 * @param deviceLocation Localização recebida do servidor.
	 */
	public void onDeviceLocationReceivedFromServer(long deviceId, DeviceLocation deviceLocation) {

		trackingStatus = TrackingStatus.TRACKING;
		setCommunicationMode(CommunicationMode.GPRS);

		// não seta localização nula ou sem coordenadas (0,0)
		if (deviceLocation != null && (deviceLocation.getPosition().latitude != 0.0 || deviceLocation.getPosition().longitude != 0.0)) {
			location = deviceLocation;
			Log.d("APP: ", String.format(Locale.US, "Inserindo no banco ponto vindo do servidor: lat=%f lon=%f " +
					"timestamp=%s", deviceLocation.getPosition().latitude, deviceLocation.getPosition().longitude, deviceLocation.getCollectedTime().toLocaleString()));
			// This is the two-argument insert overload, unlike the SMS path, which passes true.
			DeviceLocationBLL.insertLocation(context, deviceLocation);

			if (status != null) {
				status.setGpsEnabled(true);
				status.setGprsEnabled(true);
				status.setGsm(100);
			} else {
				status = new DeviceStatus(null, 100, true, true);
			}

		} else {
			try {
				// A null message skips the reply parser, and a false flag means any placeholder is
				// inserted with that flag.
				onNonPositionReceived(null, deviceLocation, false);
			} catch (CommandNotSupportedException ignore) {
			}
		}

		if (deviceStatusListener != null) {
			deviceStatusListener.onStatusChanged(deviceId);
		}
	}

	private void setCommunicationMode(CommunicationMode mode) {
		// The in-memory mode changes first, so a persistence failure is only logged and memory and
		// database can differ.
		this.device.setCommunicationMode(mode);
		try {
			DeviceBLL.setCommunicationMode(context, this.device.getId(), mode);
		} catch (Exception e) {
			Log.w("APP: ", "Erro ao salvar modo de comunicação.", e);
		}

		// While TRACKING, a mode change re-arms the watchdog with interval plus threshold.
		if (this.trackingStatus == TrackingStatus.TRACKING) {
			// modificou o tempo de timeout do timer de localização devido à mudança no modo de comunicação
			setLocationResponseTimer(device.getTrackingIntervalInMillis() + LOCATION_RESPONSE_TIMEOUT_THRESHOLD);
		}
	}

	private void onAdminIpAdded(String message) throws CommandNotSupportedException {
		String response = message.toLowerCase();
		trackerResponseHandler.onAdminIpResponse(response);

		// modo GPRS ativado por IP, será ativado GPRS
		if (device.getTrackerClass().isGprsModeActivatedByIp()) {
			setCommunicationMode(CommunicationMode.GPRS);
			if (deviceStatusListener != null)
				deviceStatusListener.onStatusChanged(device.getId());
		}
	}

	private void onStopTrackingResponse(String message) throws CommandNotSupportedException {

		String response = message.toLowerCase();
		// The status becomes STOPPED before parsing, so it stays STOPPED even if the parser
		// throws; the watchdog is cancelled only after parsing succeeds.
		this.trackingStatus = TrackingStatus.STOPPED;
		trackerResponseHandler.onStopTrackingResponse(response);
		cancelLocationResponseTimer();
		if (deviceStatusListener != null)
			deviceStatusListener.onStatusChanged(device.getId());
	}

	private void onNonPositionReceived(String message, DeviceLocation deviceLocation,
									   boolean shouldInsertLocation) throws CommandNotSupportedException {
		if (message != null) {
			String response = message.toLowerCase();
			trackerResponseHandler.onNoPositionResponse(response);
		}
		trackingStatus = TrackingStatus.TRACKING_NO_POSITION;

		if (status != null) {
			status.setGpsEnabled(false);
			// GPS is marked off, GPRS follows the current mode, and GSM is fixed at 100.
			status.setGprsEnabled(device.getCommunicationMode() == CommunicationMode.GPRS);
			status.setGsm(100);
		} else {
			status = new DeviceStatus(null, 100, false, (device.getCommunicationMode() == CommunicationMode.GPRS));
		}

		AppSharedPreferencesHandler pref = AppSharedPreferencesHandler.getInstance(context);
		// The watchdog is re-armed in SMS mode, or in GPRS mode only when the GCM preference is
		// on.
		if (device.getCommunicationMode() != CommunicationMode.GPRS
				|| pref.getGCMEnabled())
			setLocationResponseTimer(device.getTrackingIntervalInMillis() + LOCATION_RESPONSE_TIMEOUT_THRESHOLD);

		// The location is cached and stored, and both callbacks fire, only when a listener is set;
		// with no listener the cache and database stay untouched.
		if (deviceStatusListener != null) {
			if (deviceLocation != null) {
				location = deviceLocation;
				DeviceLocationBLL.insertLocation(context, deviceLocation, shouldInsertLocation);
			}
			deviceStatusListener.onStatusChanged(device.getId());
			deviceStatusListener.onNoPositionReceived(device.getId());
		}
	}

	@Override
	public void onError(int requestType, ExceptionEnum exception) {
		// Tracker-not-found and unauthorized-checking errors remove the device record and call
		// invalidateAuthDevice; an invalid token only calls invalidateAuthDevice; other errors are
		// ignored, whatever the request type.
		switch (exception) {
			case TRACKER_NOT_FOUND:
			case UNAUTHORIZED_CHECKING:
				try {
					DeviceBLL.remove(context, device.getId());
				} catch (Exception e) {
					Log.w("APP: ", "Erro ao remover um rastreador.", e);
				}
				DeviceBLL.invalidateAuthDevice(context);
				break;
			case INVALID_TOKEN:
				DeviceBLL.invalidateAuthDevice(context);
				break;
		}
	}

	@Override
	public void onSuccess(int requestType) {
		// After a successful upload, the same LOCATIONS_TO_SEND_ON_SYNC cap used to collect the
		// rows is passed to the delete.
		if (requestType == SEND_LOCATIONS) {
			Log.d("SERVICE", "Localizações enviadas ao servidor com sucesso.");
			// apagar registros inseridos mais recentes
			DeviceLocationBLL.deleteRecentLocations(context, device.getId(), AppConstants.LOCATIONS_TO_SEND_ON_SYNC);
		}
	}
}
