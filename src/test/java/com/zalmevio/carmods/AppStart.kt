/*
 * The start: does in Robolectric, the app's host here, what Android's launcher does. Starts the
 * mods API replacement, launches SplashScreenActivity, follows the intent that it starts 2 s later
 * into MainActivity, waits for the first page, prints the screen's texts and saves
 * target/app-start.png. Run by the README's start command; the default test run leaves it out.
 */
package com.zalmevio.carmods

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import com.zalmevio.carmods.ui.main.MainActivity
import com.zalmevio.carmods.ui.splash.SplashScreenActivity
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.modsapi.ModsApiServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<CarModsApp>()
        ModsApiServer.start(app.getString(R.string.mods_api_url))
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()

        val hasText = SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText, true).fetchSemanticsNodes().size > 3 }
        compose.onAllNodes(hasText, true).fetchSemanticsNodes()
            .forEach { println(it.config[SemanticsProperties.Text].joinToString()) }

        Thread.sleep(1000) // lets Coil fetch the images
        compose.waitForIdle()
        val window = main.window.decorView
        val bitmap = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(bitmap))
        File("target/app-start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
