/*
 * Holds four string fields, each with a getter and setter, filled one by one after the no-argument
 * constructor or together by the five-argument constructor.
 */
package com.lorvitra.adapter;

public class APojo {
	private String A_NAME; 
	private String A_PICTURE; 
	private String A_PICTURE_SDCARD;
	private String A_WEB_ID;
	
	/**
	 * Leaves all four fields null until the setters run; nothing here checks that they were set.
	 */
	public APojo(){
		
	}

	// The third argument is accepted but not stored.
	public APojo(String A_NAME, String A_PICTURE, String unusedValue,
			String A_PICTURE_SDCARD, String A_WEB_ID) {
		super();
		this.A_NAME = A_NAME;
		this.A_PICTURE = A_PICTURE;
		this.A_PICTURE_SDCARD = A_PICTURE_SDCARD;
		this.A_WEB_ID = A_WEB_ID;
	}

	public String getA_NAME() {
		return A_NAME;
	}

	public void setA_NAME(String a_NAME) {
		A_NAME = a_NAME;
	}

	public String getA_PICTURE() {
		return A_PICTURE;
	}

	public void setA_PICTURE(String a_PICTURE) {
		A_PICTURE = a_PICTURE;
	}

	public String getA_PICTURE_SDCARD() {
		return A_PICTURE_SDCARD;
	}

	public void setA_PICTURE_SDCARD(String a_PICTURE_SDCARD) {
		A_PICTURE_SDCARD = a_PICTURE_SDCARD;
	}

	public String getA_WEB_ID() {
		return A_WEB_ID;
	}

	public void setA_WEB_ID(String a_WEB_ID) {
		A_WEB_ID = a_WEB_ID;
	}
	
}
