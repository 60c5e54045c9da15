/* Plain stand-in for the admobincompose library's native ad composables. */
package io.github.binishmanandhar23.admobincompose.components.native_

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView as GmsNativeAdView

/** A native ad view hosting [content], which registers its asset views on it. */
@Composable
fun NativeAdViewCompose(
    modifier: Modifier = Modifier,
    content: @Composable (GmsNativeAdView) -> Unit
) {
    AndroidView(
        factory = { context ->
            GmsNativeAdView(context).apply {
                addView(ComposeView(context), ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            }
        },
        modifier = modifier,
        update = { adView -> (adView.getChildAt(0) as ComposeView).setContent { content(adView) } }
    )
}

/** A view of [content], handed to [onPlaceViewToAdComponent] once created. */
@Composable
fun NativeAdView(
    modifier: Modifier = Modifier,
    onPlaceViewToAdComponent: (View) -> Unit,
    content: @Composable () -> Unit
) {
    AndroidView(
        factory = { context -> ComposeView(context).also { onPlaceViewToAdComponent(it) } },
        modifier = modifier,
        update = { it.setContent(content) }
    )
}

@Composable
fun NativeAdImage(modifier: Modifier, drawable: Drawable?, contentDescription: String?) {
    val image = drawable ?: return
    val bitmap = remember(image) { image.toBitmap(96, 96).asImageBitmap() }
    Image(bitmap = bitmap, contentDescription = contentDescription, modifier = modifier.size(48.dp))
}

@Composable
fun NativeAdMediaView(
    modifier: Modifier,
    nativeAdView: GmsNativeAdView,
    mediaContent: MediaContent,
    scaleType: ImageView.ScaleType
) {
    AndroidView(
        factory = { context ->
            MediaView(context).also {
                it.scaleType = scaleType
                // This stub MediaView is an ImageView that only shows the main image set here,
                // whereas AdMob's MediaView is a FrameLayout that renders the MediaContent itself,
                // video included.
                it.setImageDrawable(mediaContent.mainImage)
                // The stub NativeAdView ignores this call, while AdMob's records the media view
                // for click and impression tracking.
                nativeAdView.setMediaView(it)
            }
        },
        modifier = modifier.fillMaxWidth().height(120.dp)
    )
}
