/* Plain stand-in for the CAS ad SDK's consent request and own bottom sheet: choice kept locally. */
package com.cleversolutions.internal.consent

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.cleversolutions.basement.CASHandler

object ConsentPolicy {
    private const val PREFS = "cas_consent"
    private const val KEY = "consent"

    @Volatile
    private var requesting = false

    /** Shows the consent dialog when no choice is stored and no request is running. */
    fun request(activity: Activity) {
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (prefs.contains(KEY) || requesting) return
        requesting = true
        CASHandler.post(ConsentDialog(activity))
    }

    fun getPrivacyPolicyUrl(): String = "https://example.com/privacy"

    fun applyConsent(accepted: Boolean, activity: Activity) {
        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY, accepted)
            .apply()
        Log.d("CAS", "Consent " + if (accepted) "accepted" else "declined")
        finishRequest()
    }

    fun finishRequest() {
        requesting = false
    }
}

/** Bottom sheet used when Material is absent: a full-width dialog at the bottom of the screen. */
class ConsentFallbackDialog(context: Context) : AppCompatDialog(context) {
    var dismissWithAnimation = false
    private val sheetBehavior = Behavior()

    fun getBehavior(): Behavior = sheetBehavior

    override fun onStart() {
        super.onStart()
        val window = window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        window.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        if (dismissWithAnimation) window.setWindowAnimations(android.R.style.Animation_InputMethod)
    }

    /** Kept for the callers' settings; this sheet is never dragged. */
    class Behavior {
        fun setDraggable(draggable: Boolean) {}
        fun setState(state: Int) {}
    }
}
