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

/** Takes the ad and the views of its assets; with no tracking, it keeps none of them. */
class NativeAdView(context: Context) : FrameLayout(context) {
    fun setNativeAd(ad: NativeAd) {}
    fun setIconView(view: View) {}
    fun setHeadlineView(view: View) {}
    fun setAdvertiserView(view: View) {}
    fun setBodyView(view: View) {}
    fun setCallToActionView(view: View) {}
    fun setMediaView(view: MediaView) {}
}
