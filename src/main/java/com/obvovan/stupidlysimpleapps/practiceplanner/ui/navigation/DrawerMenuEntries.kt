/*
 * Provides navigation drawer entries as separate composable lambdas, one for an entry's text and
 * one for its icon, so a caller can place each in its own slot of an item layout. Every label is
 * bold, and only the create-team pair sets an explicit colour. Every icon passes a null
 * contentDescription, so accessibility services skip the icons and the paired label alone names
 * each entry.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.FileUpload
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary

/**
 * Entries come in pairs: each ...Label is a text label and the ...Icon after it is its icon. Keep
 * that pairing when adding or reordering entries.
 */
object DrawerMenuEntries {

    /**
     * The fixed pitchGreenPrimary colour matches the tint on createTeamIcon, which sets this entry
     * apart.
     * Labels without a colour take the surrounding content colour.
     */
    internal val createTeamLabel: @Composable (() -> Unit) = {
        Text(
            "Create New Team",
            color = pitchGreenPrimary,
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * This is the only icon here with an explicit tint; the other icons take the local content
     * colour, as their labels do.
     */
    internal val createTeamIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Add,
            contentDescription = null,
            tint = pitchGreenPrimary
        )
    }

    internal val homeDashboardLabel: @Composable (() -> Unit) = {
        Text(
            "Home Dashboard",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The null contentDescription works only while homeDashboardLabel is shown beside this icon;
     * an icon shown on its own would give screen readers nothing to announce.
     */
    internal val homeDashboardIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Home,
            contentDescription = null
        )
    }

    internal val archivedPracticesLabel: @Composable (() -> Unit) = {
        Text(
            "Archived Practices",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * The History glyph stands for past practices; like every icon here it carries no text of its
     * own, so the label does the naming.
     */
    internal val archivedPracticesIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.History,
            contentDescription = null
        )
    }

    internal val manageTeamsLabel: @Composable (() -> Unit) = {
        Text(
            "Manage Teams",
            fontWeight = FontWeight.Bold
        )
    }

    internal val manageTeamsIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Groups,
            contentDescription = null
        )
    }

    internal val managePlayersLabel: @Composable (() -> Unit) = {
        Text(
            "Manage Players",
            fontWeight = FontWeight.Bold
        )
    }

    internal val managePlayersIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Person,
            contentDescription = null
        )
    }

    /**
     * The ampersand is plain text in a Kotlin string literal and needs no escaping; Text renders
     * it as written.
     */
    internal val manageCoachesLabel: @Composable (() -> Unit) = {
        Text(
            "Manage Coaches & Staff",
            fontWeight = FontWeight.Bold
        )
    }

    internal val manageCoachesIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Badge,
            contentDescription = null
        )
    }

    /**
     * The visible text says Drill Categories, while this property and its icon use the shorter
     * name manageCategories; search by property name when locating this entry.
     */
    internal val manageCategoriesLabel: @Composable (() -> Unit) = {
        Text(
            "Manage Drill Categories",
            fontWeight = FontWeight.Bold
        )
    }

    internal val manageCategoriesIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.Category,
            contentDescription = null
        )
    }

    internal val importExportDataLabel: @Composable (() -> Unit) = {
        Text(
            "Import & Export Data",
            fontWeight = FontWeight.Bold
        )
    }

    /**
     * A single FileUpload glyph covers both directions, import and export; only
     * importExportDataLabel tells them apart.
     */
    internal val importExportDataIcon: @Composable (() -> Unit) = {
        Icon(
            Icons.Filled.FileUpload,
            contentDescription = null
        )
    }
}
