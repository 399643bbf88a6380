package br.com.brirerix.android.mobiltracker.common.sms;

/**
 * Interface para implementar os callbacks do sms sender.
 */
public interface SmsStatusListener {
	
	/**
	 * Indica que a mensagem foi enviada, no entanto a mesma pode não ter sido recebida pelo destinatário.
	 */
	public void onSmsSent();
	
	/**
	 * Indica que a mensagem teve a sua entrega confirmada com o destinatário.
	 */
	public void onSmsDelivered();
	
	/**
	 * Indica que houveram algum problema na hora em que foi feito o envio do sms, esse método pode ser provocado por número inválido 
	 * ou telefone sem crédito.
	 */
	public void onError(int errorCode);
	
	/**
	 * Indica que a mensagem não foi entregue.
	 */
	public void onSmsNotDelivered();
}
