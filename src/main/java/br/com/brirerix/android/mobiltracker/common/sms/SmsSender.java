package br.com.brirerix.android.mobiltracker.common.sms;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import br.com.brirerix.android.mobiltracker.common.bll.DeviceBLL;
import br.com.brirerix.android.mobiltracker.common.bll.SMSLogBLL;
import br.com.brirerix.android.mobiltracker.common.logging.Log;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.enumerations.CommandType;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Classe responsável por enviar SMS. A mesma é uma fila, as mensagens são enviadas FIFO, uma de cada vez.
 * Os resultados são disparados através do {@link SmsStatusListener}.
 */
public class SmsSender {

	// Ações dos broadcasts de status do sms.
	private final String SEND_STATUS = "SENT";
	private final String DELIVERY_STATUS = "DELIVERED";

	// Context em que se está alocando a classe.
	private Context context;
	private SmsStatusListener smsListener;
	private long deviceId;

	private BroadcastReceiver sendStatusReceiver;
	private BroadcastReceiver deliveryStatusReceiver;
	
	// Fila de sms, a fila em si não é syncronizada, apenas o acesso a ela.
	LinkedList<SMS> queue;

	// Lock para operações na fila.
	private ReentrantLock lock;

	// Garante que apenas um sms esteja sendo enviado por vez.
	private Semaphore mutex;

	/**
	 * Constroi uma fila de envio de SMS.
	 * 
	 * @param ctx
	 * @param smsListener
	 * @param deviceId
	 */
	public SmsSender(Context ctx, SmsStatusListener smsListener, long deviceId) {
		this.context = ctx;
		this.deviceId = deviceId;
		this.smsListener = smsListener;

		// Cria os receiver para ser notificado após enviar o sms.
		registerSendStatusReceiver();
		registerDeliveryStatusReceiver();

		lock = new ReentrantLock();
		mutex = new Semaphore(1);
		queue = new LinkedList<SMS>();
		
	}

	/**
	 * Define o listener para monitorar os eventos do sms.
	 * 
	 * @param smsListener
	 *            listener para monitorar os eventos do sms, pode ser nulo.
	 */
	public void setSmsListener(SmsStatusListener smsListener) {
		this.smsListener = smsListener;
	}
	
	public void dispose(){
		try {
			if (sendStatusReceiver != null) {
				this.context.unregisterReceiver(sendStatusReceiver);
			}
			if (deliveryStatusReceiver != null) {
				this.context.unregisterReceiver(deliveryStatusReceiver);
			}
		} catch (IllegalArgumentException ex) {
			Log.w("COMMON: ", "Erro ao desregistrar receivers do SmsSender");
		}		
	}

	/**
	 * Método que adiciona um sms à fila de saída.
	 * 
	 * @param sms
	 *            sms a ser enviado.
	 */
	public void sendSMS(SMS sms) {
		lock.lock();

		// Caso consiga adquirir, envia o sms imediatamente; senão, coloca na fila.
		if (mutex.tryAcquire()) {
			send(sms);
		} else {
			queue.add(sms);
		}

		lock.unlock();
	}
	
	/**
	 * Faz o envio do SMS
	 * @param sms
	 */
	private void send(SMS sms){
		if(sms != null && sms.getPhoneNumber() != null){
			// Cria o broadcast para capturar o resultado do envio.
			PendingIntent sentPI = PendingIntent.getBroadcast(context, (int) deviceId,
					new Intent(SEND_STATUS).putExtra("msg", sms.getMessage()).putExtra("deviceId", deviceId),
					PendingIntent.FLAG_UPDATE_CURRENT);
	
			// Cria o broadcast para capturar o resultado da entrega.
			PendingIntent deliveredPI = PendingIntent.getBroadcast(context, (int) deviceId, new Intent(DELIVERY_STATUS).putExtra(
					"deviceId", deviceId), 0);
			
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendTextMessage(sms.getPhoneNumber(), null, sms.getMessage(), sentPI, deliveredPI);
		} else {
			// Nothing to send means no status broadcast either, so the next sms goes now.
			dequeueSMS();
		}
	}

	/**
	 * Registra um receiver para receber o status do envio do sms.
	 */
	private void registerSendStatusReceiver() {
		sendStatusReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if(intent.getLongExtra("deviceId", -1) != deviceId){
					return;
				}
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.d("APP: ", "Sms enviado com sucesso.");
					try {
						Device device = DeviceBLL.getDevice(context, deviceId);
						String message = intent.getStringExtra("msg");
						CommandType commandType = SMSInterpreter.interpret(context, message);
						SMSLogBLL.log(context, device.getId(), message, commandType.getCode(), Calendar.getInstance().getTime(), true);
					} catch (Exception e) {
						Log.w("BLL: ", "Erro ao inserir log de SMS enviado", e);
					}					
					
					if (smsListener != null) {
						smsListener.onSmsSent();
					}
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Log.d("APP: ", "Erro ao enviar um sms, falha genérica (número incorreto, sem crédito, etc...)");
					if (smsListener != null) {
						smsListener.onError(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
					}
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Log.d("APP: ", "Erro ao enviar um sms, sem serviço.");
					if (smsListener != null) {
						smsListener.onError(SmsManager.RESULT_ERROR_NO_SERVICE);
					}
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Log.d("APP: ", "Erro ao enviar um sms, o protocolo estava nulo");
					if (smsListener != null) {
						smsListener.onError(SmsManager.RESULT_ERROR_NULL_PDU);
					}
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Log.d("APP: ", "Erro ao enviar um sms, o rádio está desligado");
					if (smsListener != null) {
						smsListener.onError(SmsManager.RESULT_ERROR_RADIO_OFF);
					}
					break;
				}
				
				dequeueSMS();
			}
		};
		context.registerReceiver(sendStatusReceiver, new IntentFilter(SEND_STATUS));
	}

	/**
	 * Registra um receiver para receber o status da entrega do sms.
	 */
	private void registerDeliveryStatusReceiver() {
		deliveryStatusReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if(intent.getLongExtra("deviceId", -1) != deviceId){
					return;
				}
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					Log.d("APP: ", "O sms foi entregue no destino.");
					if (smsListener != null) {
						smsListener.onSmsDelivered();
					}
					break;
				case Activity.RESULT_CANCELED:
					Log.d("APP: ", "O sms não foi entregue no destino.");
					if (smsListener != null) {
						smsListener.onSmsNotDelivered();
					}
					break;
				}
			}
		};
		context.registerReceiver(deliveryStatusReceiver, new IntentFilter(DELIVERY_STATUS));
	}

	private void dequeueSMS() {
		lock.lock();
		try {
			SMS query = queue.removeFirst();
			send(query);
		} catch (NoSuchElementException ex) {
			// Fila vazia: libera o envio para o próximo sms.
			mutex.release();
		}
		lock.unlock();
	}

}
