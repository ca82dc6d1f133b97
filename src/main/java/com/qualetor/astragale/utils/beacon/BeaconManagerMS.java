/*
 * Process-wide singleton that relays beacon events to registered BeaconListenerMS objects. Each
 * public relay method loops over the current listeners in registration order and calls the
 * matching callback with the same arguments. Listeners register and unregister through add and
 * remove; nothing is held beyond that list.
 */
package com.qualetor.astragale.utils.beacon;

import com.qualetor.astragale.BDD.object.PointOfInterest;

import java.util.ArrayList;
import java.util.Collection;

public class BeaconManagerMS {

  private static final BeaconManagerMS ourInstance = new BeaconManagerMS();

  public static BeaconManagerMS getInstance() {
    return ourInstance;
  }

  /**
   * Plain ArrayList: the same listener added twice is called twice per event, and remove drops
   * only one occurrence.
   */
  private final Collection<BeaconListenerMS> beaconListeners =
      new ArrayList<BeaconListenerMS>();

  private BeaconManagerMS() {}

  public BeaconListenerMS[] getBeaconListeners() {
    // Returns a separate array, so callers can iterate it while listeners are added or removed.
    return beaconListeners.toArray(new BeaconListenerMS[0]);
  }

  public void addBeaconListener(BeaconListenerMS listener) {
    beaconListeners.add(listener);
  }

  public void removeBeaconListener(BeaconListenerMS listener) {
    beaconListeners.remove(listener);
  }

  public void detectPoi(PointOfInterest poiDetect) {
    // Iterates the live list, so a listener that adds or removes listeners inside its callback
    // makes the for-each throw ConcurrentModificationException.
    for (BeaconListenerMS listener : beaconListeners) {
      listener.detectBalise(poiDetect);
    }
  }
  public void scanPoi() {
    for (BeaconListenerMS listener : beaconListeners) {
      listener.scanBeacon();
    }
  }

  public void notificationPoi(long nid, boolean isPoi, String title,int batterie, long idBalise) {
    for (BeaconListenerMS listener : beaconListeners) {
      listener.notificationBalise(nid, isPoi, title, batterie, idBalise);
    }
  }

  public void refreshLieu() {
    for (BeaconListenerMS listener : beaconListeners) {
      listener.refreshEtatLieu();
    }
  }
}
