/*
 * Renders drill statistics from DrillStatsViewModel's uiState and lets the user share parts of
 * them as images. Three sections are drawn through StatsSection, which records each card into its
 * own remembered GraphicsLayer every time the card draws. The share dialog receives those layers,
 * and drillStatsScreenShareSection later converts the chosen layer into a bitmap in a coroutine. A
 * section can therefore only be shared after it has been drawn at least once. The recency list is
 * filtered locally by a remembered RecencyFilter, without a trip back to the view model.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.DarkForestGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.getCategoryColor
import com.obvovan.stupidlysimpleapps.practiceplanner.util.ShareUtils
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The drill stats tab: high-level counts, the most frequent drills, the category distribution and
 * every drill by recency, filtered by RecencyFilter. The first three sections are recorded into
 * graphics layers so the share dialog can send any of them as an image.
 */
@Composable
fun DrillStatsScreen(
    viewModel: DrillStatsViewModel,
    activeTeamName: String,
    onNavigateToEditDrill: (Int) -> Unit,
    onNavigateBack: () -> Unit = {}
) {
    // The by delegate reads uiState.value, so every new state from the view model recomposes the
    // whole screen.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This stays a MutableState object rather than a delegate, because DrillStatsShareContent
    // receives it and can close the dialog itself.
    val showShareModal = remember { mutableStateOf(false) }
    // The filter is local UI state and goes back to ALL when the screen leaves composition.
    var recencyFilter by remember { mutableStateOf(RecencyFilter.ALL) }
    // The three layers are remembered for the lifetime of the screen; StatsSection fills them on
    // each draw, and the share path reads whatever they last recorded.
    val highLevelGraphicsLayer = rememberGraphicsLayer()
    val frequentGraphicsLayer = rememberGraphicsLayer()
    val categoryGraphicsLayer = rememberGraphicsLayer()

    // The view model lists never-run drills first, then the oldest last use; "Recently Run" shows
    // the drills that ran, newest first.
    val recencyDrills = when (recencyFilter) {
        RecencyFilter.ALL -> uiState.drillRecencyList
        RecencyFilter.NEVER_RUN -> uiState.drillRecencyList.filter { it.lastUsedDate == null }
        // NEVER_RUN keeps the view model's order. RECENTLY_RUN drops the never-run drills and puts
        // the latest date first, so runs on an earlier day X and a later day Y come out as Y, X.
        RecencyFilter.RECENTLY_RUN -> uiState.drillRecencyList.filter { it.lastUsedDate != null }.sortedByDescending { it.lastUsedDate }
    }

    Column(modifier = Modifier.fillMaxSize().background(WarmBackground)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 8.dp, top = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Drill Analytics", color = WarmDarkText, style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold))
            Spacer(Modifier.weight(1f))
            IconButton(onClick = { viewModel.refreshStats() }) { RefreshStatsIcon() }
            IconButton(onClick = { showShareModal.value = true }) { ShareAnalyticsIcon() }
        }

        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The sections below still render while loading, showing whatever values uiState
            // currently holds.
            if (uiState.isLoading) {
                Text("Loading stats...", color = WarmSecondaryText)
            }

            // The header lambda runs in RowScope and the body in ColumnScope, both supplied by
            // StatsSection.
            StatsSection(highLevelGraphicsLayer, header = { HighLevelStatsLabel() }) {
                StatRow("Practices", uiState.totalPracticesCount.toString())
                StatRow("Drills in bank", uiState.drillsInBankCount.toString())
                StatRow("Total drill runs", uiState.totalDrillRunsCount.toString())
                StatRow("Top category", "${uiState.topCategoryName} (${uiState.topCategoryRunCount} runs)")
            }

            StatsSection(frequentGraphicsLayer, header = { MostFrequentDrillsLabel() }) {
                if (uiState.topFrequentDrills.isEmpty()) {
                    Text("No drills have been run yet.", color = WarmSecondaryText)
                }
                // The rank comes from the list position plus one, and a fixed 28 dp width keeps
                // the names aligned between "9." and "10.".
                uiState.topFrequentDrills.forEachIndexed { index, drill ->
                    DrillStatRow(drill, onNavigateToEditDrill, leading = {
                        Text("${index + 1}.", color = WarmSecondaryText, modifier = Modifier.width(28.dp))
                    })
                }
            }

            StatsSection(categoryGraphicsLayer, header = { CategoryDistributionLabel() }) {
                if (uiState.categoryDistribution.isEmpty()) {
                    Text("No categories yet.", color = WarmSecondaryText)
                }
                uiState.categoryDistribution.forEach { category ->
                    Column(modifier = Modifier.padding(vertical = 4.dp)) {
                        Row {
                            Text(category.categoryName, color = WarmDarkText, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.weight(1f))
                            // roundToInt rounds half up here, so 33.5 shows as "34%" and 33.4
                            // shows as "33%".
                            Text("${category.runCount} runs · ${category.percentage.roundToInt()}%", color = WarmSecondaryText)
                        }
                        // The percentage is scaled to the indicator's 0 to 1 range, so 40 becomes
                        // a bar filled to 0.4.
                        LinearProgressIndicator(
                            progress = { category.percentage / 100f },
                            modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                            color = getCategoryColor(category.categoryName)
                        )
                    }
                }
            }

            // The horizontal scroll lets the three chips stay reachable on screens too narrow to
            // fit them.
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                FilterChip(
                    selected = recencyFilter == RecencyFilter.ALL,
                    onClick = { recencyFilter = RecencyFilter.ALL },
                    label = { AllDrillsText() },
                    colors = FilterChipDefaults.filterChipColors(selectedContainerColor = DarkForestGreen, selectedLabelColor = Color.White)
                )
                FilterChip(
                    selected = recencyFilter == RecencyFilter.NEVER_RUN,
                    onClick = { recencyFilter = RecencyFilter.NEVER_RUN },
                    label = { NeverRunText() },
                    colors = FilterChipDefaults.filterChipColors(selectedContainerColor = DarkForestGreen, selectedLabelColor = Color.White)
                )
                FilterChip(
                    selected = recencyFilter == RecencyFilter.RECENTLY_RUN,
                    onClick = { recencyFilter = RecencyFilter.RECENTLY_RUN },
                    label = { RecentlyRunText() },
                    colors = FilterChipDefaults.filterChipColors(selectedContainerColor = DarkForestGreen, selectedLabelColor = Color.White)
                )
            }
            // A plain Column with forEach is used here because the parent already scrolls
            // vertically, and a LazyColumn nested inside verticalScroll in the same direction
            // throws at measure time.
            Column {
                recencyDrills.forEach { drill ->
                    DrillStatRow(drill, onNavigateToEditDrill, trailing = {
                        if (drill.lastUsedDate == null) {
                            Surface(color = MaterialTheme.colorScheme.errorContainer, shape = RoundedCornerShape(8.dp)) { NeverRunBadge() }
                        } else {
                            Text("Last run ${drill.lastUsedDate}", color = WarmSecondaryText, style = MaterialTheme.typography.labelSmall)
                        }
                    })
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }

    if (showShareModal.value) {
        AlertDialog(
            onDismissRequest = { showShareModal.value = false },
            title = { ShareDrillAnalyticsLabel() },
            text = {
                DrillStatsShareContent(
                    showShareModal = showShareModal,
                    scope = scope,
                    highLevelGraphicsLayer = highLevelGraphicsLayer,
                    frequentGraphicsLayer = frequentGraphicsLayer,
                    categoryGraphicsLayer = categoryGraphicsLayer,
                    activeTeamName = activeTeamName,
                    context = context
                )
            },
            confirmButton = { EmptyPlaceholder() },
            dismissButton = { TextButton(onClick = { showShareModal.value = false }) { CancelLabel() } }
        )
    }
}

