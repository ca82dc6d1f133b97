package com.qualetor.astragale.BDD.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Itinéraire : une suite d'étapes (POI ou commerces) avec sa trace GeoJSON. Serializable, car des listes
 * d'itinéraires passent dans un Bundle.
 */
public class Itinary implements Serializable {

	private long nid;
	private String title;
	private String description;
	private String imageUrl;
	private double distance;
	private double duration;
	private boolean needHere;
	private String geoJson;
	private String polygone;
	private String messageEnd;
	private List<IsPoiOfIti> listAssoItiPoi = new ArrayList<>();

	public long getNid() {
		return nid;
	}

	public void setNid(long nid) {
		this.nid = nid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public boolean isNeedHere() {
		return needHere;
	}

	public void setNeedHere(boolean needHere) {
		this.needHere = needHere;
	}

	public String getGeoJson() {
		return geoJson;
	}

	public void setGeoJson(String geoJson) {
		this.geoJson = geoJson;
	}

	public String getPolygone() {
		return polygone;
	}

	public void setPolygone(String polygone) {
		this.polygone = polygone;
	}

	public void setMessageEnd(String messageEnd) {
		this.messageEnd = messageEnd;
	}

	public List<IsPoiOfIti> getListAssoItiPoi() {
		return listAssoItiPoi;
	}

	public void setListAssoItiPoi(List<IsPoiOfIti> listAssoItiPoi) {
		this.listAssoItiPoi = listAssoItiPoi;
	}
}
