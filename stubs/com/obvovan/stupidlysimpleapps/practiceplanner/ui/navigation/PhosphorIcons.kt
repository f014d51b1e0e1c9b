// STAND-IN, not the real icon pack. The drawer draws seven Phosphor icons (PhosphorIcons.House,
// Archive, UserGear, UsersThree, UsersFour, Tag, Database), but that icon pack is not served by
// the package registry this build uses. This file supplies just those seven names, each a plain
// placeholder shape, so the drawer compiles and shows an icon. Drop this file (and the stubs
// source dir in pom.xml) once the real pack can be added as a dependency.
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

object PhosphorIcons {
    val House: ImageVector by lazy { placeholder("House") { poly(4f, 11f, 12f, 4f, 20f, 11f, 20f, 20f, 4f, 20f) } }
    val Archive: ImageVector by lazy { placeholder("Archive") { poly(3f, 5f, 21f, 5f, 21f, 9f, 3f, 9f); poly(5f, 10f, 19f, 10f, 19f, 20f, 5f, 20f) } }
    val UserGear: ImageVector by lazy { placeholder("UserGear") { dot(12f, 8f, 4f); poly(4f, 20f, 6f, 14f, 18f, 14f, 20f, 20f) } }
    val UsersThree: ImageVector by lazy { placeholder("UsersThree") { dot(5f, 12f, 3f); dot(12f, 8f, 3f); dot(19f, 12f, 3f) } }
    val UsersFour: ImageVector by lazy { placeholder("UsersFour") { dot(7f, 7f, 3f); dot(17f, 7f, 3f); dot(7f, 17f, 3f); dot(17f, 17f, 3f) } }
    val Tag: ImageVector by lazy { placeholder("Tag") { poly(3f, 3f, 12f, 3f, 21f, 12f, 12f, 21f, 3f, 12f) } }
    val Database: ImageVector by lazy { placeholder("Database") { poly(5f, 4f, 19f, 4f, 19f, 20f, 5f, 20f) } }

    private fun placeholder(name: String, shape: PathBuilder.() -> Unit): ImageVector =
        ImageVector.Builder("Phosphor.$name", 24.dp, 24.dp, 24f, 24f)
            .path(fill = SolidColor(Color.Black), pathBuilder = shape)
            .build()

    private fun PathBuilder.poly(vararg xy: Float) {
        moveTo(xy[0], xy[1])
        for (i in 2 until xy.size step 2) lineTo(xy[i], xy[i + 1])
        close()
    }

    private fun PathBuilder.dot(cx: Float, cy: Float, r: Float) {
        moveTo(cx - r, cy)
        arcTo(r, r, 0f, false, false, cx + r, cy)
        arcTo(r, r, 0f, false, false, cx - r, cy)
        close()
    }
}
