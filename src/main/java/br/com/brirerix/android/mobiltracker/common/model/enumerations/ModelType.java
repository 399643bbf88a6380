/*
 * Codes for device model kinds. Codes 1, 2 and 4 are separate bits, and ALL is 7, which is 1 | 2 |
 * 4.
 */
package br.com.brirerix.android.mobiltracker.common.model.enumerations;

public enum ModelType {

	UNKNOWN(0),
	VEHICULAR(1),
	HANDHELD(2),
	PERSONAL(4),
	ALL(7);

	int code;

	public int getCode() {
		return code;
	}

	private ModelType(final int code) {
		this.code = code;
	}

	/**
	 * Any other code returns null, including bit combinations such as 3.
	 */
	public static ModelType getModelType(final int code) {
		switch (code) {
			case 0:
				return UNKNOWN;
			case 1:
				return VEHICULAR;
			case 2:
				return HANDHELD;
			case 4:
				return PERSONAL;
			case 7:
				return ALL;
			default:
				return null; // TODO: Verificar esse null
		}
	}
}
