/*
 * Builds the drill bank tab from the view model's UI state: a search field, filter chips, a drill
 * list, a button for a new drill and a delete confirmation. Every filter or search change goes to
 * the view model, and the screen only shows the drills and flags it gets back. The drillToDelete
 * state links a card's delete button to the dialog that finally calls deleteDrill. DrillCard lays
 * out one drill and reports each action through its callbacks. Add to Plan passes only an id,
 * which the screen resolves against the current list.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.components.MarkdownText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.DarkForestGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.getCategoryColor

/**
 * The drill bank tab: a search field, filter chips (all, favorites, one per category) and the
 * active team's drills. A drill card opens the editor, toggles the favorite, asks before deleting
 * and hands the drill to onDrillSelected for "Add to Plan"; with no onDrillSelected that button
 * does nothing.
 */
@Composable
fun DrillBankScreen(
    viewModel: DrillBankViewModel,
    onNavigateToCreateDrill: () -> Unit,
    onNavigateToEditDrill: (Int) -> Unit,
    onDrillSelected: ((Drill) -> Unit)? = null
) {
    // Kept as a State and read through .value. Lambdas that read it at click time therefore see
    // the latest state, not the state from when they were built.
    val uiState = viewModel.uiState.collectAsState()
    // Set by a card's delete button; the dialog below asks before the drill is deleted.
    val drillToDelete = remember { mutableStateOf<Drill?>(null) }
    // Looks the id up in the current drill list. If the drill is gone or no onDrillSelected was
    // given, the tap does nothing.
    val onAddToPractice: (Int) -> Unit = { id ->
        uiState.value.drills.find { it.id == id }?.let { onDrillSelected?.invoke(it) }
    }
    // True only when no category and no favorites filter are set. Favorites on with no category
    // gives false, so the All chip is not lit.
    val isAllSelected = uiState.value.selectedCategory == null && !uiState.value.showFavoritesOnly

    Box(modifier = Modifier.fillMaxSize().background(WarmBackground)) {
        Column(modifier = Modifier.fillMaxSize()) {
            Surface(modifier = Modifier.fillMaxWidth(), color = MaterialTheme.colorScheme.surfaceVariant) {
                Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                    // The field always shows the query stored in the view model. Each keystroke
                    // must come back through uiState before it appears.
                    OutlinedTextField(
                        value = uiState.value.searchQuery,
                        onValueChange = SearchQueryReference(viewModel),
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = DrillBankSearchPlaceholder.INSTANCE,
                        leadingIcon = DrillBankSearchIcon.INSTANCE,
                        trailingIcon = { SearchClearButton(uiState, viewModel)() },
                        singleLine = true
                    )
                    // Favorites and a category can be on together; the view model decides how
                    // they combine.
                    Row(
                        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(top = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // All clears both filters with two separate calls: first the category,
                        // then favorites.
                        FilterChip(
                            selected = isAllSelected,
                            onClick = {
                                viewModel.setSelectedCategory(null)
                                viewModel.setFavoritesFilter(false)
                            },
                            label = { AllDrillsLabel(isAllSelected)() },
                            colors = FilterChipDefaults.filterChipColors(selectedContainerColor = DarkForestGreen)
                        )
                        FilterChip(
                            selected = uiState.value.showFavoritesOnly,
                            onClick = { viewModel.toggleFavoritesFilter() },
                            label = { FavoritesLabel(uiState)() },
                            colors = FilterChipDefaults.filterChipColors(selectedContainerColor = DarkForestGreen)
                        )
                        // The match ignores case, so a selected "drills" lights the "Drills" chip.
                        // A null selection matches no category.
                        uiState.value.categories.forEach { category ->
                            val isSelected = uiState.value.selectedCategory.equals(category.name, ignoreCase = true)
                            FilterChip(
                                selected = isSelected,
                                // Tapping the selected category again clears the category filter.
                                onClick = { viewModel.setSelectedCategory(if (isSelected) null else category.name) },
                                label = { CategoryLabel(category, isSelected)() },
                                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = DarkForestGreen)
                            )
                        }
                    }
                }
            }

            // The message depends on the filters. A blank query (spaces count as blank) with All
            // selected says the bank is empty. Anything else says nothing matches.
            val drills = uiState.value.drills
            if (drills.isEmpty()) {
                Text(
                    text = if (uiState.value.searchQuery.isBlank() && isAllSelected) "No drills yet. Tap New Drill to add one." else "No drills match the current filters.",
                    modifier = Modifier.padding(24.dp),
                    color = WarmSecondaryText
                )
            }
            // The list is composed even when empty, below the message. The 88dp bottom padding
            // keeps the last card clear of the floating button.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 12.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The item count and the list given to the key, content-type and item helpers all
                // come from the same drills value read above.
                items(
                    count = drills.size,
                    key = KeyAt({ drill: Drill -> drill.id }, drills) as (Int) -> Any,
                    contentType = ContentTypeAt(NullContentType, drills),
                    itemContent = { index -> DrillItemContent(drills, uiState, onNavigateToEditDrill, onAddToPractice, viewModel, drillToDelete)(this, index) }
                )
            }
        }

        // Only navigates. The new drill is created on the other screen.
        ExtendedFloatingActionButton(
            onClick = onNavigateToCreateDrill,
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
            containerColor = PitchGreenPrimary,
            contentColor = Color.White,
            content = DrillBankNewDrillButtonContent.INSTANCE
        )
    }

    // Confirming deletes the drill and clears the state. Tapping outside or Cancel only clears it.
    // No container color is set, so the dialog uses the theme default.
    drillToDelete.value?.let { drill ->
        AlertDialog(
            onDismissRequest = { drillToDelete.value = null },
            title = DrillBankDeleteDialogTitle.INSTANCE,
            text = { Text("Are you sure you want to delete '${drill.drillName}' from your drill bank?", color = WarmDarkText) },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.deleteDrill(drill)
                        drillToDelete.value = null
                    },
                    content = DrillBankDeleteConfirmLabel.INSTANCE
                )
            },
            dismissButton = {
                TextButton(
                    onClick = { drillToDelete.value = null },
                    content = DrillBankDeleteCancelLabel.INSTANCE
                )
            }
        )
    }
}

