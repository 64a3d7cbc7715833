/*
 * Creates a Gson whose Date fields are read and written with one given pattern.
 */
package com.renvera.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonHelper {

	private GsonHelper() {
	}

	/**
	 * @return 按 format 解析日期字段的 Gson
	 */
	public static Gson createDateDeserilizeGson(String format) {
		return new GsonBuilder().setDateFormat(format).create();
	}
}
