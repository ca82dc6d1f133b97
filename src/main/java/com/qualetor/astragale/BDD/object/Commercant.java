package com.qualetor.astragale.BDD.object;

import java.util.Date;

/**
 * Commerce : un point de la carte qui n'est pas un POI (isPoi() rend false).
 */
public class Commercant extends PointOfInterest {

	private String categorie;
	private String categorieTitle;
	private long lieuxNid;
	private Date updateTimestamp;
	private Date publicationTimestamp;
	private String courriel;
	private String phone;
	private String website;
	private String adresse;
	private String codePostal;
	private String ville;
	private String labelAudio;
	private String ouverture;
	private String video;

	public Commercant() {
		poi = false;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public String getCategorieTitle() {
		return categorieTitle;
	}

	public void setCategorieTitle(String categorieTitle) {
		this.categorieTitle = categorieTitle;
	}

	public long getLieuxNid() {
		return lieuxNid;
	}

	public void setLieuxNid(long lieuxNid) {
		this.lieuxNid = lieuxNid;
	}

	public Date getUpdateTimestamp() {
		return updateTimestamp;
	}

	public void setUpdateTimestamp(Date updateTimestamp) {
		this.updateTimestamp = updateTimestamp;
	}

	public Date getPublicationTimestamp() {
		return publicationTimestamp;
	}

	public void setPublicationTimestamp(Date publicationTimestamp) {
		this.publicationTimestamp = publicationTimestamp;
	}

	public String getCourriel() {
		return courriel;
	}

	public void setCourriel(String courriel) {
		this.courriel = courriel;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public String getVille() {
		return ville;
	}

	public void setVille(String ville) {
		this.ville = ville;
	}

	public String getLabelAudio() {
		return labelAudio;
	}

	public void setLabelAudio(String labelAudio) {
		this.labelAudio = labelAudio;
	}

	public String getOuverture() {
		return ouverture;
	}

	public void setOuverture(String ouverture) {
		this.ouverture = ouverture;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
