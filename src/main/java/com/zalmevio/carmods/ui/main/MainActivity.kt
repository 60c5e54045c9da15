/*
 * Sets the main composable content, initialises the SDK through CASComposeUtils, then attaches an
 * app-open manager to this activity's lifecycle.
 */
package com.zalmevio.carmods.ui.main

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.zalmevio.carmods.ui.CASComposeUtils

class MainActivity : ComponentActivity() {
    private val appOpenManager = CASComposeUtils.AppOpenManager(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent(content = ComposableSingletonsMainActivity.content)
        CASComposeUtils.initSDK(this)
        // Added after initSDK, so any lifecycle callback the manager receives runs after
        // initialisation.
        lifecycle.addObserver(appOpenManager)
    }
}
