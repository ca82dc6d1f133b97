/*
 * Bean holding a long id and a lastUpdateZip date. AProposActivity formats that date as text, so
 * that screen needs it set.
 */
package com.qualetor.astragale.BDD.object;

import java.util.Date;

public class Configuration {
    private long id;
    private Date lastUpdateZip;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getLastUpdateZip() {
        return lastUpdateZip;
    }

    public void setLastUpdateZip(Date lastUpdateZip) {
        this.lastUpdateZip = lastUpdateZip;
    }
}
