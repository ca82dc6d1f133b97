package com.qualetor.astragale.BDD.object;

/**
 * Onglet d'un POI : textes, images et médias (vue 360, vidéo, audio, sous-titres).
 */
public class POITab {

	private long nid;
	private int index;
	private long idPOI;
	private String title;
	private String description;
	private String lexique;
	private String imageUrl;
	private String imageAlt;
	private String headImageUrl;
	private String headImageAlt;
	private String view360;
	private String video;
	private String audio;
	private String audioL;
	private String videoL;
	private String srt;

	public void setNid(long nid) {
		this.nid = nid;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getIdPOI() {
		return idPOI;
	}

	public void setIdPOI(long idPOI) {
		this.idPOI = idPOI;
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

	public String getLexique() {
		return lexique;
	}

	public void setLexique(String lexique) {
		this.lexique = lexique;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageAlt() {
		return imageAlt;
	}

	public void setImageAlt(String imageAlt) {
		this.imageAlt = imageAlt;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getHeadImageAlt() {
		return headImageAlt;
	}

	public void setHeadImageAlt(String headImageAlt) {
		this.headImageAlt = headImageAlt;
	}

	public String getView360() {
		return view360;
	}

	public void setView360(String view360) {
		this.view360 = view360;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getAudioL() {
		return audioL;
	}

	public void setAudioL(String audioL) {
		this.audioL = audioL;
	}

	public String getVideoL() {
		return videoL;
	}

	public void setVideoL(String videoL) {
		this.videoL = videoL;
	}

	public String getSrt() {
		return srt;
	}

	public void setSrt(String srt) {
		this.srt = srt;
	}
}
