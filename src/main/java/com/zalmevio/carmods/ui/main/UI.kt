/*
 * The app's screens and the navigation between them: the mod list, then a mod's details.
 */
package com.zalmevio.carmods.ui.main

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.zalmevio.carmods.ui.modDetails.ModDetailsBody
import com.zalmevio.carmods.ui.modList.ModListBody
import com.zalmevio.carmods.ui.theme.AppTheme
import org.koin.compose.KoinContext

/**
 * These are routes for NavHost; the ModDetails pattern holds an {id} argument that getRoute fills,
 * so 42 gives "modDetails/42".
 */
sealed class AppScreen(val route: String) {
    object ModList : AppScreen("modList")

    object ModDetails : AppScreen("modDetails/{id}") {
        fun getRoute(id: ULong) = "modDetails/$id"
    }
}

/**
 * KoinContext hands the running Koin to the screens' getViewModel and koinInject.
 */
@Composable
fun UI() {
    AppTheme {
        KoinContext {
            // Surface paints the theme's surface colour and sets the content colour that HtmlText
            // later reads for its text.
            Surface {
                val context = LocalContext.current
                val navController = rememberNavController()
                NavHost(navController, startDestination = AppScreen.ModList.route) {
                    composable(AppScreen.ModList.route) {
                        // remember keeps one click handler across recompositions, so ModListBody's
                        // remember keyed on it does not rebuild its download callback each time.
                        ModListBody(modDetailNavRequest = remember { ModDetailsClickHandler(context, navController) })
                    }
                    composable(AppScreen.ModDetails.route) {
                        // No argument types are declared, so the id arrives as a string; the !!
                        // and toULong throw if a path reaches here without a numeric id.
                        ModDetailsBody(it.arguments?.getString("id")!!.toULong())
                    }
                }
            }
        }
    }
}
