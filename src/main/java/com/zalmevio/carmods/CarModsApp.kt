/*
 * The application: starts Koin with the mods repository and the mod list's view model.
 */
package com.zalmevio.carmods

import android.app.Application
import com.zalmevio.carmods.data.ModsRepository
import com.zalmevio.carmods.ui.modList.ModListViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module

class CarModsApp : Application() {

    override fun onCreate() {
        super.onCreate()
        startKoin {
            androidContext(this@CarModsApp)
            modules(module {
                single { ModsRepository(getString(R.string.mods_api_url)) }
                viewModel { ModListViewModel(get()) }
            })
        }
    }
}
