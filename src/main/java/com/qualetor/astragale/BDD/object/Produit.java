package com.qualetor.astragale.BDD.object;

/**
 * Produit d'un commerce.
 */
public class Produit {

	private long nid;
	private String titre;
	private String prix;
	private String photo;
	private long nidCommerce;

	public long getNid() {
		return nid;
	}

	public void setNid(long nid) {
		this.nid = nid;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getPrix() {
		return prix;
	}

	public void setPrix(String prix) {
		this.prix = prix;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public long getNidCommerce() {
		return nidCommerce;
	}

	public void setNidCommerce(long nidCommerce) {
		this.nidCommerce = nidCommerce;
	}
}
