/*
 * Small Compose helpers: a square spacer of smallPadding, 8 dp, and a check of paging load states
 * that ModListBody uses to show its Retry snackbar.
 */
package com.zalmevio.carmods.utils.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.zalmevio.carmods.ui.theme.smallPadding

@Composable
fun SmallSpace() {
    // size sets both sides, so it leaves an 8 dp gap in a row or a column.
    Spacer(Modifier.size(smallPadding))
}

/**
 * True when the refresh, the prepend or the append has failed.
 */
fun isError(loadState: CombinedLoadStates): Boolean =
    loadState.refresh is LoadState.Error || loadState.prepend is LoadState.Error || loadState.append is LoadState.Error
