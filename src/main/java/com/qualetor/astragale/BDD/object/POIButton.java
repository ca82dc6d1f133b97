package com.qualetor.astragale.BDD.object;

import java.io.Serializable;

/**
 * Bouton "en savoir plus" d'un POI (type 10 : url, 20 / 21 : sitra, 0 : autre).
 */
public class POIButton implements Serializable {

	private long nid;
	private String title;
	private String url;
	private int index;
	private long idPoi;
	private int type;

	public void setNid(long nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getIdPoi() {
		return idPoi;
	}

	public void setIdPoi(long idPoi) {
		this.idPoi = idPoi;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