/**
 * One drill of the bank: category, name, duration, the start of the description and the card's
 * actions. Tapping the card edits the drill; onAddToPractice receives the drill's id.
 */
@Composable
fun DrillCard(
    drill: Drill,
    onEdit: () -> Unit,
    onToggleFavorite: () -> Unit,
    onDelete: () -> Unit,
    onAddToPractice: (Int) -> Unit
) {
    // The whole card and the Edit button both call onEdit.
    Card(
        onClick = onEdit,
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The badge color comes from the raw category, which may be null. The text falls
                // back to "General" when the category is null or blank.
                Surface(color = getCategoryColor(drill.category), shape = RoundedCornerShape(6.dp)) {
                    Text(
                        text = drill.category?.takeIf { it.isNotBlank() } ?: "General",
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = Color.White,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
                    )
                }
                Spacer(Modifier.width(8.dp))
                // The duration is shown as stored with " mins" appended, so "15" becomes "15
                // mins". A null or blank value shows "10 mins".
                Text(
                    text = "${drill.defaultDuration?.takeIf { it.isNotBlank() } ?: "10"} mins",
                    color = WarmSecondaryText,
                    style = MaterialTheme.typography.labelMedium
                )
                Spacer(Modifier.weight(1f))
                // The icon is chosen by isFavorite, and each icon carries its own content
                // description for that state.
                IconButton(
                    onClick = onToggleFavorite,
                    content = if (drill.isFavorite) DrillCardFavoriteIcon.INSTANCE else DrillCardNotFavoriteIcon.INSTANCE
                )
            }
            Text(
                text = drill.drillName,
                color = WarmDarkText,
                style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
            )
            // Shown only when there is a non-blank description. It is cut to three lines with an
            // ellipsis.
            if (!drill.description.isNullOrBlank()) {
                MarkdownText(
                    text = drill.description,
                    modifier = Modifier.padding(top = 4.dp),
                    color = WarmSecondaryText,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis
                )
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Passes only the id. The screen's onAddToPractice resolves it against its current
                // list.
                Button(
                    onClick = { onAddToPractice(drill.id) },
                    colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary),
                    content = DrillCardAddToPlanButtonContent.INSTANCE
                )
                // The weighted spacer pushes Edit and Delete to the right end of the row.
                Spacer(Modifier.weight(1f))
                TextButton(
                    onClick = onEdit,
                    content = DrillCardEditButtonContent.INSTANCE
                )
                // Only reports the tap. The caller is responsible for asking before deleting.
                TextButton(
                    onClick = onDelete,
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    content = DrillCardDeleteButtonContent.INSTANCE
                )
            }
        }
    }
}
