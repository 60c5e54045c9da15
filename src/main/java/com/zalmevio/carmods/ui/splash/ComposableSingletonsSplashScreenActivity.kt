/*
 * Holds the splash activity's content, which is Splash wrapped in AppTheme.
 */
package com.zalmevio.carmods.ui.splash

import androidx.compose.runtime.Composable
import com.zalmevio.carmods.ui.theme.AppTheme

// Capture-free composable lambdas shared as single instances.
object ComposableSingletonsSplashScreenActivity {
    internal val `lambda-1`: @Composable () -> Unit = {
        Splash()
    }

    /**
     * Uses lambda-1 as the theme's content, so Splash composes inside the theme.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        AppTheme(content = `lambda-1`)
    }
}
