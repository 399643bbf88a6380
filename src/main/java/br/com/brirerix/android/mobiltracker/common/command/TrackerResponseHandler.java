package br.com.brirerix.android.mobiltracker.common.command;

import br.com.brirerix.android.mobiltracker.common.exceptions.CommandNotSupportedException;
import br.com.brirerix.android.mobiltracker.common.model.Device;
import br.com.brirerix.android.mobiltracker.common.model.DeviceLocation;
import br.com.brirerix.android.mobiltracker.common.model.DeviceStatus;

/**
 * Classe abstrata que define os métodos necessários de tratamento de cada um dos tipos de resposta
 * do rastreador em SMS. As classes específicas que implementarem essa classe devem implementar os 
 * mesmos com base em suas próprias mensagens de retorno.
 *
 */
public abstract class TrackerResponseHandler {
	
	/**
	 * O device será utilizado para atualização na hora do processamento das 
	 * várias mensagens de resposta possíveis de um certo modelo de rastreador.
	 */
	protected Device device = null;
	
	/**
	 * The reference is kept as given, with no copy and no null check, so handlers update the same
	 * Device the caller holds.
	 */
	public TrackerResponseHandler(Device device){
		this.device = device;
	}
	
	/**
	 * Implementar esse método caso o byte para byte do comando de check não coincida.
	 * 
	 * O check deve conter informações sobre posição e também do GSM.
	 * @param message
	 * @return
	 */
	public DeviceStatus onCheckResponse(String message) throws CommandNotSupportedException 	{
		// Each default here throws instead of returning, so an unsupported response is told apart
		// from a handled one. A subclass overrides only the responses its model actually sends.
		throw new CommandNotSupportedException("CheckResponse não é suportado por esse modelo.");
	}
	
	/**
	 * Implementar esse método caso o byte para byte do comando de posição não coincida.
	 * 
	 * A posição deve conter somente as informações de GPS.
	 * @param message
	 * @return
	 */
	public DeviceLocation onPositionResponse(String message) throws CommandNotSupportedException {
		throw new CommandNotSupportedException("PositionResponse não é suportado por esse modelo.");
	}
	
	/**
	 * Implementar esse método caso o byte para byte do comando de begin não coincida.
	 * 
	 * Como o check e a posição são dois momentos distintos, o tratamento também é diferente.
	 * @param response
	 */
	public void onBeginResponse(String response) throws CommandNotSupportedException {
		throw new CommandNotSupportedException("BeginResponse não é suportado por esse modelo.");
	}
	
	/**
	 * Implementar esse método caso o byte para byte do reset não coincida.
	 * 
	 * @param response
	 */
    public void onResetResponse(String response) throws CommandNotSupportedException {
		throw new CommandNotSupportedException("ResetResponse não é suportado por esse modelo.");
	}
	
	/**
	 * Implementar esse método caso não exista uma mensagem específica de no positon. 
	 * @param response
	 */
	public void onNoPositionResponse(String response) throws CommandNotSupportedException {
		throw new CommandNotSupportedException("NoPositionResponse não é suportado por esse modelo.");
	}

	/**
	 * Implementar esse método caso o byte para byte do comando de stop não coincida.
	 * 
	 * @param response
	 */
    public void onStopTrackingResponse(String response) throws CommandNotSupportedException {
		throw new CommandNotSupportedException("StopTrackingResponse não é suportado por esse modelo.");
	}
	
    /**
     * Indica que a configuração foi realizada
     * @param response
     * @throws CommandNotSupportedException
     */
    public void onTimeZoneResponse(String response) throws CommandNotSupportedException{
        throw new CommandNotSupportedException("StopTrackingResponse não é suportado por esse modelo.");
    }

	/**
	 * A model that does not override this turns every failure reply into
	 * CommandNotSupportedException rather than ignoring it.
	 */
	public void onFailResponse(String response) throws CommandNotSupportedException {
		throw new CommandNotSupportedException("StopTrackingResponse não é suportado por esse modelo.");
	}

	/**
	 * The default never returns a value, so only an override can supply the IMEI text.
	 */
	public String onImeiResponse(String response) throws CommandNotSupportedException{
		throw new CommandNotSupportedException("IMEI não é suportado por esse modelo.");
	}

	public void onApnResponse(String response) throws CommandNotSupportedException{
		throw new CommandNotSupportedException("Apn não é suportado por esse modelo.");
	}
	
	public void onAdminIpResponse(String response) throws CommandNotSupportedException{
		throw new CommandNotSupportedException("Admin Ip não é suportado por esse modelo.");
	}
	
	public void onNoAdminIpResponse(String response) throws CommandNotSupportedException{
		throw new CommandNotSupportedException("No admin ip não é suportado por esse modelo.");
	}
	
	public void onSetApnUserPassword(String response) throws CommandNotSupportedException{
		throw new CommandNotSupportedException("Apn User Password não é suportado por esse modelo.");
	}
	
	public void onSetUserPassword(String response) throws CommandNotSupportedException{
		throw new CommandNotSupportedException("Apn User não é suportado por esse modelo.");
	}
	
	public void onSetApnPassword(String response) throws CommandNotSupportedException{
		throw new CommandNotSupportedException("Apn Password não é suportado por esse modelo.");
	}
	
	public void onGprsResponse(String response) throws CommandNotSupportedException{
		throw new CommandNotSupportedException("Gprs não é suportado por esse modelo.");
	}
	
	public void onSmsResponse(String response) throws CommandNotSupportedException{
		throw new CommandNotSupportedException("Sms não é suportado por esse modelo.");
	}
	
	/**
	 * Este método só deve ser implementado pelo rastreador se o begin não tiver um retorno específico ou o modelo não reponda ao begin.
	 * 
	 * @param message
	 * @throws CommandNotSupportedException
	 */
	public void onStartTracking(String message) throws CommandNotSupportedException{
		// The same exception covers both a model without the command and one that gives no
		// start-of-tracking reply, so callers cannot tell the two cases apart.
		throw new CommandNotSupportedException("Comando não é suportado por esse modelo ou o modelo não responde com um inicio de rastreamento.");
	}
    
    /**
     * Este método deve ser implementado para a resposta ao comando de número.
     * @param message
     * @throws CommandNotSupportedException
     */
    public void onNumberResponse(String message) throws CommandNotSupportedException{
        // As with the other handlers, a model that answers the number command must override this,
        // or its reply ends in the exception.
        throw new CommandNotSupportedException("ResetResponse não é suportado por esse modelo.");
    }
}
