/*
 * Shows the app's name as a centred h6 title; in the list's Toolbar it gets a weight of 1, which
 * centres it between the two buttons.
 */
package com.zalmevio.carmods.ui.components

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zalmevio.carmods.R

@Composable
fun ToolbarBrand(modifier: Modifier = Modifier) {
    Text(
        text = stringResource(R.string.app_name),
        modifier = modifier,
        style = MaterialTheme.typography.h6,
        textAlign = TextAlign.Center
    )
}
