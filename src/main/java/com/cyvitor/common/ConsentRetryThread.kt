package com.cyvitor.common

import android.os.Looper

import global.Common

/**
 * Waits for the consent result and asks for consent again when it is still required
 */
class ConsentRetryThread(private val activity: BaseActivity) : Thread() {

  override fun run() {
    Looper.prepare()

    var dt = 0
    val timeStep = 500
    val maxSteps = 80

    // Polls every 500 ms for at most 80 steps, about 40 seconds, until the result leaves 0.
    while (dt < maxSteps && Common.PADMOB_BNA_RES == 0) {
      try {
        sleep(timeStep.toLong())
      } catch (e: InterruptedException) {
        e.printStackTrace()
      }

      dt++
    }
    // Only a result of 2 asks again.
    if (Common.PADMOB_BNA_RES == 2) {
      FASend.sendFA("admob_consent", "asking_for_admob_consent_again", dt.toString())
      activity.runOnUiThread { activity.requestConsent() }
    }
  }
}
