/*
 * The app's dark Material theme and the paddings and colours that the screens share.
 */
package com.zalmevio.carmods.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val smallPadding = 8.dp
val mediumPadding = 16.dp

val mineShaft = Color(0xFF1E1E1E)
val mineShaftDark = Color(0xFF2E2E2E)

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colors = darkColors(primary = Color(0xFF4CAF50), background = mineShaft, surface = mineShaft),
        content = content
    )
}
