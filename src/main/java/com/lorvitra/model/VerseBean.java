/*
 * Holds one quote joined with its author, one public field per column, filled row by row by
 * DataBaseHelper's list-building queries.
 */
package com.lorvitra.model;

public class VerseBean {
	
	public String au_name;
	public String au_picture;
	public String qu_text;
	public String qu_author;
	
	public String qu_favorite;
	
	public int _auid;
	public int _quid;
	
	public int au_picture_sdcard;
	public int au_order;
	public int au_status;
	public int au_web_id;
	public int qu_order;
	public int qu_status;
	public int qu_web_id;
	
	public VerseBean() {
		
	}


}
