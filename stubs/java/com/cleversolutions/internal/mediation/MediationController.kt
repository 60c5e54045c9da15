/* Plain stand-in for the CAS ad SDK's mediation controller and load listener. */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.MediationAgent

class MediationController {
    var revenue: Double = 0.0
}

interface MediationLoadListener {
    fun onAdLoaded(agent: MediationAgent)
}
