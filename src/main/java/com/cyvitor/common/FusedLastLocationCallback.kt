/*
 * Takes the result of a last-location lookup and passes it on. A non-null fix is logged, stored in
 * activity.ploc, and used to refresh the location text on the UI thread, then handed to
 * gotLocation. A null result sends two analytics events before gotLocation(null).
 */
package com.cyvitor.common

import android.location.Location
import android.util.Log

import global.Global

/**
 * Receives the last known fused location; a null location sends analytics events and reports
 * gotLocation(null).
 */
class FusedLastLocationCallback(
  private val activity: BaseActivity,
  private val fusedLocation: BaseActivity.MyFusedLocation
) : (Location?) -> Unit {

  override fun invoke(location: Location?) {
    if (location != null) {
      if (Global.pDEBUG) {
        Log.d(
          "BaseActivity",
          "Fused Last Location " + location.latitude + " : " + location.longitude + " : " + location.time
        )
      }
      FASend.sendFA("loc_browse", "fused_location", "GetLastLocation OK")
      activity.ploc = location

      // Posted to the UI thread; the text is refreshed only while the dialog shows, and dialog
      // must be non-null here.
      activity.runOnUiThread {
        if (activity.dialog!!.isShowing) {
          activity.getLocText(activity.ploc!!.latitude, activity.ploc!!.longitude)
        }
      }

      // Runs once the UI task is posted, not once it has run, so the caller may get the fix before
      // the text changes.
      fusedLocation.locationResult!!.gotLocation(activity.ploc)
    } else {
      FASend.sendFA("loc_browse", "fused_location", "GetLastLocation is null")
      if (Global.pDEBUG) {
        Log.d(
          "BaseActivity",
          "Fused Last Location connected is null"
        )
      }
      FASend.sendFA("loc_browse", "fused_location", "GetLastLocation : No Last Location")
      fusedLocation.locationResult!!.gotLocation(null)
    }
  }
}
