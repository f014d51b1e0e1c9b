/*
 * Wraps composable content in MaterialTheme, using a fixed light color scheme built from the
 * Color.kt palette and the Typography defined in Type.kt.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Each on-color is the text and icon color drawn over its paired role, so white sits on the green
 * primaries and WarmDarkText sits on the light surfaces.
 */
private val LightColorScheme = lightColorScheme(
    primary = PitchGreenPrimary,
    onPrimary = Color.White,
    primaryContainer = DarkForestGreen,
    onPrimaryContainer = Color.White,
    secondary = SlateBlueAccent,
    onSecondary = Color.White,
    secondaryContainer = SoftBlueButton,
    onSecondaryContainer = WarmDarkText,
    background = WarmBackground,
    onBackground = WarmDarkText,
    surface = Color.White, // Keeps cards/dialogs pure white against the warm background
    onSurface = WarmDarkText,
    surfaceVariant = WarmSurfaceVariant,
    onSurfaceVariant = WarmDarkText
)

@Composable
fun PracticePlannerTheme(
    darkTheme: Boolean = false,
    // Always uses the fixed light scheme; no dynamic color
    content: @Composable () -> Unit
) {
    MaterialTheme(
        colorScheme = LightColorScheme,
        typography = Typography,
        content = content
    )
}
