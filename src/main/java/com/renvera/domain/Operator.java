/*
 * Holds an operator's type code plus optional Employee, Shop or Member references.
 */
package com.renvera.domain;

/**
 * 
 * <b>className</b>:Operator
 * <b>function</b>:操作员
 *
 */
public class Operator {
	public static final int TYPE_SHOP     = 0;
	public static final int TYPE_EMPLOYEE = 1;
	public static final int TYPE_PARTNER  = 2;
	public static final int TYPE_MEMBER   = 3;
	
	/**
	 * Defaults to 0, which equals TYPE_SHOP, until it is assigned.
	 */
	public int type;
	public Employee emp;
	public Shop shop;
	public Member member;
}
