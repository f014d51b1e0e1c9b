/*
 * Suspending shorthand that closes a Material 3 navigation drawer.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import androidx.compose.material3.DrawerState

suspend fun DrawerState.closeDrawer() = close()
