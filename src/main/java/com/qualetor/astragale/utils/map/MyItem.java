/*
 * Map marker model that wraps a point of interest with a fixed position, three icon resource ids
 * and a display state. The cluster renderer reads the state when it draws the marker and uses it
 * to pick one of the three icons.
 */
package com.qualetor.astragale.utils.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.qualetor.astragale.BDD.object.PointOfInterest;

/**
 *
 * Classe utilisée pour représenter un point d'intérêt sur la carte
 *
 *
 */
public class MyItem implements ClusterItem {

    /**
     * Each state maps to one icon in the renderer: SELECTED to iconeSelected, DETECTED to
     * iconeDetected and UNSELECTED to iconeUnSelected.
     */
    public enum EtatItem {
        UNSELECTED ,
        SELECTED ,
        DETECTED
    }

    /**
     * New items start unselected, so they first show the unselected icon.
     */
    private EtatItem etat = EtatItem.UNSELECTED;

    private int iconeSelected;
    private int iconeDetected;
    private int iconeUnSelected;
    private PointOfInterest pointOfInterest;
    private final LatLng mPosition;


    /**
     * The icon ids come in the order detected, selected, unselected, so swapping arguments shows
     * the wrong pin for a state.
     */
    public MyItem(double lat, double lng, PointOfInterest pointOfInterest ,
                  int iconeDetected , int iconeSelected , int iconeUnSelected) {
        mPosition = new LatLng(lat, lng);
        this.pointOfInterest = pointOfInterest;
        this.iconeDetected = iconeDetected;
        this.iconeSelected = iconeSelected;
        this.iconeUnSelected = iconeUnSelected;
    }

    /**
     * The position is fixed at construction and is what the clustering library uses to group
     * nearby items.
     */
    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public PointOfInterest getPointOfInterest() {
        return pointOfInterest;
    }

    public int getIconeSelected() {
        return iconeSelected;
    }

    public void setIconeSelected(int iconeSelected) {
        this.iconeSelected = iconeSelected;
    }

    public int getIconeUnSelected() {
        return iconeUnSelected;
    }

    public void setIconeUnSelected(int iconeUnSelected) {
        this.iconeUnSelected = iconeUnSelected;
    }

    public int getIconeDetected() {
        return iconeDetected;
    }

    public void setIconeDetected(int iconeDetected) {
        this.iconeDetected = iconeDetected;
    }

    public EtatItem getEtat() {
        return etat;
    }

    public void setEtat(EtatItem etat) {
        this.etat = etat;
    }
}
