/* Plain stand-in for the CAS ad SDK's shown-ad content base: revenue and state kept locally. */
package com.cleversolutions.internal.content

import android.util.Log
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.internal.mediation.MediationController

abstract class AgentContentBase(private val controller: MediationController) {
    private var attached = false

    fun isAttached(): Boolean = attached

    protected fun notifyRevenue(agent: MediationAgent, revenue: Double, accuracy: Int) {
        controller.revenue += revenue
        agent.log("Revenue $revenue (accuracy $accuracy), total ${controller.revenue}")
    }

    protected fun prepareShow(agent: MediationAgent) {
        attached = true
        agent.log("Prepare show")
    }

    protected fun logEvent(name: String, agent: MediationAgent) {
        agent.log("Event $name")
    }

    protected fun dispose(reason: String?) {
        attached = false
        if (reason != null) Log.d("CAS", "Content disposed: $reason")
    }

    open fun onAgentChanged(agent: MediationAgent) {
        agent.log("Agent changed")
    }
}
