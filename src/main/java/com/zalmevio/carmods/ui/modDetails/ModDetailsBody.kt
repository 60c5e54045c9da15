/*
 * A mod's details screen: its image, info, action buttons, HTML description and a banner, read
 * through the repository; the parts that the previews in ComposableSingletonsModDetailsBody use.
 */
package com.zalmevio.carmods.ui.modDetails

import android.content.Intent
import android.net.Uri
import android.text.Html
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.Divider
import androidx.compose.material.LocalContentColor
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import coil.compose.AsyncImage
import java.util.Locale
import com.cleversolutions.ads.AdSize
import com.zalmevio.carmods.data.ModsRepository
import com.zalmevio.carmods.models.Mod
import com.zalmevio.carmods.ui.CASComposeUtils
import com.zalmevio.carmods.ui.modList.ComposableSingletonsModList
import com.zalmevio.carmods.ui.theme.mineShaftDark
import org.koin.compose.koinInject

/**
 * A short HTML sample with bold text and a list, the kind of markup HtmlText renders.
 */
val description = "<p>A <b>sample</b> mod with:</p><ul><li>new cars</li><li>new tracks</li></ul>"

@Composable
fun ModDetailsBody(id: ULong, modsRepository: ModsRepository = koinInject()) {
    // Loads the mod once per id: the value is null while the read runs, then a Result holding the
    // mod or the thrown error; a new id starts a new read.
    val mod by produceState<Result<Mod.ModListApiItem>?>(null, id) {
        value = runCatching { modsRepository.getMod(id) }
    }
    // While mod is null nothing is drawn; a failure shows the list's error message in place of the
    // details.
    mod?.onFailure { ComposableSingletonsModList.errorMessage() }?.onSuccess { mod ->
        Row(horizontalArrangement = Arrangement.Center) {
            LazyColumn(
                contentPadding = PaddingValues(2.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxWidth(0.94f)
            ) {
                item { MediaImage(mod.image) }
                item { Divider(modifier = Modifier.padding(top = 10.dp), color = Color(0xFFB4B5B7), thickness = 1.dp) }
                item {
                    // A missing size shows as empty, and downloads are grouped, so 1500 appears as
                    // "1 500".
                    ModInfo(
                        size = mod.size ?: "",
                        date = mod.date,
                        downloadsCount = mod.downloads.likeSpace(),
                        author = mod.author,
                        categories = mod.categories
                    )
                }
                item { Divider(color = Color(0xFFB4B5B7), thickness = 1.dp) }
                item { ActionButtons(mod.file) }
                item { Divider(modifier = Modifier.padding(5.dp), color = Color(0xFFB4B5B7), thickness = 1.dp) }
                item { HtmlText(mod.description) }
                item { Divider(modifier = Modifier.padding(5.dp), color = Color(0xFFB4B5B7), thickness = 1.dp) }
                // Three more identical dividers stack between the description and the banner.
                items(3) { Divider(color = Color(0xFFB4B5B7), thickness = 1.dp) }
                // The banner is at index 11, after four content items and seven dividers, so it
                // scrolls into view only at the end of the list.
                item { CASAdManager.Banner.Standard() }
            }
        }
    }
}

/**
 * The image at url, or a plain placeholder for null.
 */
@Composable
fun MediaImage(url: String?) {
    // Both branches share the full-width 16:9 box, so a 320 dp wide slot is 180 dp tall whether or
    // not an image loads, and the layout does not jump.
    val modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f)
    if (url == null) {
        Box(modifier.background(mineShaftDark))
    } else {
        // Coil loads the URL asynchronously; a null contentDescription marks the image as
        // decorative for accessibility.
        AsyncImage(model = url, contentDescription = null, modifier = modifier)
    }
}

@Composable
fun ModInfo(
    modifier: Modifier = Modifier,
    size: String,
    date: String,
    downloadsCount: String,
    author: String,
    categories: List<String>
) {
    Column(modifier.fillMaxWidth()) {
        Text(text = "Size: $size")
        Text(text = "Date: $date")
        Text(text = "Downloads: $downloadsCount")
        Text(text = "Author: $author")
        // joinToString separates with ", ", so ["Cars", "Tracks"] gives "Categories: Cars,
        // Tracks", and an empty list leaves just the label.
        Text(text = "Categories: ${categories.joinToString()}")
    }
}

/**
 * Groups thousands with spaces: 112888 gives "112 888".
 */
fun Int.likeSpace(): String = String.format(Locale.US, "%,d", this).replace(',', ' ')

/**
 * Download opens the mod's file.
 */
@Composable
fun ActionButtons(file: String = "") {
    val context = LocalContext.current
    // Hands the file's URL to the system as an ACTION_VIEW intent, so another app performs the
    // download.
    Button(onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(file))) }) {
        Text(text = "Download")
    }
}

@Composable
fun HtmlText(html: String) {
    // The theme's content colour is converted to an ARGB int here, in composition, because the
    // TextView lives outside Compose and cannot read it.
    val color = LocalContentColor.current.toArgb()
    // factory builds the TextView once; update runs again on recomposition with a new html or
    // color and re-parses the HTML in compact mode, so block elements are split by single line
    // breaks.
    AndroidView(
        factory = { TextView(it) },
        update = {
            it.text = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
            it.setTextColor(color)
        },
        modifier = Modifier.fillMaxWidth()
    )
}

object CASAdManager {
    object Banner {
        @Composable
        fun Standard() {
            // Always the fixed BANNER size; AdsTest tells it apart from the list's adaptive banner
            // by this size.
            CASComposeUtils.BannerAdView(adSize = AdSize.BANNER)
        }
    }
}

@Composable
fun Preview(modifier: Modifier) {
    // Centres the preview's details content the same way ModDetailsBody centres its list.
    Row(modifier, horizontalArrangement = Arrangement.Center, content = ComposableSingletonsModDetailsBody.details)
}

@Composable
@Preview
private fun ModDetailsPreview() {
    ComposableSingletonsModDetailsBody.preview()
}

@Composable
@Preview
private fun ModDetailsNoImagePreview() {
    ComposableSingletonsModDetailsBody.detailsWithoutImage()
}

@Composable
@Preview
private fun ModInfoPreview() {
    ComposableSingletonsModDetailsBody.modInfo()
}

@Composable
@Preview
private fun ModInfoRowPreview() {
    Row(content = ComposableSingletonsModDetailsBody.modInfoInRow)
}