/**
 * A card with a dark header row; the whole card is recorded into graphicsLayer each time it draws.
 */
@Composable
private fun StatsSection(
    graphicsLayer: GraphicsLayer,
    header: @Composable RowScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .drawWithContent {
                // drawContent runs only inside record, so the card's pixels go into the layer and
                // drawLayer then puts them on screen; without drawLayer the card would record but
                // show nothing.
                graphicsLayer.record { this@drawWithContent.drawContent() }
                drawLayer(graphicsLayer)
            },
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White)
    ) {
        // The header row gets the dark background across the full width, while the body column
        // only gets padding.
        Row(modifier = Modifier.fillMaxWidth().background(DarkForestGreen).padding(horizontal = 12.dp, vertical = 8.dp), content = header)
        Column(modifier = Modifier.padding(12.dp), content = content)
    }
}

/**
 * The weighted spacer pushes the bold value to the right edge, whatever the length of the label.
 */
@Composable
private fun StatRow(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 3.dp)) {
        Text(label, color = WarmSecondaryText)
        Spacer(Modifier.weight(1f))
        Text(value, color = WarmDarkText, fontWeight = FontWeight.Bold)
    }
}

/**
 * One drill with its category and run count; tapping it opens the drill in the editor.
 */
@Composable
private fun DrillStatRow(
    drill: DrillStatItem,
    onNavigateToEditDrill: (Int) -> Unit,
    trailing: @Composable () -> Unit = { Text("${drill.runCount}x", color = WarmDarkText, fontWeight = FontWeight.Bold) },
    leading: @Composable () -> Unit = {}
) {
    // clickable comes before padding, so the padded area also responds to taps and the whole row
    // opens the drill editor with drill.drillId.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { onNavigateToEditDrill(drill.drillId) }.padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // leading is empty by default; the most-frequent list passes its rank number here.
        leading()
        Column(modifier = Modifier.weight(1f)) {
            Text(drill.drillName, color = WarmDarkText, fontWeight = FontWeight.Bold)
            Surface(color = getCategoryColor(drill.category), shape = RoundedCornerShape(6.dp)) {
                DrillStatCategoryLabel(drill)
            }
        }
        // By default trailing shows the run count, so a drill run 5 times ends with "5x".
        trailing()
    }
}

