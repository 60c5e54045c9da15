/*
 * Pages the mod list from the repository, keyed by page number from 1.
 */
package com.zalmevio.carmods.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zalmevio.carmods.models.Mod

class ModSource(private val modsRepository: ModsRepository) : PagingSource<Int, Mod>() {

    // A refresh always starts again from the first page.
    override fun getRefreshKey(state: PagingState<Int, Mod>): Int? = null

    /**
     * Each loaded page ends with one native-ad slot; there is a next key until the last page. Any
     * failed read becomes LoadResult.Error, which the list shows with a Retry.
     */
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Mod> {
        val page = params.key ?: 1
        return try {
            val response = modsRepository.getMods(page)
            LoadResult.Page(
                data = response.mods + Mod.Ad,
                prevKey = null,
                nextKey = if (page < response.lastPage.toInt()) page + 1 else null
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }
}
