/*
 * Two toolbar icon buttons, each taking an optional modifier and handing the composition's Android
 * context to a helper when clicked: the star button calls openPlayMarketAppPage and the share
 * button calls shareAppIntent.
 */
package com.zalmevio.carmods.ui.components

import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.zalmevio.carmods.R
import com.zalmevio.carmods.utils.openPlayMarketAppPage
import com.zalmevio.carmods.utils.shareAppIntent

@Composable
fun OpenPlayMarketAppPageButton(modifier: Modifier = Modifier) {
    // The context is read here during composition because CompositionLocal values can't be read
    // inside the non-composable onClick lambda, which captures it instead.
    val context = LocalContext.current

    IconButton(onClick = { openPlayMarketAppPage(context) }, modifier = modifier) {
        Icon(imageVector = Icons.Default.Star, contentDescription = stringResource(R.string.rate_on_play_market_ic_descr))
    }
}

@Composable
fun ShareAppIntentButton(modifier: Modifier = Modifier) {
    val context = LocalContext.current

    IconButton(onClick = { shareAppIntent(context) }, modifier = modifier) {
        // The content description comes from a string resource so screen readers announce a
        // localized label.
        Icon(imageVector = Icons.Default.Share, contentDescription = stringResource(R.string.share_ic_descr))
    }
}
