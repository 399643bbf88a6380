package br.com.brirerix.android.mobiltracker.common.model.enumerations;

/**
 * Enumerate com os tipos de modo da comunicação do server com o dispositivo movél.
 * 
 */
public enum CommunicationMode {
	SMS(1),
	GPRS(2);
	
	private int code;
	
	private CommunicationMode(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	/**
	 * This returns null for any code except 1 and 2, including 0.
	 */
	public static CommunicationMode getCommunicationMode(int code) {
		switch (code) {
			case 1:
				return SMS;
				
			case 2:
				return GPRS;
		}
		
		return null;
	}
}
