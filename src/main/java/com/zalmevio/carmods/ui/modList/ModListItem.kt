/*
 * One mod's card in the list: its image, title and downloads, and a download button.
 */
package com.zalmevio.carmods.ui.modList

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.zalmevio.carmods.models.Mod
import com.zalmevio.carmods.ui.modDetails.MediaImage
import com.zalmevio.carmods.ui.modDetails.likeSpace
import com.zalmevio.carmods.ui.theme.mineShaftDark
import com.zalmevio.carmods.ui.theme.smallPadding

/**
 * Card for one mod; a tap anywhere on the card and a tap on Download are reported through separate
 * callbacks.
 */
@Composable
fun ModListItem(
    modifier: Modifier = Modifier,
    mod: Mod.ModListApiItem,
    modCardClick: () -> Unit,
    downloadBtnClick: () -> Unit
) {
    // clickable follows fillMaxWidth, so the whole card width takes the tap; the caller's modifier
    // comes first, which keeps its padding outside the clickable area.
    Card(modifier = modifier.fillMaxWidth().clickable(onClick = modCardClick), backgroundColor = mineShaftDark) {
        Column(Modifier.padding(smallPadding)) {
            MediaImage(mod.image)
            Text(text = mod.title, style = MaterialTheme.typography.h6)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 1500 downloads show as "Downloads: 1 500".
                Text(text = "Downloads: ${mod.downloads.likeSpace()}")
                // The button consumes its own taps, so they do not also reach the card; in
                // ModListBody both callbacks lead to modDetailNavRequest, so Download opens the
                // details screen too.
                Button(onClick = downloadBtnClick) {
                    Text(text = "Download")
                }
            }
        }
    }
}

@Composable
@Preview
private fun ModListItemPreview() {
    ComposableSingletonsModListItem.preview()
}
