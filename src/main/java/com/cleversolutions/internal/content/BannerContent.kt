/*
 * Wraps a mediation banner agent as content that can be placed in a BannerContainer, with show,
 * revenue and disposal tracked through AgentContentBase. The constructor registers this object as
 * the agent's content listener. attach checks the view and its size, moves the view into the
 * container and resumes the agent. hide pauses the agent and empties the container. destroy clears
 * both listeners before the ad itself is disposed later on CASHandler.
 */
package com.cleversolutions.internal.content

import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.ads.mediation.MediationMessages
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.BannerContainer
import com.cleversolutions.internal.mediation.MediationController
import com.cleversolutions.internal.mediation.MediationLoadListener

@Suppress("DEPRECATION", "MemberVisibilityCanBePrivate")
internal class BannerContent(
    private val agent: MediationBannerAgent,
    controller: MediationController
) : AgentContentBase(controller) {

    init {
        agent.setContentListener(this)
    }

    fun getAgent(): MediationBannerAgent {
        return agent
    }

    fun setLoadListener(listener: MediationLoadListener?) {
        agent.setLoadListener(listener)
    }

    fun isRefreshPaused(): Boolean {
        return agent.refreshPaused.get()
    }

    fun isRefreshable(): Boolean {
        return agent.refreshable
    }

    fun completeImpression() {
        try {
            agent.impressionComplete()
        } catch (e: Throwable) {
            agent.warning("Impression complete: $e")
        }
    }

    fun reportRevenue() {
        // cpm is priced per thousand impressions, so dividing by 1000 gives one impression's
        // value; for example, cpm 2.5 reports 0.0025.
        notifyRevenue(agent, agent.cpm / 1000.0, agent.getPriceAccuracy())
    }

    /**
     * Returns false without touching the container when the view is missing or its size differs.
     * Returns true when the view was already in this container or was moved in.
     */
    fun attach(container: BannerContainer): Boolean {
        val bannerView = agent.getView()
        if (bannerView == null) {
            agent.warning("Attached banner view are null")
            return false
        }
        if (container.size != agent.size) {
            agent.warning(
                MediationMessages.newBuilder("Size not match with required: ")
                    .append(container.size).toString()
            )
            return false
        }

        // If this container is already the parent, nothing is redone and the method returns true.
        if (bannerView.parent != container) {
            try {
                // Remove banner from parent view
                val parentView = bannerView.parent as? ViewGroup
                if (parentView != null) {
                    parentView.removeView(bannerView)
                }
            } catch (e: Throwable) {
                agent.warning("Remove banner from parent: $e")
            }
            try {
                // Remove all child views
                container.removeAllViewsInLayout()
            } catch (e: Throwable) {
                agent.warning("Remove all child: $e")
            }

            try {
                // Add banner to container view
                bannerView.visibility = View.VISIBLE
                container.addView(bannerView)
                // Resume banner
                agent.log("Resume")
                agent.resume()
                // prepareShow and the TryShow event run only while isAttached reports false. A
                // re-attach after that only resumes the agent.
                if (!isAttached()) {
                    prepareShow(agent)
                    logEvent("TryShow", agent)
                }
            } catch (e: Throwable) {
                agent.warning("Attach banner view: $e")
                // If adding or resuming fails, the container is asked to load another ad and
                // attach reports false.
                container.loadNextAd()
                return false
            }
        }
        return true
    }

    override fun onAgentChanged(agent: MediationAgent) {
        // Revenue for the current agent is reported before the base class handles the change.
        reportRevenue()
        super.onAgentChanged(agent)
    }

    fun hide(container: BannerContainer) {
        val bannerView = agent.getView()
        // Runs when the view is null or not already GONE, so repeating hide on a gone view does
        // nothing.
        if (bannerView == null || bannerView.visibility != View.GONE) {
            try {
                agent.log("Hidden agent", true)
                agent.pause()
            } catch (e: Throwable) {
                agent.warning("Exception on pause: $e")
            }

            // Read again through a null-safe call because getView may return null.
            agent.getView()?.visibility = View.GONE
            try {
                // Remove all child views
                container.removeAllViewsInLayout()
            } catch (e: Throwable) {
                agent.warning("Remove all child: $e")
            }
        }
    }

    fun destroy() {
        dispose(null)
        agent.setLoadListener(null)
        agent.setContentListener(null)
        // Disposal is posted to run later, after the listeners are cleared, so the agent can no
        // longer call back into this content.
        CASHandler.post {
            disposeAd(this)
        }
    }

    private fun disposeAd(content: BannerContent) {
        content.agent.safeDisposeAd()
    }
}
