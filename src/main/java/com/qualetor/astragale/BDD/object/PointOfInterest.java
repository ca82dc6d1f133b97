/*
 * Holds one point of interest as a mutable bean. It stores an identity and parent id, text, a
 * polygone string, a position, several display and state flags, two beacon ids, three image
 * strings, four plan coordinates, and lists of POITab and POIButton. No setter validates its
 * argument or copies it. poi starts true and the two lists start empty. Every other field keeps
 * Java's zero, false or null default until a setter is called.
 */
package com.qualetor.astragale.BDD.object;

import java.util.ArrayList;
import java.util.List;

public class PointOfInterest {

    /**
     * poi is the only field with a non-default start value. It and index are protected, so
     * subclasses and classes in this package can write them directly without the setters.
     */
    protected boolean poi = true;
	private long nid;
	private long nidParent;
	private String name;
	private String description;
	private String polygone;
	/**
	 * latitude and longitude start at 0.0, which is itself a valid coordinate, so an unset
	 * position cannot be told apart from one really placed at 0,0.
	 */
	private double latitude;
	private double longitude;
	private boolean visited;
	private boolean earphone;
	private boolean isFavorite;
	private boolean seeUserPosition;
	/**
	 * The beacon is kept twice, as the string idBeacon and the long idBeaconDrupal; they have
	 * separate setters and nothing here keeps them consistent.
	 */
	private String idBeacon;
	private long idBeaconDrupal;
	private boolean isParent;
	/**
	 * toDelete is an int rather than a boolean, so any int value can be stored; no range is
	 * enforced here.
	 */
	private int toDelete;
    private String imageUrl;
    private String imageAlt;
    private String imagePlan;

	/**
	 * The four Plan doubles are stored independently. No check keeps the south-west values below
	 * the north-east ones, and all four default to 0.0 until set.
	 */
	private double southWestLatPlan;
	private double southWestLonPlan;
	private double northEastLatPlan;
	private double northEastLonPlan;

	/**
	 * tabs and buttons start as empty lists, so their getters return a non-null list unless a
	 * setter has been given null.
	 */
	private List<POITab> tabs = new ArrayList<>();

	private List<POIButton> buttons = new ArrayList<>();
    protected int index;
    private boolean isParentBloqued;
    private boolean isparentVisited;
    private int levelDetectionBeacon;

    public boolean isPoi() {
        return poi;
    }

    public void setPoi(boolean poi) {
        this.poi = poi;
    }

    public boolean isParentBloqued() {
        return isParentBloqued;
    }

    /**
     * The setter names for these flags start with setIs while the getters are isX, so tools that
     * pair accessors by the usual isX/setX bean pattern will not link them.
     */
    public void setIsParentBloqued(boolean parentBloqued) {
        isParentBloqued = parentBloqued;
    }

    public boolean isparentVisited() {
        return isparentVisited;
    }

    public void setIsparentVisited(boolean parentVisited) {
        isparentVisited = parentVisited;
    }

    public long getIdBeaconDrupal() {
        return idBeaconDrupal;
    }

    public void setIdBeaconDrupal(long idBeaconDrupal) {
        this.idBeaconDrupal = idBeaconDrupal;
    }

    public long getNid() {
		return nid;
	}

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

	public void setNid(long nid) {
		this.nid = nid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getPolygone() {
		return polygone;
	}
	public void setPolygone(String polygone) {
		this.polygone = polygone;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public boolean isVisited() {
		return visited;
	}
	public void setVisited(boolean visited) {
		this.visited = visited;
	}
	public boolean isEarphone() {
		return earphone;
	}
	public void setEarphone(boolean earphone) {
		this.earphone = earphone;
	}
	public boolean isFavorite() {
		return isFavorite;
	}
	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
	public boolean isSeeUserPosition() {
		return seeUserPosition;
	}
	public void setSeeUserPosition(boolean seeUserPosition) {
		this.seeUserPosition = seeUserPosition;
	}
	public String getIdBeacon() {
		return idBeacon;
	}
	public void setIdBeacon(String idBeacon) {
		this.idBeacon = idBeacon;
	}
	public boolean isParent() {
		return isParent;
	}
	public void setIsParent(boolean isParent) {
		this.isParent = isParent;
	}

	public long getNidParent() {
		return nidParent;
	}
	public void setNidParent(long nidParent) {
		this.nidParent = nidParent;
	}
	public int getToDelete() {
		return toDelete;
	}
	public void setToDelete(int toDelete) {
		this.toDelete = toDelete;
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

    public String getImagePlan() {
        return imagePlan;
    }

    public void setImagePlan(String imagePlan) {
        this.imagePlan = imagePlan;
    }

    public double getSouthWestLatPlan() {
        return southWestLatPlan;
    }

    public void setSouthWestLatPlan(double southWestLatPlan) {
        this.southWestLatPlan = southWestLatPlan;
    }

    public double getSouthWestLonPlan() {
        return southWestLonPlan;
    }

    public void setSouthWestLonPlan(double southWestLonPlan) {
        this.southWestLonPlan = southWestLonPlan;
    }

    public double getNorthEastLatPlan() {
        return northEastLatPlan;
    }

    public void setNorthEastLatPlan(double northEastLatPlan) {
        this.northEastLatPlan = northEastLatPlan;
    }

    public double getNorthEastLonPlan() {
        return northEastLonPlan;
    }

    public void setNorthEastLonPlan(double northEastLonPlan) {
        this.northEastLonPlan = northEastLonPlan;
    }

	/**
	 * Returns the stored list itself, so adding to or removing from it changes this object's tabs;
	 * the same holds for getButtons.
	 */
	public List<POITab> getTabs() {
		return tabs;
	}

	/**
	 * Keeps the caller's list reference, not a copy, so later changes the caller makes to that
	 * list show up here; setButtons works the same way.
	 */
	public void setTabs(List<POITab> tabs) {
		this.tabs = tabs;
	}

	public List<POIButton> getButtons() {
		return buttons;
	}

	public void setButtons(List<POIButton> buttons) {
		this.buttons = buttons;
	}

    public boolean isHereTodeblock() {
        return hereTodeblock;
    }

    public void setHereTodeblock(boolean hereTodeblock) {
        this.hereTodeblock = hereTodeblock;
    }

    /**
     * Declared below its accessors; field position has no effect in Java, and it starts false like
     * the other flags.
     */
    private boolean hereTodeblock;

	public int getLevelDetectionBeacon() {
		return levelDetectionBeacon;
	}

	public void setLevelDetectionBeacon(int levelDetectionBeacon) {
		this.levelDetectionBeacon = levelDetectionBeacon;
	}
}
