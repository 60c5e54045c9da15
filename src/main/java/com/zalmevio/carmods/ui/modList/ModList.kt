/*
 * Shows a paged list of mods under a toolbar, with pull-to-refresh, a bottom banner ad and an
 * error snackbar that offers a retry. ModListBody collects the view model's paging flow into
 * LazyPagingItems and hands them to ModList, which draws each entry either as a native ad slot or
 * as a mod card. On each recomposition the swipe-refresh indicator is set from the paging load
 * states. Both a card click and its download button end in modDetailNavRequest, with the mod's
 * unsigned id.
 */
package com.zalmevio.carmods.ui.modList

import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.zalmevio.carmods.models.Mod
import com.zalmevio.carmods.ui.CASComposeUtils
import com.zalmevio.carmods.ui.components.OpenPlayMarketAppPageButton
import com.zalmevio.carmods.ui.components.ShareAppIntentButton
import com.zalmevio.carmods.ui.components.ToolbarBrand
import com.zalmevio.carmods.ui.theme.mediumPadding
import com.zalmevio.carmods.ui.theme.smallPadding
import com.zalmevio.carmods.utils.compose.isError
import org.koin.androidx.compose.getViewModel

@Composable
fun ModListBody(
    model: ModListViewModel = getViewModel(),
    modDetailNavRequest: (modId: ULong) -> Unit
) {
    // Collecting here recomposes the body as pages and load states change, and mods.refresh()
    // reloads the list from its first page.
    val mods = model.mods.collectAsLazyPagingItems()

    // Starts as refreshing so the indicator shows before the first refresh load state arrives; the
    // when block below then sets the real value.
    val swipeRefreshState = rememberSwipeRefreshState(true)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Toolbar()
        SwipeRefresh(
            state = swipeRefreshState,
            onRefresh = { mods.refresh() },
            content = {
                Box {
                    // Only the append state (the next page) is checked, so the footer spinner
                    // never doubles the pull indicator during a full refresh.
                    val isLoading = mods.loadState.append is LoadState.Loading
                    // The fourth argument wraps the same navigation callback, remembered per
                    // callback instance, so the download button also opens the mod detail screen.
                    ModList(
                        Modifier.fillMaxSize(),
                        mods,
                        modDetailNavRequest,
                        remember(modDetailNavRequest) { { modId: ULong -> modDetailNavRequest(modId) } },
                        isLoading
                    )
                    // It is declared after the list inside the Box, so it is drawn over the list
                    // at the bottom center.
                    CASComposeUtils.BannerAdView(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(smallPadding)
                    )

                    // When isError reports a failure, the indicator is stopped and a snackbar is
                    // shown whose Retry text reloads the paging data through mods.refresh().
                    if (isError(mods.loadState)) {
                        swipeRefreshState.isRefreshing = false
                        Snackbar(
                            modifier = Modifier
                                .padding(horizontal = mediumPadding)
                                .align(Alignment.BottomCenter),
                            action = {
                                Text(
                                    text = "Retry",
                                    modifier = Modifier
                                        .padding(smallPadding)
                                        .clickable { mods.refresh() },
                                    color = Color.Blue
                                )
                            },
                            content = ComposableSingletonsModList.errorMessage
                        )
                    }

                    // A refresh in Error state falls to the else branch, which leaves the value
                    // that the error block above just set.
                    when (mods.loadState.refresh) {
                        is LoadState.Loading -> swipeRefreshState.isRefreshing = true
                        is LoadState.NotLoading -> swipeRefreshState.isRefreshing = false
                        else -> {}
                    }
                }
            }
        )
    }
}

@Composable
fun Toolbar(modifier: Modifier = Modifier) {
    // ToolbarBrand gets weight 1, so it takes all the width left between the two padded buttons.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,

        ) {
        OpenPlayMarketAppPageButton(modifier = Modifier.padding(horizontal = mediumPadding))
        ToolbarBrand(modifier = Modifier.weight(1F))
        ShareAppIntentButton(modifier = Modifier.padding(horizontal = mediumPadding))
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ModList(
    modifier: Modifier = Modifier,
    mods: LazyPagingItems<Mod>,
    onItemClick: (id: ULong) -> Unit,
    downloadBtnClick: (id: ULong) -> Unit,
    isLoading: Boolean
) {
    LazyColumn(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reading mods[it] also lets paging fetch pages near that index. A null entry matches
        // neither branch below, so nothing is drawn for it.
        items(
            count = mods.itemCount,
        ) { val mod = mods[it]
            // Ad entries become native ad views with the same side and top padding as cards, but
            // without the placement animation.
            if (mod is Mod.Ad) {
                CASComposeUtils.AppNativeAdView(
                    modifier = Modifier.padding(
                        start = mediumPadding,
                        top = mediumPadding,
                        end = mediumPadding
                    )
                )
            } else if (mod is Mod.ModListApiItem) {
                // Only mod cards animate when items move; ad slots do not.
                val placementModifier = Modifier.animateItem(
                    fadeInSpec = null, placementSpec = tween(400), fadeOutSpec = null
                )
                // Both callbacks pass mod.unsignedId, so the parent gets the ULong id whichever
                // control was tapped.
                ModListItem(
                    modifier = placementModifier.padding(
                        start = mediumPadding,
                        end = mediumPadding,
                        top = mediumPadding
                    ),
                    mod = mod,
                    modCardClick = { onItemClick(mod.unsignedId) },
                    downloadBtnClick = { downloadBtnClick(mod.unsignedId) }
                )
            }
        }
        // Adds a spinner item while the next page loads.
        if (isLoading) item(content = ComposableSingletonsModList.loadingItem)
    }
}

/**
 * Renders only the toolbar in the IDE preview, with a background, without a view model or paging
 * data.
 */
@Composable
@Preview(showBackground = true)
private fun ToolbarPreview() {
    Toolbar()
}
