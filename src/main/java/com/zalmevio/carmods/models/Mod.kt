package com.zalmevio.carmods.models

import kotlinx.serialization.Serializable

/**
 * An entry of the mod list: a mod from the API, or a slot for a native ad.
 */
sealed class Mod {

    /**
     * One mod as the API gives it; description is HTML, image and file are URLs.
     */
    @Serializable
    data class ModListApiItem(
        val id: Int,
        val title: String,
        val description: String,
        val image: String,
        val file: String,
        val downloads: Int,
        val size: String?,
        val date: String = "",
        val author: String = "",
        val categories: List<String> = emptyList()
    ) : Mod() {
        val unsignedId: ULong get() = id.toULong()
    }

    object Ad : Mod()
}