/**
 * Shares one recorded section as an image: 0 = summary, 1 = most used drills, 2 = categories.
 * If the layer cannot be turned into a bitmap, only the text is shared.
 */
internal fun drillStatsScreenShareSection(
    scope: CoroutineScope,
    highLevelGraphicsLayer: GraphicsLayer,
    frequentGraphicsLayer: GraphicsLayer,
    categoryGraphicsLayer: GraphicsLayer,
    activeTeamName: String?,
    context: Context,
    section: Int
) {
    // Any section other than 0 or 1 falls to the category layer, so both 2 and 5 share the
    // categories.
    val (graphicsLayer, title) = when (section) {
        0 -> highLevelGraphicsLayer to "Summary Stats"
        1 -> frequentGraphicsLayer to "Top Used Drills"
        else -> categoryGraphicsLayer to "Top Used Categories"
    }
    // A null team name is written as "Practice Team" in the share text.
    val shareText = "📊 Drill Analytics - $title\nTeam: ${activeTeamName ?: "Practice Team"}\nGenerated with Practice Planner App"
    // toImageBitmap suspends, so the conversion and the share run in a coroutine in the passed
    // scope.
    scope.launch {
        try {
            val bitmap = graphicsLayer.toImageBitmap().asAndroidBitmap()
            ShareUtils.shareBitmapWithText(context, bitmap, shareText, "Share Drill Analytics")
        } catch (e: Exception) {
            // Any exception, whether from the conversion or from the first share call, leads to a
            // second share with a null bitmap, which carries only the text.
            ShareUtils.shareBitmapWithText(context, null, shareText, "Share Drill Analytics")
        }
    }
}
