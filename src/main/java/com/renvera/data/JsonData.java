/*
 * Gathers public static final string constants that name fields for JSON data: shared reply
 * fields, plus groups for company links, business reports, staff and members, and member assets.
 */
package com.renvera.data;

public class JsonData {

	/**
	 * 反馈公共信息
	 */
	public final static String SUCCESS = "success";
	public final static String MESSAGE = "msg";
	public final static String LIST = "list";
	public final static String TOTAL = "total";
	public final static String OBJECT = "obj";
	public final static String TYPE = "type";
	
	/**
	 * App与公司之间连接
	 */
	public final static String COMPANY_CONNECTION = "yunhaoMessage";
	
	/**
	 * App与分公司之间连接
	 */
	public final static String COMPANY_AREA_CONNECTION = "rp";
	
	/**
	 * 店铺经营业绩类
	 */
	public final static String BUSINESS_REPORT = "consume";
	
	/**
	 * 成员状况
	 */
	public final static String MEMBER = "member";
	public final static String EMPLOYEE = "employee";
	public final static String BRANCHSHOP = "branchShops";
	public final static String PHONE = "phone";
	
	/**
	 * 会员管理
	 */
	public final static String ASSETS_FUND = "fund";
	public final static String ASSETS_BALANCE = "balance";
	/**
	 * Plural "debts", unlike the singular fund and balance names, so a lookup must use this exact
	 * spelling.
	 */
	public final static String ASSETS_DEBT = "debts";
}
