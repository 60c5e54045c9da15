/*
 * Exposes the mod list as paged data read from the repository.
 */
package com.zalmevio.carmods.ui.modList

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.zalmevio.carmods.data.ModSource
import com.zalmevio.carmods.data.ModsRepository
import com.zalmevio.carmods.models.Mod
import kotlinx.coroutines.flow.Flow

class ModListViewModel(
    private val modsRepository: ModsRepository
) : ViewModel() {

    /**
     * The factory builds a fresh ModSource whenever the pager needs one, and pages hold 10 items.
     * cachedIn keeps loaded pages for the view model's lifetime, so new collectors reuse them.
     */
    val mods: Flow<PagingData<Mod>> = Pager(PagingConfig(pageSize = 10)) {
        ModSource(modsRepository)
    }.flow.cachedIn(viewModelScope)
}
