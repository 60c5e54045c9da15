/*
 * Checks the splash screen's timing and the main screen's start. The splash test steps
 * Robolectric's paused main looper by hand, so time passes only through idleFor. It reads started
 * activities from the splash activity's shadow. The main test waits for the first list item, then
 * checks the ad objects that CASComposeUtils holds.
 */
package com.zalmevio.carmods

import android.os.Looper
import android.view.WindowManager
import androidx.compose.ui.test.onNodeWithText
import com.zalmevio.carmods.ui.CASComposeUtils
import com.zalmevio.carmods.ui.main.MainActivity
import com.zalmevio.carmods.ui.splash.SplashScreenActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {
    @Test
    fun splashShowsTheAppEdgeToEdgeThenStartsMainOnceTwoSecondsAfterAResumeAndFinishes() {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
        val activity = splash.get()
        compose.onNodeWithText("Car Mods").assertExists()
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS != 0)

        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(1000))
        splash.pause().resume()
        // The 1000 ms before the pause plus the 1900 ms here add up to more than two seconds from
        // the start, yet nothing has started, so the resume restarted the wait. The next 100 ms
        // completes it.
        looper.idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(activity).nextStartedActivity)
        looper.idleFor(Duration.ofMillis(100))
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // A second read gives null, so MainActivity was started only once.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun mainShowsTheListAndInitialisesTheAdSdks() {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        waitForText("Rusty Pickup Truck")
        assertNotNull(CASComposeUtils.manager)
        assertNotNull(CASComposeUtils.nativeAdLoader)
        assertNotNull(CASComposeUtils.nativeAd)
    }
}
