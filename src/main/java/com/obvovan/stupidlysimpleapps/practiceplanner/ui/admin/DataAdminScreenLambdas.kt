/*
 * Holds fixed composable content for the data admin screen: a back icon, two CSV import button
 * bodies and two template download button bodies. Each is a single shared lambda value on the
 * object. The import bodies draw a white icon and a bold white label for use on a filled button.
 * The template bodies use a smaller 16dp icon, a narrower 4dp gap and a PitchGreenPrimary label.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.admin

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText

/**
 * Static composable lambdas used by the data admin screen.
 */
object DataAdminScreenLambdas {
    /**
     * The back icon sets a content description because it has no text beside it. The button icons
     * pass null because their labels already name the action.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
            tint = WarmDarkText,
        )
    }

    /**
     * The RowScope receiver lets this value be passed straight into a button's content slot, where
     * the icon, spacer and text are laid out in a row.
     */
    internal val importPlayersButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Person,
            contentDescription = null,
            tint = Color.White,
        )
        Spacer(Modifier.width(8.dp))
        Text("Import Players from CSV", color = Color.White, fontWeight = FontWeight.Bold)
    }

    internal val importDrillsButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.FitnessCenter,
            contentDescription = null,
            tint = Color.White,
        )
        Spacer(Modifier.width(8.dp))
        Text("Import Drills from CSV", color = Color.White, fontWeight = FontWeight.Bold)
    }

    /**
     * No tint is set here, so the icon takes the enclosing button's ambient content color, while
     * the text is fixed to PitchGreenPrimary. The two can therefore differ in color.
     */
    internal val playerTemplateButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(4.dp))
        Text("Player Template", color = PitchGreenPrimary)
    }

    internal val drillTemplateButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(4.dp))
        Text("Drill Template", color = PitchGreenPrimary)
    }
}
