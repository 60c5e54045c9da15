/*
 * Shows the themed splash screen edge to edge, then opens MainActivity and finishes two seconds
 * after a resume that lasts that long.
 */
package com.zalmevio.carmods.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.zalmevio.carmods.ui.main.MainActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashScreenActivity : ComponentActivity() {
    private var startMain: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window lay out beyond the screen limits, so splash content can extend behind
        // the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContent(content = ComposableSingletonsSplashScreenActivity.themedSplash)
    }

    override fun onResume() {
        super.onResume()
        // Cancelled in onPause, so leaving and returning within 2000 ms starts MainActivity once.
        // The splash finishes after the start, so back from MainActivity leaves the app.
        startMain = lifecycleScope.launch {
            delay(2000)
            startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java))
            finish()
        }
    }

    override fun onPause() {
        startMain?.cancel()
        super.onPause()
    }
}
