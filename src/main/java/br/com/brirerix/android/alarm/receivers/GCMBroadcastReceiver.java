/*
 * Handles push messages whose type extra selects an action: removing or refreshing a tracker,
 * updating its location, starting a log upload, or posting a notification. Tracker refresh and
 * removal run on their own threads with the application context, because the receiver returns
 * before they finish. A location update reaches a tracker only when MasterController is
 * initialized and holds a DeviceController for that device. Generic warnings become a top-priority
 * notification that opens a link or the tracker list. Theft alarms among them also get the
 * configured alarm sound, which can be forced to full volume.
 */
package br.com.brirerix.android.alarm.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import br.com.brirerix.android.alarm.R;
import br.com.brirerix.android.alarm.helpers.PreferenceHelper;
import br.com.brirerix.android.alarm.ui.ListTrackersActivity;
import br.com.brirerix.android.alarm.ui.ListTrackersActivity_;
import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.command.DeviceController;
import br.com.brirerix.android.mobiltracker.common.command.MasterController;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.AuthToken;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.dto.LocationNotificationDTO;
import br.com.brirerix.android.mobiltracker.common.model.dto.SimpleMessageDTO;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.NotificationType;
import br.com.brirerix.android.mobiltracker.common.service.SendLogsService;
import br.com.brirerix.android.mobiltracker.common.sync.DefaultSynchronizationListener;
import br.com.brirerix.android.mobiltracker.common.sync.TrackerSync;
import br.com.brirerix.android.mobiltracker.common.utils.DateUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;

public class GCMBroadcastReceiver extends BroadcastReceiver {
    private static final String NOTIFICATION_TYPE_KEY = "type";
    /**
     * Date pattern Gson uses when parsing the location and warning payloads.
     */
    private static final String DATE_FORMAT = "dd/MM/yy HH:mm";

    private static final String ALARM_THEFT_TYPE = "ALARM_THEFT";


    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("APP: ", "Recebi uma mensagem pelo GCM.");

