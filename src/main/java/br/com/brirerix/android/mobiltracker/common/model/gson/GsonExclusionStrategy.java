/*
 * Gson strategy that drops every class or field annotated with GsonExclude. It has effect only on
 * Gson instances built with it.
 */
package br.com.brirerix.android.mobiltracker.common.model.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class GsonExclusionStrategy implements ExclusionStrategy {
	@Override
	public boolean shouldSkipClass(final Class<?> clazz) {
		return (clazz.getAnnotation(GsonExclude.class) != null);
	}

	@Override
	public boolean shouldSkipField(final FieldAttributes f) {
		return (f.getAnnotation(GsonExclude.class) != null);
	}
}
