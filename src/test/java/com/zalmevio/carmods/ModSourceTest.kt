/*
 * Checks ModSource's paging against the mods API that AppTest starts, and the details screen's
 * error state. load builds a fresh ModSource unless one is given, then asks it to refresh ten
 * items at a key. With the API's 13 mods, page 1 holds mods 1 to 10 plus an ad slot, with next key
 * 2. Page 2 holds mods 11 to 13 plus an ad slot, with no next key.
 */
package com.zalmevio.carmods

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import com.zalmevio.carmods.data.ModSource
import com.zalmevio.carmods.data.ModsRepository
import com.zalmevio.carmods.models.Mod
import com.zalmevio.carmods.ui.modDetails.ModDetailsBody
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ModSourceTest : AppTest() {
    private val repository get() = ModsRepository(app.getString(R.string.mods_api_url))

    /**
     * runBlocking suffices because load is a suspend call with no UI, and a null key stands for
     * the first page.
     */
    private fun load(key: Int?, source: ModSource = ModSource(repository)) =
        runBlocking { source.load(LoadParams.Refresh(key, 10, false)) }

    @Test
    fun pagesAreKeyedFromOneUntilTheLastAndEachEndsWithOneAdSlot() {
        val first = load(null) as LoadResult.Page
        assertEquals((1..10).toList(), first.data.filterIsInstance<Mod.ModListApiItem>().map { it.id })
        assertEquals(Mod.Ad, first.data.last())
        assertEquals(2, first.nextKey)

        val last = load(2) as LoadResult.Page
        assertEquals(listOf(11, 12, 13, null), last.data.map { (it as? Mod.ModListApiItem)?.id })
        assertNull(last.nextKey)
    }

    @Test
    fun aFailedReadIsAnErrorResult() {
        // A failed read is returned as LoadResult.Error rather than thrown, so the test needs no
        // try.
        assertTrue(load(1, ModSource(ModsRepository("http://localhost:8000/missing/"))) is LoadResult.Error)
    }

    @Test
    fun anUnknownModShowsTheErrorOnItsDetails() {
        // The API has no mod with id 99, so ModDetailsBody shows its error text instead of
        // details.
        Robolectric.buildActivity(ComponentActivity::class.java).setup().get().setContent { ModDetailsBody(99u, repository) }
        waitForText("Error is happened.")
    }
}
