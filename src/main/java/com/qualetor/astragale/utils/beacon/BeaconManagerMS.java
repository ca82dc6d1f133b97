package com.qualetor.astragale.utils.beacon;

import com.qualetor.astragale.BDD.object.PointOfInterest;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Eagerly created process-wide singleton, so the service and screens share one listener list.
 */
public class BeaconManagerMS {

  private static final BeaconManagerMS ourInstance = new BeaconManagerMS();

  public static BeaconManagerMS getInstance() {
    return ourInstance;
  }

  private final Collection<BeaconListenerMS> temperatureListeners =
      new ArrayList<BeaconListenerMS>();

  private BeaconManagerMS() {}

  /**
   * Returns a copy, so changing the array leaves the registered listeners untouched.
   */
  public BeaconListenerMS[] getTemperatureListeners() {
    return temperatureListeners.toArray(new BeaconListenerMS[0]);
  }

  public void addPoitionListener(BeaconListenerMS listener) {
    temperatureListeners.add(listener);
  }

  public void removePositionListener(BeaconListenerMS listener) {
    temperatureListeners.remove(listener);
  }

  /**
   * The live list is iterated, so a listener must not add or remove listeners inside a callback.
   */
  public void detectPoi(PointOfInterest poiDetect) {
    for (BeaconListenerMS listener : temperatureListeners) {
      listener.detectBalise(poiDetect);
    }
  }
  public void scanPoi() {
    for (BeaconListenerMS listener : temperatureListeners) {
      listener.scanBeacon();
    }
  }

  public void notificationPoi(long nidBeacon, boolean isPoi, String title,int itemIndex, long idBalise) {
    for (BeaconListenerMS listener : temperatureListeners) {
      listener.notificationBalise(nidBeacon, isPoi, title, itemIndex,idBalise);
    }
  }

  public void refreshLieu() {
    for (BeaconListenerMS listener : temperatureListeners) {
      listener.refreshEtatLieu();
    }
  }
}
