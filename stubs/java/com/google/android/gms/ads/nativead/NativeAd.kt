/* Plain stand-in for the AdMob SDK's native ad types: data and views only, no tracking. */
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.android.gms.ads.MediaContent

class NativeAdOptions private constructor() {
    class Builder {
        fun build(): NativeAdOptions = NativeAdOptions()
    }
}

class NativeAd(
    val headline: String?,
    val advertiser: String?,
    val body: String?,
    val icon: Image?,
    val mediaContent: MediaContent?,
    val callToAction: String?
) {
    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }
}

class MediaView(context: Context) : ImageView(context)

/** Holds the ad and the views registered for its assets. */
class NativeAdView(context: Context) : FrameLayout(context) {
    private var shownAd: NativeAd? = null
    private val assetViews = HashMap<String, View>()

    fun setNativeAd(ad: NativeAd) { shownAd = ad }
    fun setIconView(view: View) { assetViews["icon"] = view }
    fun setHeadlineView(view: View) { assetViews["headline"] = view }
    fun setAdvertiserView(view: View) { assetViews["advertiser"] = view }
    fun setBodyView(view: View) { assetViews["body"] = view }
    fun setCallToActionView(view: View) { assetViews["callToAction"] = view }
    fun setMediaView(view: MediaView) { assetViews["media"] = view }
}
