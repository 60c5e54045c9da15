/*
 * Draws the splash layout on a material surface, with a preview entry for tooling.
 */
package com.zalmevio.carmods.ui.splash

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Composable
fun Splash() {
    Surface(content = ComposableSingletonsSplash.content)
}

@Composable
@Preview
fun SplashPreview() {
    Splash()
}
