/* Plain stand-in for the CAS ad SDK's bidding log helpers. */
package com.cleversolutions.ads.bidding

import android.util.Log

object BiddingMessages {
    fun newBuilder(message: String, separator: String): StringBuilder =
        StringBuilder(message).append(separator)
}

object BiddingLogger {
    fun logError(error: Throwable, message: StringBuilder, tag: String, cause: Throwable) {
        Log.e(tag, message.append(error).toString(), cause)
    }
}
