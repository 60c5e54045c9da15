/*
 * Holds the shared composable that draws the splash layout inside the Splash surface.
 */
package com.zalmevio.carmods.ui.splash

import androidx.compose.runtime.Composable

// Capture-free composable lambdas shared as single instances.
object ComposableSingletonsSplash {
    internal val content: @Composable () -> Unit = {
        splashContentLayout()
    }
}
