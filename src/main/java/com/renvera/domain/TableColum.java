/*
 * Immutable column spec holding a display name, a referenced field name and a width.
 */
package com.renvera.domain;

public class TableColum {
	public static final int DEFAULT_WIDTH = 100;
	private String name;
	private String refName;
	private int width = DEFAULT_WIDTH;
	
	public TableColum(String name,String refName, int width) {
		super();
		this.name = name;
		this.refName = refName;
		// A negative width is ignored and leaves DEFAULT_WIDTH of 100; zero is accepted.
		if(width >= 0){
			this.width = width;
		}
	}
	
	public String getName() {
		return name;
	}
	public String getRefName() {
		return refName;
	}
	public int getWidth() {
		return width;
	}
}
