/*
 * Reads mods from the mods web API, off the main thread.
 */
package com.zalmevio.carmods.data

import com.zalmevio.carmods.models.Mod
import com.zalmevio.carmods.models.ModListResponse
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

/**
 * baseUrl ends with a slash, e.g. "http://localhost:8000/api/". A failed read throws.
 */
class ModsRepository(private val baseUrl: String) {
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun getMods(page: Int): ModListResponse = read("mods?page=$page")

    suspend fun getMod(id: ULong): Mod.ModListApiItem = read("mods/$id")

    private suspend inline fun <reified T> read(path: String): T = withContext(Dispatchers.IO) {
        json.decodeFromString<T>(URL(baseUrl + path).readText())
    }
}
