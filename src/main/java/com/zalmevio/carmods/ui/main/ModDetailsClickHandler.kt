/*
 * Handles a click on a mod by showing an interstitial ad, then navigating to that mod's details
 * route, built from its id.
 */
package com.zalmevio.carmods.ui.main

import android.app.Activity
import android.content.Context
import androidx.navigation.NavHostController
import com.zalmevio.carmods.ui.CASComposeUtils

internal class ModDetailsClickHandler(
    private val context: Context,
    private val navController: NavHostController
) : (ULong) -> Unit {
    override fun invoke(id: ULong) {
        // The context must be an Activity, or this cast throws ClassCastException before
        // navigation happens.
        CASComposeUtils.InterstitialAdManager(context as Activity).showAd()
        navController.navigate(
            AppScreen.ModDetails.getRoute(id)
        )
    }
}
