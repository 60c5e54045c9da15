/*
 * Checks in Robolectric how the app's ads behave: banners on both screens, the attach and teardown
 * of a banner's content, the native ad's parts, interstitial readiness, and the app-open ad on
 * return from the background. The tests share the CASComposeUtils singletons such as nativeAd and
 * manager, so the native-ad test clears nativeAd first. Load counts come from the "CAS" log tag
 * and add up over a test, so each expected number includes every earlier load.
 */
package com.zalmevio.carmods

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.content.Context
import android.os.Looper
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.internal.content.BannerContent
import com.cleversolutions.internal.mediation.MediationController
import com.google.android.gms.ads.nativead.NativeAd
import com.zalmevio.carmods.ui.CASComposeUtils
import com.zalmevio.carmods.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class AdsTest : AppTest() {
    /**
     * Every CASBannerView under the main window's decor view, as walked by tree().
     */
    private fun banners(main: MainActivity) = main.window.decorView.tree().filterIsInstance<CASBannerView>()

    /**
     * Counts only the exact "CAS AppOpen: load" message, so each value is the number of app-open
     * loads so far in the test.
     */
    private fun appOpenLoads() = ShadowLog.getLogsForTag("CAS").count { it.msg == "CAS AppOpen: load" }

    @Test
    fun bannersShowTheirLoadedAdAdaptiveOnTheListAndStandardOnDetails() {
        val main = launchMain()
        waitForText("Rusty Pickup Truck")
        val widthDp = main.resources.configuration.screenWidthDp
        val adaptive = banners(main).single()
        // On a 360 dp wide screen, the list's banner should be the adaptive size for 328 dp.
        assertEquals(AdSize.getAdaptiveBanner(main, widthDp - 32), adaptive.size)
        assertEquals(View.VISIBLE, adaptive.getChildAt(0).visibility)

        compose.onNodeWithText("Rusty Pickup Truck").performClick()
        waitForText("Author: SampleAuthor")
        // Index 11 is the details list's banner, after four content items and seven dividers.
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(11)
        compose.waitForIdle()
        // One child means the loaded ad view is attached to the fixed-size details banner.
        assertEquals(1, banners(main).single { it.size == AdSize.BANNER }.childCount)
    }

    @Test
    fun bannerContentAttachesOnlyItsOwnSizedViewThenHidesDestroysAndReportsRevenue() {
        val agent = MediationBannerAgent(app, AdSize.BANNER)
        val controller = MediationController()
        val content = BannerContent(agent, controller)
        val container = CASBannerView(app).apply { setSize(AdSize.BANNER) }
        assertFalse("no view yet", content.attach(container))
        agent.load()
        val view = agent.getView()!!
        // A 300x50 container differs from BANNER, so attach refuses and leaves it empty.
        container.setSize(AdSize(300, 50))
        assertFalse("size mismatch", content.attach(container))
        assertEquals(0, container.childCount)

        container.setSize(AdSize.BANNER)
        val other = CASBannerView(app).apply { setSize(AdSize.BANNER) }
        assertTrue(content.attach(other))
        // Attaching to container moves the view away from other, which ends with no children.
        assertTrue(content.attach(container))
        assertTrue("re-attach keeps the view", content.attach(container))
        assertEquals(0, other.childCount)
        assertSame(view, container.getChildAt(0))
        assertTrue(content.isAttached())

        content.completeImpression()
        assertTrue(ShadowLog.getLogsForTag("CAS").any { it.msg.endsWith("Impression complete") })
        content.onAgentChanged(MediationBannerAgent(app, AdSize.BANNER))
        // Swapping the agent books one impression's revenue, cpm divided by 1000, so a cpm of 2.0
        // adds 0.002.
        assertEquals(agent.cpm / 1000, controller.revenue, 1e-9)

        content.hide(container)
        assertEquals(View.GONE, view.visibility)
        assertEquals(0, container.childCount)
        assertTrue(content.isRefreshPaused())

        content.destroy()
        assertFalse(content.isAttached())
        // destroy frees the agent's view later, so the check polls.
        waitFor { agent.getView() == null }
    }

    @Test
    fun nativeAdShowsItsLoadedPartsAndNothingBeforeOneHasLoaded() {
        // nativeAd is shared with the other tests, so it is cleared to start with nothing loaded.
        CASComposeUtils.nativeAd = null
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { CASComposeUtils.AppNativeAdView() }
        compose.waitForIdle()
        compose.onNodeWithContentDescription("Icon").assertDoesNotExist()

        CASComposeUtils.initSDK(activity)
        waitFor { CASComposeUtils.nativeAd != null }
        // setContent runs again so the view is built with the ad that has now loaded.
        activity.setContent { CASComposeUtils.AppNativeAdView() }
        listOf("Test ad", "Test advertiser", "Install").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithContentDescription("Icon").assertExists()

        // A NativeAd with only a headline: the view shows that and leaves out the missing
        // advertiser and icon.
        CASComposeUtils.nativeAd = NativeAd("Headline only", null, null, null, null, null)
        activity.setContent { CASComposeUtils.AppNativeAdView() }
        compose.onNodeWithText("Headline only").assertExists()
        compose.onNodeWithText("Test advertiser").assertDoesNotExist()
        compose.onNodeWithContentDescription("Icon").assertDoesNotExist()
    }

    @Test
    fun interstitialShowsOnlyWhenReadyAndReloadsAfterACloseOrAFailedShow() {
        val main = launchMain()
        val manager = CASComposeUtils.manager!!
        val interstitial = CASComposeUtils.InterstitialAdManager(main)
        waitFor { manager.isInterstitialReady }

        interstitial.showAd()
        waitFor { adShown() }
        assertFalse(manager.isInterstitialReady)
        val shown = ShadowDialog.getLatestDialog()
        // With no ad ready, a second showAd adds no dialog, so the latest dialog stays the first
        // one.
        interstitial.showAd()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame("none shown while none is ready", shown, ShadowDialog.getLatestDialog())
        assertFalse(manager.isInterstitialReady)
        // Closing the ad starts the next load.
        shown.dismiss()
        waitFor { manager.isInterstitialReady }

        main.finish()
        // With the activity finished the show fails; this still spends readiness and starts a
        // reload, but no ad appears.
        interstitial.showAd()
        assertFalse(manager.isInterstitialReady)
        waitFor { manager.isInterstitialReady }
        assertFalse(adShown())
    }

    @Test
    fun appOpenAdShowsOnTheResumeAfterLeavingTheAppThenLoadsTheNext() {
        val main = ActivityScenario.launch(MainActivity::class.java)
        // Going to CREATED and back to RESUMED stands in for leaving the activity and coming back.
        val leaveAndReturn = { main.moveToState(Lifecycle.State.CREATED).moveToState(Lifecycle.State.RESUMED) }
        waitFor { appOpenLoads() == 1 }
        leaveAndReturn()
        assertFalse("moving within the app shows none", adShown())

        // Marking the app's process as IMPORTANCE_BACKGROUND makes the next return count as coming
        // from outside the app.
        val process = RunningAppProcessInfo().apply {
            processName = app.packageName
            importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setProcesses(listOf(process))
        leaveAndReturn()
        waitFor { adShown() }
        assertEquals(2, appOpenLoads())
    }

    @Test
    fun failedAppOpenLoadsRetryAtMostFiveTimes() {
        val appOpen = CASComposeUtils.AppOpenManager(launchMain())
        // Both loads at start must finish before the failures are counted.
        waitFor { appOpenLoads() == 2 }
        repeat(7) { appOpen.onAdFailedToLoad(AdError(3, "No fill")) }
        // Seven failures add only five retries, giving 2 + 5 = 7 loads; the last two failures load
        // nothing more.
        assertEquals(7, appOpenLoads())
    }
}
