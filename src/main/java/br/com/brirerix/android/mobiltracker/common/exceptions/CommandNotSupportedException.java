/*
 * Checked exception that only carries a detail message, passed unchanged to Exception, so callers
 * must catch or declare it.
 */
package br.com.brirerix.android.mobiltracker.common.exceptions;

public class CommandNotSupportedException extends Exception {

	private static final long serialVersionUID = -9166870774665886389L;

	public CommandNotSupportedException(String detailMessage) {
		super(detailMessage);
	}
	
}
