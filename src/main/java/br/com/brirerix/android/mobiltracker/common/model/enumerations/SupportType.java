/*
 * Support channel kinds. The lookup maps codes 0 to 2 in declaration order.
 */
package br.com.brirerix.android.mobiltracker.common.model.enumerations;

public enum SupportType {

	EMAIL, PREFERENTIAL_EMAIL, CHAT;

	/**
	 * Any other code returns null.
	 */
	public static SupportType getSupportType(final int code) {
		switch (code) {
		case 0:
			return EMAIL;
		case 1:
			return PREFERENTIAL_EMAIL;
		case 2:
			return CHAT;
		default:
			return null;
		}
	}

}
