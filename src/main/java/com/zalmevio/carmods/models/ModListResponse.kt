/*
 * Describes one page of a paginated mod list decoded from JSON, with snake_case keys mapped to
 * properties and unsigned counts.
 */
package com.zalmevio.carmods.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ModListResponse(
    @SerialName("current_page") val currentPage: UInt,
    @SerialName("data") val mods: List<Mod.ModListApiItem>,
    @SerialName("last_page") val lastPage: UInt,
    val total: UInt
)
