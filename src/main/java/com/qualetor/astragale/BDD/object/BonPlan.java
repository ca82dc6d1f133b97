/*
 * Holds one record as a mutable bean: two long ids, four strings and one end date. Each is read
 * and written through a matching getter and setter that does no checking. A new instance has zero
 * ids and a null date and strings until a caller sets them, so readers must allow for either.
 */
package com.qualetor.astragale.BDD.object;

import java.util.Date;

public class BonPlan {

    private long nid;
    private String catCommerce;
    private String descriptif;
    /**
     * dateFin is the only Date here, and getDateFin hands back the stored Date itself, so changing
     * that object through the returned reference also changes this record.
     */
    private Date dateFin;
    private String texteCourt;
    /**
     * nidCommerce and nomCommerce are set separately; nothing here keeps the id and the name in
     * step.
     */
    private long nidCommerce;
    private String nomCommerce;

    public long getNid() {
        return nid;
    }

    public void setNid(long nid) {
        this.nid = nid;
    }

    public String getCatCommerce() {
        return catCommerce;
    }

    public void setCatCommerce(String catCommerce) {
        this.catCommerce = catCommerce;
    }

    public String getDescriptif() {
        return descriptif;
    }

    public void setDescriptif(String descriptif) {
        this.descriptif = descriptif;
    }

    public Date getDateFin() {
        return dateFin;
    }

    public void setDateFin(Date dateFin) {
        this.dateFin = dateFin;
    }

    public String getTexteCourt() {
        return texteCourt;
    }

    public void setTexteCourt(String texteCourt) {
        this.texteCourt = texteCourt;
    }

    public long getNidCommerce() {
        return nidCommerce;
    }

    public void setNidCommerce(long nidCommerce) {
        this.nidCommerce = nidCommerce;
    }

    public String getNomCommerce() {
        return nomCommerce;
    }

    public void setNomCommerce(String nomCommerce) {
        this.nomCommerce = nomCommerce;
    }
}
