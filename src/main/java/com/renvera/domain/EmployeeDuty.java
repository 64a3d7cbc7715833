/*
 * Holds a job title's id, name and how many employees hold it; getters only.
 */
package com.renvera.domain;

/**
 * 
 * <b>className</b>:EmployeeDuty
 * <b>function</b>:员工职务及其人数
 *
 */
public class EmployeeDuty {
	private String id;
	private String name;
	private int employeeCount;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public int getEmployeeCount() {
		return employeeCount;
	}
}
