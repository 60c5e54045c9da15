/* Plain stand-in for the CAS ad SDK's main-thread handler. */
package com.cleversolutions.basement

import android.os.Handler
import android.os.Looper

object CASHandler {
    private val main = Handler(Looper.getMainLooper())

    /** Always posts, even from the main thread, so the action runs after the caller returns. */
    fun post(action: Runnable) {
        main.post(action)
    }
}
