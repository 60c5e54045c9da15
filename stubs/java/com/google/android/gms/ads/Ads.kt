/* Plain stand-in for the AdMob SDK's loading API: gives one local test native ad, no network. */
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onInitializationComplete(InitializationStatus())
        }
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class LoadAdError(val code: Int, val message: String) {
    override fun toString(): String = "LoadAdError(code=$code, message=$message)"
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

class MediaContent(val mainImage: Drawable?)

class AdLoader private constructor(
    private val adUnitId: String,
    private val nativeListener: NativeAd.OnNativeAdLoadedListener?,
    private val adListener: AdListener?
) {
    /** Hands a local test ad to the native listener, then reports the load, on the main looper. */
    fun loadAd(request: AdRequest) {
        Log.d("Ads", "Test native ad for $adUnitId")
        // This stub always succeeds and never calls onAdFailedToLoad, unlike AdMob, which reports
        // failed requests there.
        Handler(Looper.getMainLooper()).post {
            nativeListener?.onNativeAdLoaded(
                NativeAd(
                    "Test ad",
                    "Test advertiser",
                    "A plain test ad shown in place of a real one.",
                    NativeAd.Image(ColorDrawable(Color.rgb(33, 150, 243))),
                    MediaContent(ColorDrawable(Color.rgb(76, 175, 80))),
                    "Install"
                )
            )
            adListener?.onAdLoaded()
        }
    }

    class Builder(context: Context, private val adUnitId: String) {
        private var nativeListener: NativeAd.OnNativeAdLoadedListener? = null
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener): Builder =
            apply { nativeListener = listener }

        fun withAdListener(listener: AdListener): Builder = apply { adListener = listener }

        /**
         * The options are ignored in this stub, while AdMob applies them to the native ads it
         * loads.
         */
        fun withNativeAdOptions(options: NativeAdOptions): Builder = this

        fun build(): AdLoader = AdLoader(adUnitId, nativeListener, adListener)
    }
}
