/* Plain stand-in for the CAS ad SDK's banner container and consent settings: no network. */
package com.cleversolutions.internal

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.dpToPx
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.internal.content.BannerContent
import com.cleversolutions.internal.mediation.MediationController
import com.cleversolutions.internal.mediation.MediationLoadListener

/** Loads a banner when attached or resized, hides it while invisible, destroys it when detached. */
open class BannerContainer(context: Context) : FrameLayout(context), MediationLoadListener {
    private val controller = MediationController()
    private var content: BannerContent? = null
    private var adSize = AdSize.BANNER

    val size: AdSize get() = adSize

    fun setSize(size: AdSize) {
        adSize = size
        requestLayout()
        if (isAttachedToWindow) loadNextAd()
    }

    /**
     * No refresh timer runs in this stub. A new placeholder agent loads only when the container is
     * attached, or when setSize is called while it is attached. The CAS SDK's banner view also
     * reloads on its refresh interval.
     */
    fun loadNextAd() {
        val agent = MediationBannerAgent(context, adSize)
        content?.let {
            it.onAgentChanged(agent)
            it.destroy()
        }
        val next = BannerContent(agent, controller)
        next.setLoadListener(this)
        content = next
        agent.load()
    }

    override fun onAdLoaded(agent: MediationAgent) {
        val current = content ?: return
        if (current.getAgent() === agent && visibility == View.VISIBLE) current.attach(this)
    }

    public override fun removeAllViewsInLayout() {
        super.removeAllViewsInLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadNextAd()
    }

    override fun onDetachedFromWindow() {
        content?.destroy()
        content = null
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also reached from the View constructor, before content is set.
        val current = content ?: return
        if (changedView !== this) return
        if (visibility != View.VISIBLE) {
            current.hide(this)
        } else if (current.getAgent().getView() != null) {
            current.attach(this)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = dpToPx(context, adSize.height)
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }
}

object ConsentSettings {
    private var audience = 0

    fun getAudienceType(): Int = audience

    fun setAudienceType(type: Int) {
        audience = type
    }
}
