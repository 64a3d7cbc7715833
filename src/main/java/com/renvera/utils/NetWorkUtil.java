/*
 * Posts form-encoded requests from one shared instance and keeps a session across them.
 * getDataFromServer encodes the parameters, sends the stored cookies, checks for status 200, saves
 * the name=value part of each Set-Cookie header, then reads and decodes the whole body. A static
 * flag records whether the last call threw.
 */
package com.renvera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 与服务器的连接: 表单方式提交参数, 保存服务器设置的会话 cookie
 */
public class NetWorkUtil {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;
	private static NetWorkUtil util;
	/** 上一次请求失败或超时后为 true, 直到有请求成功 */
	private static volatile boolean postAborted = false;
	/** cookie 名到值 */
	private final Map<String, String> cookieStore = new ConcurrentHashMap<String, String>();

	private NetWorkUtil() {
	}

	/**
	 * Synchronized so two first calls can't build two instances with separate cookie stores.
	 */
	public static synchronized NetWorkUtil getUtil() {
		if (util == null) {
			util = new NetWorkUtil();
		}
		return util;
	}

	public static boolean hasLength(String str) {
		return str != null && str.length() > 0;
	}

	public static boolean isPostAborted() {
		return postAborted;
	}

	public Map<String, String> getCookieStore() {
		return cookieStore;
	}

	public boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No ConnectivityManager or no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 以 POST 表单提交 params, 按 charset 编码请求并解码应答
	 */
	public String getDataFromServer(String url, String charset,
			Map<String, String> params) throws Exception {
		try {
			StringBuilder body = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// For {a=1, b=x y} in UTF-8 the body is a=1&b=x+y, in map iteration order; a
					// null value is sent empty.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(e.getKey(), charset)).append('=')
							.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), charset));
				}
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + charset);
			// All cookies go in one header as name=value pairs joined by "; ", e.g. sid=ab;
			// lang=zh.
			if (!cookieStore.isEmpty()) {
				StringBuilder cookie = new StringBuilder();
				for (Map.Entry<String, String> e : cookieStore.entrySet()) {
					if (cookie.length() > 0) {
						cookie.append("; ");
					}
					cookie.append(e.getKey()).append('=').append(e.getValue());
				}
				conn.setRequestProperty("Cookie", cookie.toString());
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			int code = conn.getResponseCode();
			// Any other status, even another 2xx, becomes an IOException, which the catch flags
			// like other failures.
			if (code != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				throw new java.io.IOException("HTTP " + code + " " + url);
			}
			// Names match case-insensitively; the status line's null key fails the test and is
			// skipped.
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
					continue;
				}
				for (String c : header.getValue()) {
					// Attributes after the first ';' such as Path are dropped; "sid=ab=c; Path=/"
					// stores sid with value ab=c.
					String pair = c.split(";", 2)[0];
					int eq = pair.indexOf('=');
					if (eq > 0) {
						cookieStore.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			conn.disconnect();
			postAborted = false;
			// Decoding all bytes at once keeps multi-byte characters split across 4096-byte reads
			// intact.
			return new String(buf.toByteArray(), charset);
		} catch (Exception e) {
			postAborted = true;
			throw e;
		}
	}
}
