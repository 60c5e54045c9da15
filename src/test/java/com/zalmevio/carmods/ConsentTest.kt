/*
 * Checks the consent request that launching MainActivity triggers through ConsentPolicy: the
 * bottom sheet's text and rows, which dismissals store a choice, and when a request is skipped.
 * Each test launches through AppTest and reads the dialog back with ShadowDialog.getLatestDialog.
 * "Asked no more" is checked by seeing that a new launch leaves the same dialog object as the
 * latest. ConsentPolicy's running-request flag and ConsentSettings' audience live in objects that
 * outlast a test, so both are reset around each test.
 */
package com.zalmevio.carmods

import android.app.Dialog
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import com.cleversolutions.ads.android.R
import com.cleversolutions.internal.ConsentSettings
import com.cleversolutions.internal.consent.ConsentPolicy
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zalmevio.carmods.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ConsentTest : AppTest() {
    /**
     * Without this reset, a request left running by an earlier test would make request return
     * early, and no dialog would appear.
     */
    @Before
    fun noRequestRunning() = ConsentPolicy.finishRequest()

    @After
    fun defaultAudience() = ConsentSettings.setAudienceType(0)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Starts the app and dismisses its consent dialog other than by a button; returns both. */
    private fun dismissedAtStart(): Pair<MainActivity, Dialog> {
        val main = launchMain()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.dismiss()
        // Idling runs what the dismissal queued on the main looper before the caller asserts or
        // asks again.
        idle()
        return main to dialog
    }

    private fun rows(dialog: Dialog) = dialog.findViewById<LinearLayout>(R.id.consentAgrees)!!

    @Test
    fun theStartAsksForConsentUntilAChoiceIsMade() {
        launchMain()
        // The cast fails if any other dialog was shown, such as ConsentFallbackDialog, which is
        // not a BottomSheetDialog.
        val dialog = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(dialog.isShowing)
        val body = dialog.findViewById<TextView>(R.id.consentBody)!!.text.toString()
        assertTrue(body, body.startsWith("Car Mods personalizes") && body.contains("Privacy Policy"))
        // There are two rows at audience type 0; audienceTypeTwoAddsTheAgeRow expects a third at
        // type 2.
        assertEquals(2, rows(dialog).childCount)

        dialog.findViewById<TextView>(R.id.consentAccept)!!.performClick()
        assertFalse(dialog.isShowing)
        idle()
        launchMain()
        // Accepting stores a choice, so this launch shows no dialog and the latest one is still
        // the first.
        assertSame("asked no more", dialog, ShadowDialog.getLatestDialog())
    }

    @Test
    fun declineIsAChoiceButAnyOtherDismissalOnlyEndsTheRequest() {
        val (main, first) = dismissedAtStart()
        // This shows a dialog only because the dismissal ended the earlier request and stored no
        // choice.
        ConsentPolicy.request(main)
        idle()
        val second = ShadowDialog.getLatestDialog()
        assertNotSame("asked again", first, second)

        second.findViewById<TextView>(R.id.consentDecline)!!.performClick()
        idle()
        launchMain()
        assertSame("asked no more", second, ShadowDialog.getLatestDialog())
    }

    @Test
    fun audienceTypeTwoAddsTheAgeRow() {
        ConsentSettings.setAudienceType(2)
        launchMain()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(3, rows(dialog).childCount)
        assertEquals("You are over the age 13", (rows(dialog).getChildAt(2) as TextView).text)
    }

    @Test
    fun aFinishingActivityEndsTheRequestWithoutADialog() {
        val (main, first) = dismissedAtStart()
        main.finish()
        ConsentPolicy.request(main)
        idle()
        assertSame("none shown", first, ShadowDialog.getLatestDialog())
        launchMain()
        // A new dialog here shows that the request was ended even though none was shown, since no
        // choice was stored either.
        assertNotSame("the request ended", first, ShadowDialog.getLatestDialog())
    }
}
