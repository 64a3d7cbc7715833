/*
 * Holds fixed contact details as public final fields of one object, some as String arrays and the
 * rest as single Strings.
 */
package com.renvera.data;

public class YHData {
	/** 商务合作 */
	public final String[] businessTel = new String[]{"000-00000001"};
	/**
	 * Array fields allow more than one entry per item, as tel and financeTel each hold two.
	 */
	public final String[] serviceTel = new String[]{"000-00000002"};
	public final String serviceQ = "10001";
	/** 总部地址 */
	public final String baseAddress = "某省某市示例路1号示例大厦1层";
	public final String[] tel = new String[]{"000-00000003", "000-00000004"};
	public final String fax = "000-00000001";
	/** 财务 */
	public final String[] financeTel = new String[]{"000-00000001", "10000000001"};
	/** 卡片设计 */
	public final String[] cardDesignTel = new String[]{"000-00000003"};
	public final String cardDesignQ = "10002";
	/** 投诉建议 */
	public final String[] complainTel = new String[]{"10000000002"};
	public final String complainQ = "10003";
	public final String workTime = "周一至周五，09:00-18:00";
}
