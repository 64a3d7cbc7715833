/*
 * Reads and writes strings and booleans in one named private preferences file; absent keys read as
 * an empty string or false.
 */
package com.renvera.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefferencesHelper {
	private final SharedPreferences sp;

	public SharedPrefferencesHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return sp.getString(key, "");
	}

	public void putValue(String key, String value) {
		// commit() writes synchronously, so the value is saved once this returns; the same holds
		// for the other writers.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}

	public void putBooleanValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean contains(String key) {
		return sp.contains(key);
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}
