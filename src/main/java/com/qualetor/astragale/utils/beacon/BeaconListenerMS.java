/*
 * Callbacks the BeaconManagerMS singleton fans out to: a detected place, each scan update,
 * notification details and a request to refresh place state.
 */
package com.qualetor.astragale.utils.beacon;

import com.qualetor.astragale.BDD.object.PointOfInterest;

public interface BeaconListenerMS {
  void detectBalise(PointOfInterest poiDetect);

  void scanBeacon();

  void notificationBalise(long nid, boolean isPoi, String title, int batterie, long idBalise);

  void refreshEtatLieu();

}
