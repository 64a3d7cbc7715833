/*
 * Checks for a newer app version: a pool thread posts to the update address and parses the version
 * and download address from the XML reply. A Handler on the calling thread then picks the dialog;
 * without a loading dialog, only a newer version produces one.
 */
package com.renvera.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.renvera.AppBase;
import com.renvera.data.LinkData;

import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 版本检查: 服务器上的版本文件(LinkData.UPDATE_URL)形如
 * &lt;update&gt;&lt;version&gt;1.1&lt;/version&gt;&lt;url&gt;下载地址&lt;/url&gt;&lt;/update&gt;
 */
public class UpdateUtil {

	private UpdateUtil() {
	}

	public static String getLocalVersion(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(
				context.getPackageName(), 0).versionName;
	}

	/**
	 * 在后台读取版本文件. 有新版本时提示下载; 带 loading 启动的检查在已是最新版本或读取失败时也给出提示.
	 * loading 在有结果时关闭.
	 */
	public static void startCheckUpdate(final Activity activity,
			final ProgressDialog loading) throws Exception {
		final String localVersion = getLocalVersion(activity);
		// Created on the calling thread, so that thread needs a Looper; messages then run on it
		// and may show dialogs.
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (loading != null) {
					loading.cancel();
				}
				// A String[] means fetch and parse both worked; otherwise obj is null.
				if (msg.obj instanceof String[]) {
					final String[] remote = (String[]) msg.obj;
					// E.g. remote 1.10 against local 1.9 compares 10 with 9 and returns 1, so the
					// download dialog appears.
					if (compareVersion(remote[0], localVersion) > 0) {
						DialogUtil.getAlertDialog(activity, "发现新版本",
								"新版本 " + remote[0] + " 已发布，是否下载？", "下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										activity.startActivity(new Intent(
												Intent.ACTION_VIEW, Uri.parse(remote[1])));
									}
								}, "以后再说", null).show();
					} else if (loading != null) {
						DialogUtil.getAlertDialog(activity, "提示：", "已是最新版本", null,
								null, "确认", null).show();
					}
				} else if (loading != null) {
					DialogUtil.getAlertDialog(activity, "提示：", "获取版本信息失败", null,
							null, "确认", null).show();
				}
			}
		};
		// The Thread is used only as a Runnable and runs on a pool thread.
		AppBase.threadPool.execute(new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String xml = NetWorkUtil.getUtil().getDataFromServer(
							LinkData.BASE_URL + LinkData.UPDATE_URL, "UTF-8",
							new HashMap<String, String>());
					msg.obj = parseVersionFile(xml);
				} catch (Exception e) {
					// obj stays null, but the message is still sent so loading gets closed.
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * @return {版本号, 下载地址}
	 */
	private static String[] parseVersionFile(String xml) throws Exception {
		String[] result = new String[2];
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		// nextText leaves the parser on the element's END_TAG, so next() goes on from there; a
		// repeated tag overwrites the earlier value.
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				if ("version".equals(parser.getName())) {
					result[0] = parser.nextText().trim();
				} else if ("url".equals(parser.getName())) {
					result[1] = parser.nextText().trim();
				}
			}
		}
		// Either tag missing throws, so the caller handles it like a failed fetch.
		if (result[0] == null || result[1] == null) {
			throw new Exception("版本文件缺少 version 或 url");
		}
		return result;
	}

	/**
	 * 逐段比较点分版本号, 如 1.10 大于 1.9
	 */
	static int compareVersion(String a, String b) {
		String[] as = a.split("\\."), bs = b.split("\\.");
		// Missing segments count as 0, so 1.0 equals 1 and 1.0.1 is newer than 1.
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			// Non-digits become 0 before parsing, so 2b reads as 20; an empty segment, as in 1..2,
			// throws NumberFormatException.
			int x = i < as.length ? Integer.parseInt(as[i].replaceAll("\\D", "0")) : 0;
			int y = i < bs.length ? Integer.parseInt(bs[i].replaceAll("\\D", "0")) : 0;
			if (x != y) {
				return x < y ? -1 : 1;
			}
		}
		return 0;
	}
}
