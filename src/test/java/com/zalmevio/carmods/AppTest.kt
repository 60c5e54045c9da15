/*
 * What every test of the app shares: Robolectric, the mods API replacement on the app's URL
 * setting, and a Koin stopped after each test, since each test starts the app anew.
 */
package com.zalmevio.carmods

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zalmevio.carmods.ui.main.MainActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.modsapi.ModsApiServer

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: CarModsApp get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startModsApi() = ModsApiServer.start(app.getString(R.string.mods_api_url))

    /**
     * Outermost, so that it runs even when a rule inside fails: closes the dialogs left open and
     * runs what is queued on the main looper, which Robolectric would drop and so leave Compose's
     * shared UI dispatcher waiting in the next test; then stops Koin.
     */
    @get:Rule(order = 0)
    val cleanUp = object : ExternalResource() {
        override fun after() {
            ShadowDialog.getShownDialogs().forEach { it.dismiss() }
            shadowOf(Looper.getMainLooper()).idle()
            stopKoin()
        }
    }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** Runs the main looper until condition holds, for up to 10 s of work on other threads. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Waits up to 10 s for a node with this text. */
    fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /** Whether the last dialog shown is an ad's placeholder on screen. */
    fun adShown(): Boolean = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.tree()
        ?.any { it is TextView && it.text == "Ad" } ?: false

    /** The views under and including this one, depth first. */
    fun View.tree(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())
}
