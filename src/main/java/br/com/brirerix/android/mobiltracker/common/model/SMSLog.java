package br.com.brirerix.android.mobiltracker.common.model;

import java.util.Date;

/**
 * Classe que representa um log de SMS.
 * 
 */
public class SMSLog {

	//
	// Atributos de dados.
	//
	
	/**
	 * Id do log de SMS.
	 */
	private long id;
	
	/**
	 * Id do dispositivo que possui o log.
	 */
	private long deviceId;
	
	/**
	 * Mensagem relacionada ao log.
	 */
	private String message;
	
	/**
	 * Código da mensagem/comando do SMS.
	 */
	private int messageCode;
	
	/**
	 * Data hora em que o SMS foi enviado/recebido.
	 */
	private Date timestamp;
	
	/**
	 * Indica se o SMS foi enviado ou não.
	 */
	private boolean sent;
	
	//
	// Construtores.
	//
	
	/**
	 * Construtor com parâmetros.
	 * 
	 * @param deviceId Id do dispositivo associado ao log de SMS.
	 * @param message Mensagem a ser enviada.
	 * @param messageCode Código do comando do SMS.
	 * @param timestamp Data hora em que o log de SMS foi gerado.
	 * @param sent Indica se o log de SMS é de entrada ou saída.
	 */
	public SMSLog(long deviceId, String message, int messageCode, Date timestamp, boolean sent) {
		// id is not assigned here, so it stays 0 until setId is called; the six-argument
		// constructor sets it directly.
		this.deviceId    = deviceId;
		this.message     = message;
		this.messageCode = messageCode;
		this.timestamp   = timestamp;
		this.sent        = sent;
	}
	
	/**
	 * Construtor com parâmetros.
	 * 
	 * @param id Id do log de SMS.
	 * @param deviceId Id do dispositivo associado ao log de SMS.
	 * @param message Mensagem a ser enviada.
	 * @param messageCode Código do comando do SMS.
	 * @param timestamp Data hora em que o log de SMS foi gerado.
	 * @param sent Indica se o log de SMS é de entrada ou saída.
	 */
	public SMSLog(long id, long deviceId, String message, int messageCode, Date timestamp, boolean sent) {
		this.id          = id;
		this.deviceId    = deviceId;
		this.message     = message;
		this.messageCode = messageCode;
		this.timestamp   = timestamp;
		this.sent        = sent;
	}

	//
	// Getters and Setters.
	//
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public long getDeviceId() {
		return deviceId;
	}

	public int getMessageCode() {
		return messageCode;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * The stored Date itself is returned, so a caller that mutates it changes this log's
	 * timestamp.
	 */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * The flag is fixed at construction; no setter changes it.
	 */
	public boolean getSent() {
		return sent;
	}
	
}
