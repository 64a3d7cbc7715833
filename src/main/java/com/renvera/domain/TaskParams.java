/*
 * Bundles one request's URL, charset, form parameters and an optional Pager; the parameter map is
 * created empty with the object and changed in place.
 */
package com.renvera.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <b>className</b>:TaskParams
 * <b>function</b>:一次请求的地址、编码、参数与分页
 *
 */
public class TaskParams {
	private String url;
	private String charset;
	private Map<String, String> params = new HashMap<String, String>();
	private Pager pager;

	public void putParams(String key, String value) {
		params.put(key, value);
	}
	public boolean contains(String key) {
		return params.containsKey(key);
	}
	public void remove(String key) {
		params.remove(key);
	}
	/**
	 * Returns the live map, not a copy, so changes made through it change this object's
	 * parameters.
	 */
	public Map<String, String> getParams() {
		return params;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getCharset() {
		return charset;
	}
	public void setCharset(String charset) {
		this.charset = charset;
	}
	public Pager getPager() {
		return pager;
	}
	public void setPager(Pager pager) {
		this.pager = pager;
	}
}
