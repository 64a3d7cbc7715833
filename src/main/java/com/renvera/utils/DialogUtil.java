/*
 * Builds the app's dialogs without showing them: two-button alerts, a loading dialog, an item
 * list, a plain message and a date picker; callers call show().
 */
package com.renvera.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	private DialogUtil() {
	}

	/**
	 * A button is added when its text or its listener is given; a missing text falls back to
	 * "确定" or "取消". A dialog given neither button gets a "确定" that only closes it.
	 */
	public static AlertDialog getAlertDialog(Context context, String title,
			String msg, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText,
			DialogInterface.OnClickListener negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title).setMessage(msg);
		// A button with a null listener still closes the dialog when pressed.
		boolean hasNegative = negativeText != null || negative != null;
		// Example: UpdateUtil passes only negativeText "确认", so hasNegative is true and no
		// positive button is added, leaving the single button 确认.
		if (positiveText != null || positive != null || !hasNegative) {
			builder.setPositiveButton(positiveText != null ? positiveText : "确定",
					positive);
		}
		if (hasNegative) {
			builder.setNegativeButton(negativeText != null ? negativeText : "取消",
					negative);
		}
		return builder.create();
	}

	public static ProgressDialog getLoadDialog(Context context, String title,
			String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		return dialog;
	}

	public static AlertDialog getItemDialog(Context context, String title,
			String[] items, DialogInterface.OnClickListener listener) {
		// Tapping an item passes its index as which to listener and closes the dialog.
		return new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, listener).create();
	}

	/**
	 * 显示完整文本
	 */
	public static AlertDialog getMessageDialog(Context context, String msg) {
		return new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton("确定", null).create();
	}

	public static DatePickerDialog getTimeSelectDialog(Context context,
			String title, DatePickerDialog.OnDateSetListener listener,
			int year, int month, int day) {
		// month is zero-based as in DatePicker, so 0 means January.
		DatePickerDialog dialog = new DatePickerDialog(context, listener, year,
				month, day);
		dialog.setTitle(title);
		return dialog;
	}
}
