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
     * The state picks which of the three drawable resources the renderer uses for this item's
     * marker.
     */
    public enum EtatItem {
        UNSELECTED ,
        SELECTED ,
        DETECTED
    }

    /**
     * New items always start unselected.
     */
    private EtatItem etat = EtatItem.UNSELECTED;

    /**
     * These ints are drawable resource ids, passed to BitmapDescriptorFactory.fromResource.
     */
    private int profilePhotoSelected;
    private int profilePhotoDetected;
    private int profilePhotoUnSelected;
    private PointOfInterest pointOfInterest;
    /**
     * Only the position is fixed; state and icons can change, and the renderer reads them when it
     * builds the marker options.
     */
    private final LatLng mPosition;


    /**
     * Icon arguments come in the order detected, selected, unselected, unlike the field and
     * accessor order.
     */
    public MyItem(double lat, double lng, PointOfInterest pointOfInterest ,
                  int profilePhotoDetected , int profilePhotoSelected , int profilePhotoUnSelected) {
        mPosition = new LatLng(lat, lng);
        this.pointOfInterest = pointOfInterest;
        this.profilePhotoDetected = profilePhotoDetected;
        this.profilePhotoSelected = profilePhotoSelected;
        this.profilePhotoUnSelected = profilePhotoUnSelected;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public PointOfInterest getPointOfInterest() {
        return pointOfInterest;
    }

    public int getProfilePhotoSelected() {
        return profilePhotoSelected;
    }

    public void setProfilePhotoSelected(int profilePhotoSelected) {
        this.profilePhotoSelected = profilePhotoSelected;
    }

    public int getProfilePhotoUnSelected() {
        return profilePhotoUnSelected;
    }

    public void setProfilePhotoUnSelected(int profilePhotoUnSelected) {
        this.profilePhotoUnSelected = profilePhotoUnSelected;
    }

    public int getProfilePhotoDetected() {
        return profilePhotoDetected;
    }

    public void setProfilePhotoDetected(int profilePhotoDetected) {
        this.profilePhotoDetected = profilePhotoDetected;
    }

    public EtatItem getEtat() {
        return etat;
    }

    public void setEtat(EtatItem etat) {
        this.etat = etat;
    }
}