        if (intent.hasExtra(NOTIFICATION_TYPE_KEY)) {
            // The type arrives as a decimal string and is mapped to NotificationType by its
            // number.
            NotificationType type = NotificationType.getNotificationType(Integer.parseInt(intent.getStringExtra(NOTIFICATION_TYPE_KEY)));

            switch (type) {
                // Handlers get the application context, which stays usable after onReceive
                // returns.
                case TRACKER_REMOVED:
                    handleTrackerRemovedNotification(context.getApplicationContext(), intent);
                    break;
                case TRACKER_EDITED:
                    handleTrackerEditedNotification(context.getApplicationContext(), intent);
                    break;
                case TRACKER_LOCATION:
                    handleTrackerLocationNotification(context.getApplicationContext(), intent);
                    break;
                case REQUEST_LOGS:
                    Log.d("APP: ", "Requisição de Logs.");
                    // The upload itself runs in SendLogsService, not in this receiver.
                    Intent it = new Intent(context, SendLogsService.class);
                    it.putExtra(SendLogsService.START_TYPE, SendLogsService.IF_NOT_SENDING);
                    context.startService(it);
                    break;
                case GENERIC_WARNINGS:
                    handleGenericWarnings(context.getApplicationContext(), intent);
                    break;
                default:
                    break;
            }
        } else {
            Log.d("APP: ", "Mensagem sem tipo informado.");
        }

    }

    private void handleTrackerEditedNotification(final Context context, Intent intent) {
        Log.d("APP: ", "Notificação de rastreador adicionado ou alterado recebida.");

        try {
            // The data extra holds only the tracker id. A missing or non-numeric value throws
            // NumberFormatException, which is caught below and only logged.
            final long trackerId = Long.parseLong(intent.getStringExtra("data"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("APP: ", "Atualizando rastreador: " + trackerId);
                    try {
                        Device device = DeviceBLL.getDeviceByTrackerId(context, trackerId);
                        AuthToken token = DeviceBLL.getAuthDevice(context);
                        DefaultSynchronizationListener listener = new DefaultSynchronizationListener(context);
                        // A known tracker is synced with its local id and active flag, and an
                        // unknown one with local id 0 and active set to true.
                        if (device != null) {
                            TrackerSync.getTrackerInfo(context, device.getId(), trackerId, token, device.isActive(),
                                    listener, 0);
                        } else {
                            TrackerSync.getTrackerInfo(context, 0L, trackerId, token, true, listener, 0);
                        }
                        // Runs on this same thread, so the devices are reloaded only after
                        // getTrackerInfo returns.
                        MasterController.loadDevices();
                    } catch (Exception ex) {
                        Log.w("APP: ", "Erro ao atualizar o rastreador.", ex);
                    }
                }
            }).start();

        } catch (Exception ex) {
            Log.w("APP: ", "Erro ao tratar notificação recebida.", ex);
        }
    }

    private void handleTrackerRemovedNotification(final Context context, Intent intent) {
        Log.d("APP: ", "Notificação de rastreador removido recebida.");

        try {
            final long trackerId = Long.parseLong(intent.getStringExtra("data"));
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("APP: ", "Removendo rastreador: " + trackerId);
                    try {
                        Device device = DeviceBLL.getDeviceByTrackerId(context, trackerId);
                        if (device != null) {
                            // The stored device is deleted first and then its controller is
                            // dropped, both by the local id found from the tracker id.
                            DeviceBLL.remove(context.getApplicationContext(), device.getId());
                            MasterController.removeDevice(device.getId());
                        } else {
                            Log.d("APP: ", "Rastreador não encontrado.");
                        }
                    } catch (Exception ex) {
                        Log.w("APP: ", "Erro ao remover o rastreador.", ex);
                    }
                }
            }).start();

        } catch (Exception ex) {
            Log.w("APP: ", "Erro ao tratar notificação recebida.", ex);
        }
    }

    private void handleTrackerLocationNotification(Context context, Intent intent) {
        Log.d("APP: ", "Notificação de posição recebida.");

        try {
            Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

            String json = intent.getStringExtra("data");
            // A missing data extra makes fromJson return null, and the NullPointerException that
            // follows is caught and logged, like malformed JSON.
            LocationNotificationDTO dto = gson.fromJson(json, LocationNotificationDTO.class);

            Device device = DeviceBLL.getDeviceByTrackerId(context, dto.getTrackerId());
            // Without an initialized MasterController, the location is dropped and logged as if
            // the tracker were unknown.
            if (device != null && MasterController.isInitialized()) {
                DeviceController controller = MasterController.getDeviceController(device.getId());
                if (controller != null) {
                    DeviceLocation location = new DeviceLocation();
                    location.setDeviceId(device.getId());
                    location.setTrackerId(device.getTrackerId());
                    location.setLatitude(dto.getLatitude());
                    location.setLongitude(dto.getLongitude());
                    // The collected time comes from the payload's UTC timestamp, and the received
                    // time is this device's clock at handling.
                    location.setCollectedTime(DateUtils.fromUtc(dto.getTimestamp()));
                    location.setReceivedTime(Calendar.getInstance().getTime());
                    controller.onDeviceLocationReceivedFromServer(device.getId(), location);
                }
            } else {
                Log.d("APP: ", "Recebida notificação de rastreador desconhecido.");
            }
        } catch (Throwable ex) {
            Log.w("APP: ", "Erro ao tratar notificação recebida.", ex);
        }
    }

    private void handleGenericWarnings(Context context, Intent intent) {
        Log.d("APP: ", "Notificacao generica recebida.");

        try {
            Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();
            // Warnings read the message extra rather than data.
            String json = intent.getStringExtra("message");
            SimpleMessageDTO message = gson.fromJson(json, SimpleMessageDTO.class);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.ic_launcher))
                    .setContentText(message.getText())
                    .setContentTitle(message.getTitle())
                    .setPriority(NotificationCompat.PRIORITY_MAX);

            Intent clickIntent;
            // With a URL, a tap opens it through ACTION_VIEW. Otherwise it brings up the tracker
            // list, reusing an instance already on top, and passes the title, text and parameters
            // as extras.
            if (message.getUrl() != null) {
                clickIntent = new Intent(Intent.ACTION_VIEW);
                clickIntent.setData(Uri.parse(message.getUrl()));
            } else {
                clickIntent = new Intent(context, ListTrackersActivity_.class);
                clickIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                clickIntent.putExtra("notificationTitle", message.getTitle());
                clickIntent.putExtra("notificationMessage", message.getText());
                clickIntent.putExtra(ListTrackersActivity.PARAMETERS, message.getParameters());
            }

            // Theft alarms play the configured alarm sound on the alarm stream
            if (message.getType() != null && message.getType().equals(ALARM_THEFT_TYPE)) {
                Uri alarmSound = PreferenceHelper.getAlarmSound(context);
                if (alarmSound != null) {
                    // The volume is raised before the notification is posted, so its sound plays
                    // at full alarm volume.
                    if (PreferenceHelper.getShouldForceAlarmSound(context)) {
                        forceAlarmSound(context);
                    }

                    builder.setSound(alarmSound, AudioManager.STREAM_ALARM);
                }
            }

            // The request code is the current time in milliseconds masked to its low 28 bits,
            // which keeps the int cast non-negative and usually different between messages.
            // FLAG_UPDATE_CURRENT refreshes the extras of a matching pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int) (System.currentTimeMillis() & 0xfffffff),
                    clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // With the fixed id 1, each new warning replaces the one already shown.
            notificationManager.notify(1, builder.build());

        } catch (Throwable ex) {
            Log.w("APP: ", "Erro ao tratar notificacao recebida.", ex);
        }
    }

    // Takes audio focus on the alarm stream and raises it to maximum volume
    private void forceAlarmSound(Context context) {
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Without an AudioManager nothing is changed, and the notification plays at the current
        // volume.
        if (audioManager == null) {
            return;
        }

        // Focus is released only on a permanent loss, and a transient loss keeps the listener
        // registered.
        audioManager.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    audioManager.abandonAudioFocus(this);
                }
            }
        }, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        // FLAG_REMOVE_SOUND_AND_VIBRATE clears queued sounds and vibrations while the alarm stream
        // is set to its maximum.
        audioManager.setStreamVolume(AudioManager.STREAM_ALARM, audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }
}
