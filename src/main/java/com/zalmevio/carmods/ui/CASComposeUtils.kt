/*
 * Sets up two ad SDKs and exposes Compose views and managers for banner, native, app-open and
 * interstitial ads. initSDK must run first: it fills the shared manager field and, once the native
 * SDK has started, the shared nativeAd field. BannerAdView uses the CAS banner view, and
 * AppNativeAdView draws nativeAd. AppOpenManager and InterstitialAdManager each poll until manager
 * is set, then load their ads. From there they reload on their own: the interstitial after each
 * close or failed show, and the app-open ad after each show or failed load.
 */
package com.zalmevio.carmods.ui

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.CASAppOpen
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.zalmevio.carmods.R
import com.zalmevio.carmods.ui.theme.mediumPadding
import com.zalmevio.carmods.ui.theme.mineShaftDark
import com.zalmevio.carmods.utils.compose.SmallSpace
import io.github.binishmanandhar23.admobincompose.components.native_.NativeAdImage
import io.github.binishmanandhar23.admobincompose.components.native_.NativeAdMediaView
import io.github.binishmanandhar23.admobincompose.components.native_.NativeAdView
import io.github.binishmanandhar23.admobincompose.components.native_.NativeAdViewCompose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val LOG_TAG = "bruh"

/**
 * Caps retries in AppOpenManager.onAdFailedToLoad. loadTry goes from 0 up to 5, so at most 5
 * retries follow the first load, for 6 attempts in all. The counter is never reset, so the cap
 * holds for the life of that manager.
 */
private const val APP_OPEN_LOAD_TRIES = 5

private const val BANNER_HEIGHT = 130

/**
 * A singleton, so the ad state below is shared by every composable and manager in the process.
 */
object CASComposeUtils {

    /**
     * Stays null until initCAS has finished. Both ad managers wait in a one-second polling loop
     * until it becomes non-null.
     */
    var manager: MediationManager? = null

    var nativeAdLoader: AdLoader? = null
    /**
     * Assigned from the loader's callback some time after initSDK. Each initSDK call requests one
     * ad, and a later ad replaces the earlier one.
     */
    var nativeAd: NativeAd? = null

    /**
     * CAS is started first and synchronously. Native loading starts only in the MobileAds
     * initialisation callback, so nativeAd arrives later.
     */
    fun initSDK(activity: Activity){
        initCAS(activity)
        initAdMobNativeAd(activity)
    }

    private fun initCAS(mainActivity: Activity){
        // The assignment happens only after initialize returns. This is the point that releases
        // the polling loops in both managers. Only banner and interstitial types are requested
        // here; the app-open ad is created separately from this manager.
        manager = CAS.buildManager()
            .withCasId("com.zalmevio.scp")
            .withAdTypes(AdType.Banner, AdType.Interstitial)
            .withTestAdMode(false)
            .initialize(mainActivity)
    }

