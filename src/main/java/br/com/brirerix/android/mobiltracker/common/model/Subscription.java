package br.com.brirerix.android.mobiltracker.common.model;

import br.com.brirerix.android.mobiltracker.common.model.enumerations.SupportType;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Classe que representa uma assinatura em um plano do MobilTracker.
 * 
 */
public class Subscription implements Serializable {
	
	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -1578742503968938768L;

	/**
	 * This is the sentinel for no support type. supportType starts at it and keeps it when the
	 * JSON has no planSupportType key, because Gson runs field initializers through the implicit
	 * no-argument constructor.
	 */
	public final static int SUPPORT_TYPE_NULL  = -1;

	/**
	 * Id da assinatura.
	 */
	@SerializedName("subscriptionId")
	private long id;
	
	/**
	 * Data de início da assinatura.
	 */
	@SerializedName("formattedStartDate")
	private Date start;
	
	/**
	 * Data de término da assinatura.
	 */
	@SerializedName("formattedEndDate")
	private Date end;
	
	/**
	 * Número máximo de dias para recuperar histórico de localizações.
	 */
	@SerializedName("planLocalizationHistoryDays")
	private int historyDays;
	
	/**
	 * Tipo do suporte.
	 */
	@SerializedName("planSupportType")
	private int supportType = SUPPORT_TYPE_NULL;
	
	/**
	 * Limite de trackers permitido.
	 */
	@SerializedName("planTrackersLimit")
	private int trackersLimit;
	
	/**
	 * Limite de dispositivos permitido.
	 */
	@SerializedName("planDevicesLimit")
	private int devicesLimit;
	
	/**
	 * Indica se deve exibir propagandas ou não.
	 */
	@SerializedName("planAdvertisings")
	private boolean showAdvertisings = true;

	/**
	 * Retorna o id da assinatura.
	 */
	public long getId() {
		return id;
	}

	/**
	 * Define o id da assinatura.
	 * 
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Retorna a data de início da assinatura.
	 */
	public Date getStart() {
		return start;
	}

	/**
	 * Define a data de início da assinatura.
	 * 
	 * @param start
	 */
	public void setStart(Date start) {
		this.start = start;
	}

	/**
	 * Retorna a data de término da assinatura.
	 */
	public Date getEnd() {
		return end;
	}

	/**
	 * Define a data de término da assinatura.
	 * 
	 * @param end
	 */
	public void setEnd(Date end) {
		this.end = end;
	}

	/**
	 * Retorna o número máximo de dias para recuperar histórico de localizações.
	 */
	public int getHistoryDays() {
		return historyDays;
	}

	/**
	 * Define o número máximo de dias para recuperar histórico de localizações.
	 * 
	 * @param historyDays
	 */
	public void setHistoryDays(int historyDays) {
		this.historyDays = historyDays;
	}
	
	public void setSupportType(int supportType){
		this.supportType = supportType;
	}
	
	public int getSupportType(){
		return this.supportType;
	}

	/**
	 * This is true only when SupportType maps the stored code to PREFERENTIAL_EMAIL.
	 */
	public boolean hasPreferentialSupport(){
		return SupportType.getSupportType(this.supportType) == SupportType.PREFERENTIAL_EMAIL;
	}
	
	/**
	 * Retorna o booleano que indica se deve(m) ser exibida(s) as propagandas ou não.
	 */
	public boolean mustShowAdvertisings() {
		// It defaults to true, so advertisings stay on when the JSON omits planAdvertisings.
		return showAdvertisings;
	}

	/**
	 * Define o booleano que indica se deve(m) ser exibida(s) as propagandas ou não.
	 * 
	 * @param showAdvertisings
	 */
	public void setShowAdvertisings(boolean showAdvertisings) {
		this.showAdvertisings = showAdvertisings;
	}
}
