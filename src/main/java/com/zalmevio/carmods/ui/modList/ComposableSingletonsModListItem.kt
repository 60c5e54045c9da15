/*
 * Holds one shared composable that shows ModListItem with a fixed Mod.ModListApiItem and two empty
 * callbacks, so invoking either callback does nothing.
 */
package com.zalmevio.carmods.ui.modList

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.zalmevio.carmods.models.Mod

// Capture-free composable lambdas shared as single instances.
object ComposableSingletonsModListItem {
    /**
     * The arguments are positional, so their meaning follows the ModListApiItem constructor order.
     */
    internal val preview: @Composable () -> Unit = {
        ModListItem(
            Modifier,
            Mod.ModListApiItem(
                1,
                "TBO Season Decoration V2 (Cristal Update)",
                "",
                "http://127.0.0.1:8000/storage/minecraft/mods/images/mods_images/62b70f618143e.png",
                "",
                3,
                null
            ),
            {},
            {}
        )
    }
}
