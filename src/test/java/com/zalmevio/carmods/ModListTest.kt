/*
 * Drives the main screen end to end: the paged mod list with its ad slots, load errors with retry
 * and pull-to-refresh, the toolbar's rate and share actions, and opening a mod's details behind an
 * interstitial. The list reads from the mods API server that AppTest starts, except where a test
 * swaps ModsRepository in Koin for a local HttpServer. Started activities are read back from the
 * shadow of the activity kept in main, and each call to nextStarted consumes one intent.
 */
package com.zalmevio.carmods

import android.content.Intent
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.compose.ui.test.hasText
import com.sun.net.httpserver.HttpServer
import com.zalmevio.carmods.data.ModsRepository
import com.zalmevio.carmods.ui.CASComposeUtils
import com.zalmevio.carmods.ui.main.MainActivity
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf

class ModListTest : AppTest() {
    private lateinit var main: MainActivity

    private fun launch() {
        main = launchMain()
    }

    private fun nextStarted(): Intent = shadowOf(main).nextStartedActivity

    @Test
    fun listPagesModsFromTheApiWithAdSlots() {
        launch()
        // The first page appears only after the API call returns, so the test waits for it instead
        // of asserting at once.
        waitForText("Rusty Pickup Truck")
        compose.onNodeWithText("City Bus Pack").assertExists()
        val list = compose.onNode(hasScrollToIndexAction())
        // Index 10 comes right after the first page's ten mods, so it is the ad slot each page
        // ends with (see ModSourceTest). Its native ad shows the AdMob stub's advertiser name.
        list.performScrollToIndex(10)
        waitForText("Test advertiser")
        list.performScrollToNode(hasText("Police Cruiser"))
        compose.onNodeWithText("Downloads: 27").assertExists()
    }

    @Test
    fun aFailedLoadShowsTheErrorWithRetryAndRefreshReloads() {
        var calls = 0
        // Port 0 lets the system pick a free port. The first request gets a 500 with no body and
        // every later one gets an empty last page, so calls counts the requests.
        val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { ex ->
            val body = if (calls++ == 0) "" else """{"current_page":1,"data":[],"last_page":1,"total":0}"""
            ex.sendResponseHeaders(if (body.isEmpty()) 500 else 200, body.length.toLong().coerceAtLeast(-1))
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        // This is loaded before launch so that the screen's repository reads from this server
        // instead of the configured API URL.
        loadKoinModules(module { single { ModsRepository("http://localhost:${server.address.port}/") } })
        launch()
        try {
            waitForText("Error is happened.")
            compose.onNodeWithText("Retry").performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Error is happened.").fetchSemanticsNodes().isEmpty() }
            compose.onNode(hasScrollToIndexAction()).performTouchInput { swipeDown() }
            // Three requests are expected: the first load that failed, the one Retry made, and the
            // one the swipe-down refresh made.
            compose.waitUntil(10_000) { calls == 3 }
        } finally {
            // The stop is in finally so that the server shuts down even when a wait times out.
            server.stop(0)
        }
    }

    @Test
    fun toolbarRatesAndSharesTheAppUnderItsName() {
        launch()
        compose.onNodeWithText("Car Mods").assertExists()
        compose.onNodeWithContentDescription("Rate on Play Market").performClick()
        // nextStarted removes the intent it returns, so the next call sees the share chooser
        // rather than this market intent.
        assertEquals("market://details?id=com.zalmevio.carmods", nextStarted().dataString)
        compose.onNodeWithContentDescription("Share the app").performClick()
        val chooser = nextStarted()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("https://play.google.com/store/apps/details?id=com.zalmevio.carmods", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun openingAModShowsAReadyInterstitialThenItsDetails() {
        launch()
        waitForText("Rusty Pickup Truck")
        // The stub manager marks the interstitial ready at once, so the click below has an ad to
        // show.
        CASComposeUtils.manager!!.loadInterstitial()
        compose.onNodeWithText("Rusty Pickup Truck").performClick()
        compose.waitForIdle()
        assertTrue(adShown())
        waitForText("Author: SampleAuthor")
    }

    @Test
    fun detailsShowTheChosenModAndItsDownloadOpensTheFile() {
        launch()
        waitForText("City Bus Pack")
        // Index 1 is the second mod's Download button, which leads to the BusWorks details checked
        // below. Scrolling to it first brings it on screen so the click lands.
        compose.onAllNodesWithText("Download")[1].performScrollTo().performClick()
        waitForText("Author: BusWorks")
        listOf("Size: 12.8 MB", "Date: Jan 15, 2019", "Downloads: 112 888", "Categories: Motor vehicles")
            .forEach { compose.onNodeWithText(it).assertExists() }
        // Only one Download node remains on the details screen, so the single-node finder works.
        // Clicking it starts an activity for the file's URL.
        compose.onNodeWithText("Download").performClick()
        assertEquals("http://localhost:8000/storage/files/2.zip", nextStarted().dataString)
    }
}