    private fun initAdMobNativeAd(mainActivity: Activity){
        // The loader is built inside the completion callback so that no native request is sent
        // before MobileAds has initialised. The status argument is not inspected.
        MobileAds.initialize(
            mainActivity
        ) { initStatus: InitializationStatus ->
            val adLoader = AdLoader.Builder(
                mainActivity,
                mainActivity.getString(R.string.NATIVE_KEY)
            )
                .forNativeAd { ad: NativeAd ->
                    nativeAd = ad
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        Log.d("TAG", "Native onAdFailedToLoad: " + loadAdError)
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        Log.d("TAG", "Native onAdLoaded: Success!")
                    }
                })
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .build()
                )
                .build()
            val adRequest = AdRequest.Builder().build()
            // Only one request is sent. On failure, the listener just logs and nativeAd stays
            // null.
            adLoader.loadAd(adRequest)
            nativeAdLoader = adLoader
        }

    }

    @Composable
    fun BannerAdView(
        modifier: Modifier = Modifier,
        adSize: AdSize? = null
    ){
        // Width comes from the whole display, not from the space the composable actually gets.
        val context = LocalContext.current
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidthPx = displayMetrics.widthPixels
        val density = LocalDensity.current
        // Example: 1080 px at density 2.75 gives about 392.7 dp. toInt truncates that to 392, and
        // subtracting 32 gives an adaptive banner width of 360.
        val dp = with(density) { screenWidthPx.toDp() }

        // The size is applied only in factory, which runs once per view. A different adSize passed
        // on recomposition does not resize an existing banner.
        AndroidView(
            factory = {context ->
                CASBannerView(context).apply {
                    setSize(
                        adSize ?: AdSize.getAdaptiveBanner(
                            context,
                            dp.value.toInt() - 32
                        )
                    )
                }
            },
            modifier = modifier
        )
    }

    @Composable
    fun AppNativeAdView(
        modifier: Modifier = Modifier
    ){
        // Renders nothing while nativeAd is null. nativeAd is a plain field, not Compose state, so
        // assigning it later does not by itself trigger recomposition.
        nativeAd?.let { nativeAd ->
            NativeAdViewCompose(
                modifier = modifier
                    .background(
                        color = mineShaftDark,
                        shape = MaterialTheme.shapes.large
                    )
                    .padding(mediumPadding)
            ) { nativeAdView ->
                nativeAdView.setNativeAd(nativeAd)

                Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(modifier = Modifier
                        .fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.SpaceAround
                    ) {
                        // The icon slot is always registered, even when the ad has no icon
                        // drawable.
                        NativeAdView(
                            onPlaceViewToAdComponent = nativeAdView::setIconView
                        ) {
                            NativeAdImage(
                                Modifier,
                                nativeAd.icon?.drawable,
                                "Icon"
                            )
                        }
                        Column(modifier = Modifier,
                            verticalArrangement = Arrangement.SpaceEvenly,
                            horizontalAlignment = Alignment.Start
                        ) {
                            // Headline, advertiser, body, media and call to action are optional.
                            // Each one is left out entirely when its asset is null, so no empty
                            // view is registered.
                            nativeAd.headline?.let {
                                NativeAdView(
                                    onPlaceViewToAdComponent = nativeAdView::setHeadlineView
                                ) {
                                    Text(text = it)
                                }
                            }
                            nativeAd.advertiser?.let {
                                NativeAdView(
                                    onPlaceViewToAdComponent = nativeAdView::setAdvertiserView
                                ) {
                                    Text(
                                        text = it
                                    )
                                }
                            }
                        }
                    }
                    SmallSpace()
                    nativeAd.body?.let {
                        NativeAdView(
                            onPlaceViewToAdComponent = nativeAdView::setBodyView
                        ) {
                            Text(
                                text = it
                            )
                        }
                    }
                    SmallSpace()
                    // The media view takes the container directly rather than registering through
                    // a setter callback.
                    nativeAd.mediaContent?.let {
                        NativeAdMediaView(
                            Modifier,
                            nativeAdView,
                            it,
                            ImageView.ScaleType.CENTER_CROP
                        )
                    }
                    SmallSpace()
                    nativeAd.callToAction?.let {
                        NativeAdView(
                            onPlaceViewToAdComponent = nativeAdView::setCallToActionView
                        ) {
                            Text(
                                text = it
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Observes the activity's lifecycle and acts as the load callback for the CAS app-open ad.
     * onStop sets the flag, and the next onResume consumes it to show the ad.
     */
    class AppOpenManager(
        private val activity: Activity
    ): DefaultLifecycleObserver, LoadAdCallback {

        private var appOpenAd: CASAppOpen? = null
        private var loadTry = 0
        /**
         * True only after onStop found the app no longer in the foreground. showAd clears it once
         * the ad is actually shown.
         */
        private var isNeedToShowAd = false

        /**
         * The scope has no dispatcher, so the loop runs on Dispatchers.Default and checks manager
         * once per second. The first load is started from that background thread.
         */
        init {
            // Wait until the CAS manager has been initialised
            CoroutineScope(Job()).launch {
                while (manager == null){
                    delay(1000)
                }
                manager?.let {
                    appOpenAd = CASAppOpen.create(it)
                    appOpenAd!!.loadAd(activity, false, this@AppOpenManager)
                }
            }
        }

        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            if (isNeedToShowAd) {
                showAd()
            }
        }

        /**
         * Does nothing if the ad is not loaded yet. In that case the flag stays set, so a later
         * resume tries again.
         */
        private fun showAd() {
            Log.d("TAG", "showAd: Trying to show app open add")
            val adOpen = appOpenAd
            if (adOpen != null && adOpen.isAdAvailable) {
                isNeedToShowAd = false
                adOpen.show(activity)
                // Starts the next load straight after showing, so an ad can be ready for the next
                // return to the app.
                adOpen.loadAd(activity, false, this)
            }
        }

        /**
         * Switching between activities inside the app keeps the process foreground, so no ad is
         * flagged. Leaving the app flags one for the next resume.
         */
        override fun onStop(owner: LifecycleOwner) {
            super.onStop(owner)
            isNeedToShowAd = !isAppInForeground()
        }

        /**
         * Looks for this package's process with foreground importance. A null process list returns
         * false, which onStop turns into a pending ad.
         */
        private fun isAppInForeground(context: Context = activity): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningAppProcesses: List<ActivityManager.RunningAppProcessInfo> = activityManager.runningAppProcesses
                ?: return false

            val packageName = context.packageName
            for (appProcessInfo in runningAppProcesses) {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    appProcessInfo.processName == packageName) {
                    return true
                }
            }
            return false
        }

        override fun onAdFailedToLoad(error: AdError) {
            Log.d("TAG", "AppOpen error")
            Log.d("TAG", "AppOpen code: ${error.code}")
            Log.d("TAG", "AppOpen massage: ${error.message}")
            // Each failure reloads right away with no delay until the cap is reached.
            if (loadTry < APP_OPEN_LOAD_TRIES) {
                loadTry++
                appOpenAd?.loadAd(activity, false, this)
            }
        }

        override fun onAdLoaded() {
            Log.d("TAG", "AppOpen onAdLoaded: Successful load")
        }
    }

    /**
     * Passes itself as the show callback. A new interstitial is requested after every close or
     * failed show, so one is usually ready for the next showAd.
     */
    class InterstitialAdManager(
        private val activity: Activity
    ): AdCallback {

        init {
            // Wait until the CAS manager has been initialised
            CoroutineScope(Job()).launch {
                // Same once-per-second wait as AppOpenManager. Here the first load is requested
                // directly on the manager.
                while (manager == null){
                    delay(1000)
                }
                manager?.loadInterstitial()
            }
        }

        override fun onClicked() {
            super.onClicked()
        }

        override fun onClosed() {
            super.onClosed()
            manager?.loadInterstitial()
        }

        override fun onComplete() {
            super.onComplete()
        }

        override fun onShowFailed(message: String) {
            super.onShowFailed(message)
            manager?.loadInterstitial()
        }

        override fun onShown(handler: AdStatusHandler) {
            super.onShown(handler)
        }

        /**
         * Shows only when the manager exists and reports an interstitial ready. Otherwise the call
         * returns silently and no load is triggered.
         */
        fun showAd(){
            if (manager != null && manager!!.isInterstitialReady){
                manager?.showInterstitial(activity, this)
            }
        }
    }

}
