package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText

// The drill bank's fixed pieces, held by DrillBankScreenLambdas. None of them
// captures anything, so each INSTANCE is shared by every composition.

/** Leading icon of the search field. */
internal object DrillBankSearchIcon {
    val INSTANCE: @Composable () -> Unit = @Composable { Icon(Icons.Default.Search, contentDescription = null, tint = WarmSecondaryText) }
}

/** Search field placeholder. */
internal object DrillBankSearchPlaceholder {
    val INSTANCE: @Composable () -> Unit = @Composable { Text("Search drills...") }
}

/** Content of the search clear button, shown only while a query is typed. */
internal object DrillBankClearSearchIcon {
    val INSTANCE: @Composable () -> Unit = @Composable { Icon(Icons.Default.Clear, contentDescription = "Clear search") }
}

/** Content of the floating "New Drill" button. */
internal object DrillBankNewDrillButtonContent {
    val INSTANCE: @Composable RowScope.() -> Unit = @Composable {
        Icon(Icons.Default.Add, contentDescription = null)
        Spacer(Modifier.width(8.dp))
        Text("New Drill", fontWeight = FontWeight.Bold)
    }
}

/** Confirm button of the delete dialog; the error color marks it as destructive. */
internal object DrillBankDeleteConfirmLabel {
    val INSTANCE: @Composable RowScope.() -> Unit = @Composable { Text("Delete", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold) }
}

/** Dismiss button of the delete dialog. */
internal object DrillBankDeleteCancelLabel {
    val INSTANCE: @Composable RowScope.() -> Unit = @Composable { Text("Cancel", color = WarmDarkText) }
}

/** Title of the delete dialog. */
internal object DrillBankDeleteDialogTitle {
    val INSTANCE: @Composable () -> Unit = @Composable { Text("Delete Drill?", color = WarmDarkText, fontWeight = FontWeight.Bold) }
}

/** Drill card: "Add to Plan" button content. */
internal object DrillCardAddToPlanButtonContent {
    val INSTANCE: @Composable RowScope.() -> Unit = @Composable {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("Add to Plan", color = Color.White, fontWeight = FontWeight.Bold)
    }
}

/** Drill card: "Edit" button content. */
internal object DrillCardEditButtonContent {
    val INSTANCE: @Composable RowScope.() -> Unit = @Composable {
        Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("Edit")
    }
}

/** Drill card: favorite icon of a drill that is a favorite. */
internal object DrillCardFavoriteIcon {
    val INSTANCE: @Composable () -> Unit = @Composable { Icon(Icons.Default.Favorite, contentDescription = "Remove from favorites", tint = Color(0xFFC62828)) }
}

/** Drill card: "Delete" button content. */
internal object DrillCardDeleteButtonContent {
    val INSTANCE: @Composable RowScope.() -> Unit = @Composable {
        Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(4.dp))
        Text("Delete")
    }
}

/** Drill card: favorite icon of a drill that is not a favorite. */
internal object DrillCardNotFavoriteIcon {
    val INSTANCE: @Composable () -> Unit = @Composable { Icon(Icons.Default.FavoriteBorder, contentDescription = "Add to favorites", tint = PitchGreenPrimary) }
}
