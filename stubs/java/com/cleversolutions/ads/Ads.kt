/* Plain stand-in for the CAS ad SDK's public ad types: local placeholder ads, no network. */
package com.cleversolutions.ads

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.widget.TextView
import com.cleversolutions.basement.CASHandler

enum class AdType { Banner, Interstitial, AppOpen }

class AdError(val code: Int, val message: String)

/** The ad being shown. */
interface AdStatusHandler {
    val adType: AdType
}

interface AdCallback {
    fun onShown(handler: AdStatusHandler) {}
    fun onShowFailed(message: String) {}
    fun onClicked() {}
    fun onComplete() {}
    fun onClosed() {}
}

interface LoadAdCallback {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdError)
}

/** Banner size in dp. */
data class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        fun getAdaptiveBanner(context: Context, maxWidthDp: Int): AdSize =
            AdSize(maxWidthDp, (maxWidthDp / 6.4).toInt().coerceIn(50, 90))
    }
}

class MediationManager internal constructor() {
    @Volatile
    private var interstitial = false

    val isInterstitialReady: Boolean get() = interstitial

    /**
     * In this stub the interstitial is ready as soon as this returns, while the CAS SDK first
     * loads it over the network, so it becomes ready only later, if at all.
     */
    fun loadInterstitial() {
        interstitial = true
        Log.d(TAG, "CAS Interstitial: loaded")
    }

    fun showInterstitial(activity: Activity, callback: AdCallback) {
        val ready = interstitial
        interstitial = false
        if (ready) {
            showAdPlaceholder(activity, AdType.Interstitial, callback)
        } else {
            CASHandler.post { callback.onShowFailed("Interstitial not ready") }
        }
    }
}

class CASAppOpen private constructor(val manager: MediationManager) {
    @Volatile
    private var available = false

    val isAdAvailable: Boolean get() = available

    /**
     * Here context and isLandscape are ignored and the load always succeeds, while the CAS SDK
     * uses them to request an ad, which can fail.
     */
    fun loadAd(context: Context, isLandscape: Boolean, callback: LoadAdCallback) {
        Log.d(TAG, "CAS AppOpen: load")
        available = true
        CASHandler.post { callback.onAdLoaded() }
    }

    fun show(activity: Activity) {
        if (!available) return
        available = false
        showAdPlaceholder(activity, AdType.AppOpen, null)
    }

    companion object {
        fun create(manager: MediationManager): CASAppOpen = CASAppOpen(manager)
    }
}

internal const val TAG = "CAS"

internal fun dpToPx(context: Context, dp: Int): Int =
    (dp * context.resources.displayMetrics.density + 0.5f).toInt()

/** Shows a full-screen "Ad" placeholder on the main looper; a tap or back closes it. */
internal fun showAdPlaceholder(activity: Activity, type: AdType, callback: AdCallback?) {
    CASHandler.post {
        if (activity.isFinishing) {
            callback?.onShowFailed("Activity is finishing")
        } else {
            val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val label = TextView(activity)
            label.text = "Ad"
            label.textSize = 48f
            label.gravity = Gravity.CENTER
            label.setTextColor(Color.WHITE)
            label.setBackgroundColor(Color.BLACK)
            label.setOnClickListener { dialog.dismiss() }
            dialog.setContentView(label)
            dialog.setOnDismissListener { callback?.onClosed() }
            dialog.show()
            callback?.onShown(object : AdStatusHandler {
                override val adType: AdType = type
            })
        }
    }
}
