/*
 * Holds one shop's details for reading only: contact numbers, address, expiry date, SMS balance,
 * the branch company and region names, and whether it is a branch. With no setters or constructor,
 * the private fields can only be filled by reflection, as deserializers do.
 */
package com.renvera.domain;

import java.util.Date;

/**
 * 
 * <b>className</b>:Shop
 * <b>function</b>:店铺信息
 *
 */
public class Shop {
	private String id;
	private String name;
	private String crmCode;
	private String mobilePhone;
	private String phone;
	private String address;
	/**
	 * The only Date field; every other field is text, a number or a flag.
	 */
	private Date expireDate;
	private int smsBalance;
	/** 所属分公司 */
	private String branchShopName;
	private String regionName;
	private String passportNumber;
	/** 是否为分店 */
	private boolean branch;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getCrmCode() {
		return crmCode;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public String getPhone() {
		return phone;
	}
	public String getAddress() {
		return address;
	}
	public Date getExpireDate() {
		return expireDate;
	}
	public int getSmsBalance() {
		return smsBalance;
	}
	public String getBranchShopName() {
		return branchShopName;
	}
	public String getRegionName() {
		return regionName;
	}
	public String getPassportNumber() {
		return passportNumber;
	}
	public boolean isBranch() {
		return branch;
	}
}
