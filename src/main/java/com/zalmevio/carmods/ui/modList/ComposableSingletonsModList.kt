/*
 * Holds two shared composables for the mod list: a plain error message and a loading spinner.
 */
package com.zalmevio.carmods.ui.modList

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

// Capture-free composable lambdas shared as single instances.
object ComposableSingletonsModList {
    /**
     * Shows fixed text only, with no detail taken from the failure.
     */
    internal val errorMessage: @Composable () -> Unit = {
        Text(
            text = "Error is happened."
        )
    }

    /**
     * Takes a LazyItemScope receiver so it can be passed as a lazy list item. The full-width box
     * centres the spinner, and the spinner's 10dp padding keeps it away from neighbouring items.
     */
    internal val loadingItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            contentAlignment = Alignment.Center,
            modifier = Modifier
                .fillMaxWidth()
        ) {
            CircularProgressIndicator(
                strokeCap = StrokeCap.Round,
                modifier = Modifier.padding(10.dp)
            )
        }
    }
}
