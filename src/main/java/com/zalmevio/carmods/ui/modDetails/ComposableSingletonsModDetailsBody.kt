/*
 * Holds five composable lambdas for the mod details screen, each built once and reused. The first
 * two build the same lazily composed column: image, info block, action buttons, description text,
 * dividers and a banner. They differ only in the image argument and the receiver type. The rest
 * show a single ModInfo block with fixed values or call Preview. Each item block becomes its own
 * lazy list entry, so the column spacing applies between every pair of entries, dividers included.
 */
package com.zalmevio.carmods.ui.modDetails

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Capture-free composable lambdas shared as single instances.
object ComposableSingletonsModDetailsBody {
    /**
     * Takes a RowScope receiver so it fits a row content slot, though the body never reads that
     * scope. The column is 94% of the available width, so a 400dp slot gives 376dp, centred by the
     * horizontal alignment. There is 2dp of padding around the whole list and 10dp between
     * entries.
     */
    internal val details: @Composable RowScope.() -> Unit = {
        LazyColumn(
            contentPadding = PaddingValues(2.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth(0.94f)
        ) {
            // Entries are composed only when scrolled into view, so this image item is composed
            // only while the top of the list is visible.
            item {
                MediaImage(
                    "https://media.forgecdn.net/attachments/496/473/screenshot5-png.png"
                )
            }
            // The 10dp top padding adds to the 10dp list spacing, leaving 20dp between the image
            // and this line.
            item {
                Divider(
                    modifier = Modifier.padding(top = 10.dp),
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                // Every field is a fixed literal; downloadsCount takes the result of likeSpace on
                // 112 rather than a raw number.
                ModInfo(
                    modifier = Modifier.padding(),
                    size = "46.44 MB",
                    date = "Nov 3, 2018",
                    downloadsCount = 112.likeSpace(),
                    author = "SampleAuthor",
                    categories = listOf("Cars", "Motor bikes", "Aircraft", "Snowmobiles", "Scooters", "Ships", "Construction", "Motor vehicles", "Food catering", "Agriculture")
                )
            }
            item {
                Divider(
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                ActionButtons()
            }
            item {
                Divider(
                    modifier = Modifier.padding(5.dp),
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                // description is declared outside this object, so this is the only entry whose
                // content is not fixed here.
                HtmlText(description)
            }
            item {
                Divider(
                    modifier = Modifier.padding(5.dp),
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                Divider(
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                Divider(
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                Divider(
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                // The banner is the last entry, so it is composed only after scrolling past the
                // description.
                CASAdManager.Banner.Standard()
            }
        }
    }

    /**
     * Same list as details but with no receiver and a null image argument, so MediaImage must
     * accept null; how it draws that case is decided inside MediaImage.
     */
    internal val detailsWithoutImage: @Composable () -> Unit = {
        LazyColumn(
            contentPadding = PaddingValues(2.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth(0.94f)
        ) {
            item {
                MediaImage(
                    null
                )
            }
            item {
                Divider(
                    modifier = Modifier.padding(top = 10.dp),
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                ModInfo(
                    modifier = Modifier.padding(),
                    size = "46.44 MB",
                    date = "Nov 3, 2018",
                    downloadsCount = 112.likeSpace(),
                    author = "SampleAuthor",
                    categories = listOf("Cars", "Motor bikes", "Aircraft", "Snowmobiles", "Scooters", "Ships", "Construction", "Motor vehicles", "Food catering", "Agriculture")
                )
            }
            item {
                Divider(
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                ActionButtons()
            }
            item {
                Divider(
                    modifier = Modifier.padding(5.dp),
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                HtmlText(description)
            }
            item {
                Divider(
                    modifier = Modifier.padding(5.dp),
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                Divider(
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                Divider(
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                Divider(
                    color = Color(0xFFB4B5B7),
                    thickness = 1.dp
                )
            }
            item {
                CASAdManager.Banner.Standard()
            }
        }
    }

    /**
     * Shows only the info block, with the same values as the list entries, outside any list or
     * row.
     */
    internal val modInfo: @Composable () -> Unit = {
        ModInfo(
            modifier = Modifier.padding(),
            size = "46.44 MB",
            date = "Nov 3, 2018",
            downloadsCount = 112.likeSpace(),
            author = "SampleAuthor",
            categories = listOf("Cars", "Motor bikes", "Aircraft", "Snowmobiles", "Scooters", "Ships", "Construction", "Motor vehicles", "Food catering", "Agriculture")
        )
    }

    /**
     * Same as modInfo but with a RowScope receiver and a larger count, 112888, passed through
     * likeSpace.
     */
    internal val modInfoInRow: @Composable RowScope.() -> Unit = {
        ModInfo(
            modifier = Modifier.padding(),
            size = "46.44 MB",
            date = "Nov 3, 2018",
            downloadsCount = 112888.likeSpace(),
            author = "SampleAuthor",
            categories = listOf("Cars", "Motor bikes", "Aircraft", "Snowmobiles", "Scooters", "Ships", "Construction", "Motor vehicles", "Food catering", "Agriculture")
        )
    }

    /**
     * Passes an empty padding modifier, which leaves Preview's layout unchanged.
     */
    internal val preview: @Composable () -> Unit = {
        Preview(modifier = Modifier.padding())
    }
}
