/*
 * Holds five string fields with getters and setters; FavoriteAdapter.filter reads QText from each
 * item to match the search text.
 */
package com.lorvitra.adapter;

public class Pojo {
	private String QId;
	private String QText; 
	private String QAuthor; 
	private String QFav;
	private String QWebid;
	
	
	/**
	 * Leaves every field null, and FavoriteAdapter.filter lowercases QText, so an item left
	 * without QText fails there.
	 */
	public Pojo(){
	}


	public Pojo(String qId, String qText, String qAuthor, String qFav,
			String qWebid) {
		super();
		QId = qId;
		QText = qText;
		QAuthor = qAuthor;
		QFav = qFav;
		QWebid = qWebid;
	}


	public String getQId() {
		return QId;
	}


	public void setQId(String qId) {
		QId = qId;
	}


	public String getQText() {
		return QText;
	}


	public void setQText(String qText) {
		QText = qText;
	}


	public String getQAuthor() {
		return QAuthor;
	}


	public void setQAuthor(String qAuthor) {
		QAuthor = qAuthor;
	}


	public String getQFav() {
		return QFav;
	}


	public void setQFav(String qFav) {
		QFav = qFav;
	}


	public String getQWebid() {
		return QWebid;
	}


	public void setQWebid(String qWebid) {
		QWebid = qWebid;
	}
	

}
