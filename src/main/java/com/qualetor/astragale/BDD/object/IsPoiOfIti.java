/*
 * Links a nidPoi to a nidIti under its own nid, with an int index. All four fields are plain
 * values that start at zero and are set through setters with no checks.
 */
package com.qualetor.astragale.BDD.object;

public class IsPoiOfIti {
	private long nid;
	private long nidPoi;
	private long nidIti;
	private int index;

	public long getNid() {
		return nid;
	}

	public void setNid(long nid) {
		this.nid = nid;
	}

	public long getNidPoi() {
		return nidPoi;
	}

	public void setNidPoi(long nidPoi) {
		this.nidPoi = nidPoi;
	}

	public long getNidIti() {
		return nidIti;
	}

	public void setNidIti(long nidIti) {
		this.nidIti = nidIti;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
