/*
 * Draws the splash screen: the app name in h4, centred over a window filled with the theme's
 * background colour.
 */
package com.zalmevio.carmods.ui.splash

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.zalmevio.carmods.R

/**
 * The app's name in the middle of the theme's background, over the whole window.
 */
@Composable
fun splashContentLayout() {
    // fillMaxSize comes before background, so the colour covers the whole window and not just the
    // text.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        contentAlignment = Alignment.Center
    ) {
        Text(text = stringResource(R.string.app_name), style = MaterialTheme.typography.h4)
    }
}
