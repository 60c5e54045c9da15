/*
 * What every test of the app shares: Robolectric, the mods API replacement on the app's URL
 * setting, and a Koin stopped after each test, since each test starts the app anew.
 */
package com.zalmevio.carmods

import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ApplicationProvider
import org.junit.Before
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import stubs.modsapi.ModsApiServer

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: CarModsApp get() = ApplicationProvider.getApplicationContext()

    @Before
    fun startModsApi() = ModsApiServer.start(app.getString(R.string.mods_api_url))

    /** Outermost, so that Koin stops even when a rule inside fails. */
    @get:Rule(order = 0)
    val koin = object : ExternalResource() {
        override fun after() = stopKoin()
    }

    /** The views under and including this one, depth first. */
    fun View.tree(): List<View> =
        listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).tree() } } ?: emptyList())
}
