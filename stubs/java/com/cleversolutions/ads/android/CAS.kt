/* Plain stand-in for the CAS ad SDK's entry point and banner view: no network. */
package com.cleversolutions.ads.android

import android.app.Activity
import android.content.Context
import android.util.Log
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.internal.BannerContainer
import com.cleversolutions.internal.consent.ConsentPolicy

object CAS {
    fun buildManager(): ManagerBuilder = ManagerBuilder()
}

class ManagerBuilder internal constructor() {
    private var casId = ""
    private val adTypes = mutableSetOf<AdType>()
    private var testMode = false

    fun withCasId(casId: String): ManagerBuilder = apply { this.casId = casId }

    fun withAdTypes(vararg types: AdType): ManagerBuilder = apply { adTypes.addAll(types) }

    fun withTestAdMode(enabled: Boolean): ManagerBuilder = apply { testMode = enabled }

    /** Builds the manager and asks for the user's consent when none is stored. */
    fun initialize(activity: Activity): MediationManager {
        Log.d("CAS", "Initialize $casId, types $adTypes, test mode $testMode")
        ConsentPolicy.request(activity)
        return MediationManager()
    }
}

class CASBannerView(context: Context) : BannerContainer(context)
