/* Plain stand-in for the CAS ad SDK's mediation agents: a local placeholder banner, no network. */
package com.cleversolutions.ads.mediation

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.TAG
import com.cleversolutions.ads.dpToPx
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.content.AgentContentBase
import com.cleversolutions.internal.mediation.MediationLoadListener
import java.util.concurrent.atomic.AtomicBoolean

open class MediationAgent {
    protected var loadTarget: MediationLoadListener? = null
        private set

    /**
     * Every agent in this stub reports the same fixed cpm of 1.0 and price accuracy 0. In the CAS
     * SDK, an agent's cpm carries the price of the ad it loaded.
     */
    val cpm: Double = 1.0

    fun getPriceAccuracy(): Int = 0

    fun log(message: String, force: Boolean = false) {
        val text = "${javaClass.simpleName}: $message"
        if (force) Log.i(TAG, text) else Log.d(TAG, text)
    }

    fun warning(message: String) {
        Log.w(TAG, "${javaClass.simpleName}: $message")
    }

    fun setLoadListener(listener: MediationLoadListener?) {
        loadTarget = listener
    }

    /** Nothing here reports to the shown content, so none is kept. */
    fun setContentListener(listener: AgentContentBase?) {}
}

class MediationBannerAgent(private val context: Context, val size: AdSize) : MediationAgent() {
    val refreshPaused = AtomicBoolean(false)
    val refreshable = true
    private var bannerView: View? = null

    fun getView(): View? = bannerView

    /** Creates the placeholder view and reports the load on the main looper. */
    fun load() {
        val view = TextView(context)
        view.text = "Ad"
        view.gravity = Gravity.CENTER
        view.setTextColor(Color.BLACK)
        view.setBackgroundColor(Color.rgb(255, 213, 79))
        view.layoutParams = FrameLayout.LayoutParams(
            dpToPx(context, size.width),
            dpToPx(context, size.height),
            Gravity.CENTER
        )
        bannerView = view
        log("Loaded $size")
        CASHandler.post { loadTarget?.onAdLoaded(this) }
    }

    fun resume() {
        refreshPaused.set(false)
    }

    fun pause() {
        refreshPaused.set(true)
    }

    fun impressionComplete() {
        log("Impression complete")
    }

    fun safeDisposeAd() {
        val view = bannerView ?: return
        bannerView = null
        (view.parent as? ViewGroup)?.removeView(view)
        log("Disposed")
    }
}

object MediationMessages {
    fun newBuilder(message: String): StringBuilder = StringBuilder(message)
}
