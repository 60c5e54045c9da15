/*
 * Shows the themed splash screen edge to edge, then opens MainActivity two seconds after each
 * resume.
 */
package com.zalmevio.carmods.ui.splash

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.zalmevio.carmods.ui.main.MainActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashScreenActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the window lay out beyond the screen limits, so splash content can extend behind
        // the system bars.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )
        setContent(content = ComposableSingletonsSplashScreenActivity.`lambda-2`)
    }

    override fun onResume() {
        super.onResume()
        // lifecycleScope cancels this coroutine if the activity is destroyed within 2000 ms. The
        // activity is not finished after the start, so returning to it resumes it and launches
        // MainActivity again.
        lifecycleScope.launch {
            delay(2000)
            startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java))
        }
    }
}
