/*
 * Opens the app's store page and shares its link.
 */
package com.zalmevio.carmods.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

private fun storeLink(context: Context) = "https://play.google.com/store/apps/details?id=${context.packageName}"

/**
 * Opens the store app on this app's page, or the store's web page where no store app answers.
 */
fun openPlayMarketAppPage(context: Context) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}")))
    } catch (e: ActivityNotFoundException) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(storeLink(context))))
    }
}

fun shareAppIntent(context: Context) {
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_TEXT, storeLink(context))
    context.startActivity(Intent.createChooser(send, null))
}
