/*
 * Holds one name and its creation-date text, both stored as given.
 */
package com.pelnolor;

public class View_Lucky_Info {

	String name;
	String createdon;
	
	public View_Lucky_Info(String name, String createdon) {
		
		this.name = name;
		this.createdon = createdon;
	}
	
	
}
