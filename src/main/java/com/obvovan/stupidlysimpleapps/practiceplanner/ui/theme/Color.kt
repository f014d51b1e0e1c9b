/*
 * Holds the fixed palette constants that Theme.kt maps to Material roles, plus a keyword lookup
 * that turns a free-text category name into an accent color.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme

import androidx.compose.ui.graphics.Color
import java.util.Locale

// Premium Warm Tile Palette
val WarmBackground = Color(0xFFFFF8EE)
val WarmSurfaceVariant = Color(0xFFF3E7CD)
val WarmSecondaryText = Color(0xFF6B5940)
val WarmDarkText = Color(0xFF332B1E)

// Vibrant Sports Accents
val PitchGreenPrimary = Color(0xFF19803B)
val DarkForestGreen = Color(0xFF0C5327)
val SlateBlueAccent = Color(0xFF194F7F)
val DarkSlateBlue = Color(0xFF0C3151)
val ActiveTabGreen = Color(0xFF3AB946)
val SoftBlueButton = Color(0xFFC1D9EA)

// Category palette, matched by keywords in the category name
fun getCategoryColor(category: String?): Color {
    // A null name becomes an empty string, and lowercasing makes matching case-insensitive, so
    // "Shooting Drills" and "SHOOTING" both reach the shoot branch.
    val normalizedCategory = category?.trim()?.lowercase(Locale.getDefault()) ?: ""

    // Branches are tested top to bottom and the first match wins, so "Warm-up Passing" gets the
    // warm color, not the pass one. An empty or unmatched name gets the else color, which equals
    // WarmSecondaryText.
    return when {
        normalizedCategory.contains("warm") || normalizedCategory.contains("fitness") -> Color(0xFFE65100)
        normalizedCategory.contains("shoot") || normalizedCategory.contains("finish") -> Color(0xFFC62828)
        normalizedCategory.contains("dribbl") || normalizedCategory.contains("control") -> Color(0xFF1565C0)
        normalizedCategory.contains("pass") || normalizedCategory.contains("technique") -> Color(0xFF00695C)
        normalizedCategory.contains("tactic") || normalizedCategory.contains("possession") -> Color(0xFF19803B)
        normalizedCategory.contains("defen") || normalizedCategory.contains("tackl") -> Color(0xFF0C3151)
        else -> Color(0xFF6B5940)
    }
}
