/*
 * Bean for one photo entry: its own nid, the idPoi and namePOI it is tied to, a url string, a path
 * string and a date. Each field has a plain getter and setter.
 */
package com.qualetor.astragale.BDD.object;

import java.util.Date;

public class Photo {
	
	private long nid;
	private String namePOI;
	private String url;
	private long idPoi;
	private String path;
	/**
	 * The getter returns the stored Date object itself, not a copy, so changes made through it
	 * show up in this Photo.
	 */
	private Date date;

	public long getNid() {
		return nid;
	}
	public void setNid(long nid) {
		this.nid = nid;
	}
	public String getNamePOI() {
		return namePOI;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setNamePOI(String namePOI) {
		this.namePOI = namePOI;
	}
	public long getIdPoi() {
		return idPoi;
	}
	public void setIdPoi(long idPoi) {
		this.idPoi = idPoi;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
}
