/*
 * Static helpers for screens: hiding the soft keyboard, reading a field by name through
 * reflection, and converting between Date and text with a pattern.
 */
package com.renvera.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityUtils {

	private ActivityUtils() {
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideInput(View v) {
		if (v == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 按字段名读取对象(含父类)的字段值
	 */
	public static Object getFieldValue(String fieldName, Object obj)
			throws Exception {
		// Walks from the object's class up to Object; the nearest declaring class wins, so a
		// subclass field hides a same-named parent field.
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				return f.get(obj);
			} catch (NoSuchFieldException e) {
				// 继续在父类中查找
			}
		}
		// No class in the chain declares the name.
		throw new NoSuchFieldException(fieldName);
	}

	/**
	 * @return 格式化后的日期, date 为 null 时为空串
	 */
	public static String date2String(Date date, String format) {
		if (date == null) {
			return "";
		}
		// A fresh SimpleDateFormat per call, since instances of that class must not be shared
		// across threads.
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * @return 解析出的日期, 无法解析时为 null
	 */
	public static Date string2Date(String str, String format) {
		if (str == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}
}
