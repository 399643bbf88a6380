/*
 * Pairs a payload of type T with a Short exception code; neither field has a setter.
 */
package br.com.brirerix.android.mobiltracker.common.model;

public class ServiceResponse<T> {
	private Short exceptionTypeEnum;
	private T data;

	public T getData() {
		return this.data;
	}

	public Short getExceptionTypeEnum() {
		return this.exceptionTypeEnum;
	}
}
