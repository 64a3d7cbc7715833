/*
 * Holds one employee's record in private fields; only id, name, code and department name have
 * getters in this class.
 */
package com.renvera.domain;

/**
 * 
 * <b>className</b>:Employee
 * <b>function</b>:员工信息, 字段名与 TableData.TABLE_EMPLOYEE 的列对应
 *
 */
public class Employee {
	private String id;
	private String name;
	/**
	 * A number, unlike the other fields, which are all text.
	 */
	private int sex;
	private String code;
	private String dutyName;
	private String deptName;
	private String shopName;
	private String birthDay;
	private String phone;
	private String email;
	private String qq;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getCode() {
		return code;
	}
	public String getDeptName() {
		return deptName;
	}
}
