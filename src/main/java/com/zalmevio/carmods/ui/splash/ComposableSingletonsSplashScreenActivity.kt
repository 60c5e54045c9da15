/*
 * Holds the splash activity's content, which is Splash wrapped in AppTheme.
 */
package com.zalmevio.carmods.ui.splash

import androidx.compose.runtime.Composable
import com.zalmevio.carmods.ui.theme.AppTheme

// Capture-free composable lambdas shared as single instances.
object ComposableSingletonsSplashScreenActivity {
    internal val splash: @Composable () -> Unit = {
        Splash()
    }

    /**
     * Uses splash as the theme's content, so Splash composes inside the theme.
     */
    internal val themedSplash: @Composable () -> Unit = {
        AppTheme(content = splash)
    }
}
