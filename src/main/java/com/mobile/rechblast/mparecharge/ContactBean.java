/*
 * Holds a contact's name and phone number as plain fields filled through setters.
 */
package com.mobile.rechblast.mparecharge;

public class ContactBean {
	private String name;
	private String phoneNo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
}
