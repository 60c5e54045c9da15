/*
 * Builds a bottom-sheet consent prompt over an activity, shows it and passes the user's answer on
 * to ConsentPolicy. run calls createDialog, registers itself as the dismiss listener and shows the
 * sheet. createDialog prefers the Material BottomSheetDialog and falls back to
 * ConsentFallbackDialog when that class cannot be loaded. It then colours the icon, body link and
 * accept button from the theme's primary colour. The dialog field is the state shared by run and
 * onClick: run stores it after a successful show, and onClick uses it to close the sheet.
 */
package com.cleversolutions.internal.consent

import android.app.Activity
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.PaintDrawable
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.cleversolutions.ads.android.R
import com.cleversolutions.ads.bidding.BiddingLogger
import com.cleversolutions.ads.bidding.BiddingMessages
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.ConsentSettings
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Shown by posting it as a Runnable. Each path ends the request once: a button click goes through
 * applyConsent, any other dismissal, a finishing activity or a failed show calls
 * finishRequest.
 */
internal class ConsentDialog(private val activity: Activity) : View.OnClickListener, Runnable,
    DialogInterface.OnDismissListener {

    /**
     * Null until run has shown the sheet; onClick reads it to drop the dismiss listener and close
     * the sheet.
     */
    private var dialog: AppCompatDialog? = null

    private fun createDialog(): AppCompatDialog {
        var dialog: AppCompatDialog
        try {
            // Probes for the Material class by name. If the library is absent, this line or the
            // constructor throws, and the catch builds the fallback sheet with the same settings.
            Class.forName("com.google.android.material.bottomsheet.BottomSheetDialog")
            dialog = BottomSheetDialog(activity)
            // Back presses and outside touches do not close the sheet, and dragging is turned off
            // below, so the two buttons are the normal way out.
            dialog.setCancelable(false)
            dialog.setDismissWithAnimation(true)
            dialog.setContentView(R.layout.cas_consent_layout)
            dialog.behavior.isDraggable = false
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        } catch (thr: Throwable) {
            // Material library is not available, use own bottom sheet implementation
            dialog = ConsentFallbackDialog(activity).apply {
                setCancelable(false)
                dismissWithAnimation = true
                setContentView(R.layout.cas_consent_layout)
                getBehavior().setDraggable(false)
                getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED)
            }
        }

        // Resolve accent color from the theme primary color
        var accentColor: Int
        val tempValue = TypedValue()
        val theme = activity.theme
        // With resolveRefs true, attribute references are followed to the final colour value. When
        // resolution fails, hasThemeColor is false, which also forces the drawn button background
        // below.
        val hasThemeColor = theme != null && theme.resolveAttribute(
            R.attr.colorPrimary,
            tempValue,
            true
        )
        if (hasThemeColor) {
            accentColor = tempValue.data
        } else {
            // Fixed fallback accent used when the theme has no colorPrimary.
            accentColor = Color.rgb(25, 118, 210)
        }

        // Set color to data protection icon
        val protectionLogo = dialog.findViewById<ImageView>(R.id.protectionLogo)
        if (protectionLogo != null) {
            protectionLogo.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN)
        }

        // Set text to consent body
        val consentBody = dialog.findViewById<TextView>(R.id.consentBody)
        if (consentBody != null) {
            val appName = activity.packageManager.getApplicationLabel(activity.applicationInfo)
            val textString = "$appName personalizes your advertising experience by showing " +
                    "you ads that our partners believe are more relevant and useful " +
                    "to you. Refer to our " +
                    "<a href=\"${ConsentPolicy.getPrivacyPolicyUrl()}\">Privacy Policy</a>" +
                    " for details."
            // The overload with flags exists only from API 24. Older versions use the
            // single-argument form.
            consentBody.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(textString, Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE)
            } else {
                Html.fromHtml(textString)
            }
            // Without LinkMovementMethod the Privacy Policy anchor would render but not respond to
            // taps.
            consentBody.movementMethod = LinkMovementMethod.getInstance() // if you want to open links
            consentBody.setLinkTextColor(accentColor)
        }

        // Set actions to Consent buttons
        val consentAccept = dialog.findViewById<Button>(R.id.consentAccept)
        if (consentAccept != null) {
            consentAccept.setOnClickListener(this)
            // Set button border color based on accent and theme
            if (!hasThemeColor
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
            ) {
                val border = PaintDrawable(accentColor)
                border.setCornerRadius(100.0f)
                consentAccept.background = border
            } else {
                consentAccept.backgroundTintList = ColorStateList.valueOf(accentColor)
            }
            // Set TextColor relation to bgColor contrast
            val luminance = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                (0.2126 * Color.red(accentColor) / 255
                        + 0.7152 * Color.green(accentColor) / 255
                        + 0.0722 * Color.blue(accentColor) / 255).toFloat()
            } else Color.luminance(accentColor)
            consentAccept.setTextColor(if (luminance < 0.5f) Color.WHITE else Color.BLACK)
        }
        val consentDecline = dialog.findViewById<TextView>(R.id.consentDecline)
        if (consentDecline != null) {
            consentDecline.setOnClickListener(this)
        }

        val consentAgrees = dialog.findViewById<LinearLayout>(R.id.consentAgrees)
        if (consentAgrees != null) {
            addConsentRow(
                consentAgrees,
                "You would like a personalized ad experience",
                R.drawable.cas_megaphone
            )
            addConsentRow(
                consentAgrees,
                "You help to keep our content free and accessible for everyone.",
                R.drawable.cas_heart
            )
            // The third row appears only when the audience type equals 2.
            if (ConsentSettings.getAudienceType() == 2) {
                addConsentRow(
                    consentAgrees,
                    "You are over the age 13",
                    R.drawable.cas_file
                )
            }
        }
        return dialog
    }

    override fun onClick(view: View?) {
        // Any other view id returns without acting, so only the two buttons complete the request
        // here.
        val selected = when (view?.id) {
            R.id.consentAccept -> true
            R.id.consentDecline -> false
            else -> return
        }

        // A disabled view receives no further clicks, so a second tap cannot post a second answer.
        view?.isEnabled = false
        // Destroy Dialog
        dialog?.let {
            // The listener is removed before dismiss so this close does not reach onDismiss and
            // call finishRequest. applyConsent is then the only completion on this path.
            it.setOnDismissListener(null)
            it.dismiss()
        }

        CASHandler.post { handleConsent(selected, this) }
    }

    /**
     * Reached only for dismissals not started by a button, because onClick clears the listener
     * first.
     */
    override fun onDismiss(di: DialogInterface?) {
        ConsentPolicy.finishRequest()
    }

    override fun run() {
        try {
            // Skip when the activity is finishing
            if (activity.isFinishing) {
                ConsentPolicy.finishRequest()
                return
            }
            // Create Dialog
            val dialog = createDialog()
            dialog.setOnDismissListener(this)
            dialog.show()
            // Stored only after show succeeds. If creation throws, the error is logged, dialog
            // stays null and the request ends.
            this.dialog = dialog
        } catch (thr: Throwable) {
            // Covers failures in both createDialog and show. The error is logged and the request
            // ends so it does not stay open.
            BiddingLogger.logError(
                thr,
                BiddingMessages.newBuilder("Create GDPR dialog failed", ": "),
                "CAS",
                thr
            )
            ConsentPolicy.finishRequest()
        }
    }

    private fun handleConsent(selected: Boolean, request: ConsentDialog) {
        // The posted lambda passes this dialog, and its activity is handed to applyConsent along
        // with the choice.
        ConsentPolicy.applyConsent(selected, request.activity)
    }

    private fun addConsentRow(group: ViewGroup, text: String, imageRes: Int) {
        val row = TextView(group.context)
        row.text = text
        row.setTextColor(Color.BLACK)
        // 5 dp converted to pixels with the screen density; for example, density 2.0 gives 10 px
        // between icon and text.
        row.compoundDrawablePadding = (5 * group.context.resources.displayMetrics.density).toInt()
        // The icon goes at the start edge, so it follows right-to-left layouts.
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(imageRes, 0, 0, 0)
        group.addView(row)
    }
}
