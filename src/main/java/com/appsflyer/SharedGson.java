/*
 * Shares one Gson whose field names come from JsonField when it has a non-empty value, otherwise
 * from the Java field.
 */
package com.appsflyer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import json.JsonField;

public final class SharedGson {
	private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> {
		JsonField name = field.getAnnotation(JsonField.class);
		return name != null && !name.value().isEmpty() ? name.value() : field.getName();
	}).create();

	public static Gson get() {
		return GSON;
	}
}
