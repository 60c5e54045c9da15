/*
 * Holds one shared composable lambda that shows UI as the main activity's content.
 */
package com.zalmevio.carmods.ui.main

import androidx.compose.runtime.Composable

// Capture-free composable lambdas shared as single instances.
object ComposableSingletonsMainActivity {
    internal val content: @Composable () -> Unit = {
        UI()
    }
}
