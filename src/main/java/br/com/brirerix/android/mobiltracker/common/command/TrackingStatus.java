package br.com.brirerix.android.mobiltracker.common.command;

public enum TrackingStatus {
	STOPPED(0), TRACKING(1), TRACKING_TIMED_OUT(2), TRACKING_NO_POSITION(3);
	private int code;
	
	TrackingStatus(int code){
		this.code = code;
	}
	
	public int getCode(){
		return this.code;
	}
	
	/**
	 * Pega o tipo de status a partir de um código numérico.
	 * 
	 * @param code
	 * @return o status, ou null se o código for desconhecido
	 */
	public static TrackingStatus getTrackingStatus(int code){
		// Must stay in step with the codes given to the constants. An unknown code yields null, so
		// callers must check the result.
		switch(code){
			case 0:  return STOPPED;
			case 1:  return TRACKING;
			case 2:  return TRACKING_TIMED_OUT;
			case 3:  return TRACKING_NO_POSITION;
		}
		return null;
	}
}
