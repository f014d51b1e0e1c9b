/*
 * Renders one planned drill row of the roadmap and connects its drag handle to a drag-to-reorder
 * flow whose state the list owns. That shared state is draggedIndexState, dragOffsetYState,
 * listViewportYState and dragTouchYState. Four handler objects, one each for the start, move, end
 * and cancel of a gesture, read and write it, and each gets only the pieces it needs. The card
 * keeps local state of its own as well. HandleScreenYTracker updates the handle's Y on each
 * layout, and the move and start handlers read it. The minutes field holds its own text and
 * reports each edit through onDurationChanged. Taps on the name column or on the description open
 * the detail view. The delete icon passes the drill to onDeleteRequest.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.DragIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.DragMoveHandler
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.DragReleaseHandler
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.DragResetHandler
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.DrillDragStartHandler
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.DrillRowContent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.HandleScreenYTracker
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannedDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannerUiState
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText
import kotlinx.coroutines.CoroutineScope

/**
 * Body of a roadmap drill card: drag handle, position, name, category, coaches, minutes and the
 * remove button, with the description row below when there is one. Dragging the handle moves
 * the card; the drop is reported through onMoveDrill by DragReleaseHandler.
 */
@Composable
internal fun DrillCardBody(
    category: String,
    hasDescription: Boolean,
    description: String,
    plannedDrill: PlannedDrill,
    index: Int,
    uiState: PlannerUiState,
    onDrillSelected: (PlannedDrill?) -> Unit,
    draggedIndexState: MutableState<Int?>,
    dragOffsetYState: MutableFloatState,
    listViewportYState: MutableFloatState,
    dragTouchYState: MutableFloatState,
    lazyListState: LazyListState,
    itemHeightPx: Float,
    onMoveDrill: (Int, Int) -> Unit,
    coroutineScope: CoroutineScope,
    visualNumber: Int,
    onDurationChanged: (PlannedDrill, Int?) -> Unit,
    onOpenDetail: (PlannedDrill?) -> Unit,
    onDeleteRequest: (PlannedDrill) -> Unit
) {
    // Window Y of this card's handle, which the drag handlers need to work in list space.
    val handleScreenY = remember { mutableFloatStateOf(0f) }
    // Reset whenever the stored minutes change, e.g. when the view model raises 0 to 1.
    var durationText by remember(plannedDrill.temporaryId, plannedDrill.durationMinutes) {
        // The field starts from the stored minutes. Edits then change only this local text until a
        // key changes. If the user pastes "12a345", the non-digits are dropped and the text is cut
        // to three digits, leaving "123".
        mutableStateOf(plannedDrill.durationMinutes.toString())
    }

    // The top row holds the handle, badge, text column, minutes field and delete icon. The
    // optional description row goes below it.
    Column(modifier = Modifier.fillMaxWidth()) {
        // The bottom padding is dropped when a description follows, so the description sits
        // directly under the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = if (hasDescription) 0.dp else 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The gesture restarts when the row moves or the list size changes, so the handlers
            // never work with a stale index; a change of selection alone keeps a drag running.
            Icon(
                imageVector = Icons.Default.DragIndicator,
                contentDescription = "Drag ${plannedDrill.name}",
                tint = WarmSecondaryText,
                modifier = Modifier
                    .size(40.dp)
                    .onGloballyPositioned(HandleScreenYTracker(handleScreenY))
                    .pointerInput(plannedDrill.temporaryId, index, uiState.plannedDrills.size) {
                        // The handlers are built when the pointer block starts. Each keeps the
                        // uiState and index from that composition until one of the pointerInput
                        // keys changes. The start handler also gets a callback that selects this
                        // drill.
                        detectDragGestures(
                            onDragStart = DrillDragStartHandler(
                                uiState, index, { onDrillSelected(plannedDrill) }, plannedDrill,
                                draggedIndexState, dragOffsetYState, handleScreenY, listViewportYState, dragTouchYState
                            ),
                            onDragEnd = DragReleaseHandler(
                                lazyListState, uiState, itemHeightPx, onMoveDrill, coroutineScope,
                                draggedIndexState, dragOffsetYState, dragTouchYState
                            ),
                            onDragCancel = DragResetHandler(draggedIndexState, dragOffsetYState, dragTouchYState),
                            onDrag = DragMoveHandler(lazyListState, dragOffsetYState, handleScreenY, listViewportYState, dragTouchYState)
                        )
                    }
                    .padding(8.dp)
            )
            // The badge shows visualNumber, which is passed in separately from index, so the
            // number shown is not computed from the list position here.
            Surface(shape = CircleShape, color = SlateBlueAccent) {
                Text(
                    text = "$visualNumber",
                    modifier = Modifier.padding(horizontal = 9.dp, vertical = 3.dp),
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
            }
            // Only this column and the description row open the detail view. The handle, the
            // minutes field and the delete icon each handle their own input.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 10.dp)
                    .clickable { onOpenDetail(plannedDrill) }
            ) {
                // Long names are cut to two lines and end in an ellipsis, so the row height stays
                // bounded.
                Text(
                    text = plannedDrill.name,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.Bold,
                    color = WarmDarkText,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Text(category, style = MaterialTheme.typography.labelSmall, color = WarmSecondaryText)
                // The line appears when either coach is set, and a missing coach prints as empty.
                // A lead with no setup coach shows "Lead: <name> | Setup: ".
                if (!plannedDrill.leadCoach.isNullOrBlank() || !plannedDrill.setupCoach.isNullOrBlank()) {
                    Text(
                        text = "Lead: ${plannedDrill.leadCoach.orEmpty()} | Setup: ${plannedDrill.setupCoach.orEmpty()}",
                        style = MaterialTheme.typography.labelSmall,
                        color = WarmSecondaryText
                    )
                }
            }
            // Only digits are kept; a blank field is reported as null and leaves the minutes as they are.
            OutlinedTextField(
                value = durationText,
                onValueChange = { text ->
                    val digits = text.filter { it.isDigit() }.take(3)
                    durationText = digits
                    onDurationChanged(plannedDrill, digits.toIntOrNull())
                },
                modifier = Modifier.width(84.dp),
                label = { Text("Min") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
            )
            // Deletion is only requested here. The drill is handed to onDeleteRequest and is not
            // removed by this card.
            IconButton(onClick = { onDeleteRequest(plannedDrill) }) {
                Icon(Icons.Default.Delete, contentDescription = "Remove ${plannedDrill.name}", tint = WarmSecondaryText)
            }
        }
        if (hasDescription) {
            // DrillRowContent is built with the description, the detail-opening callback and the
            // drill, then invoked in place with ().
            DrillRowContent(description, { onOpenDetail(plannedDrill) }, plannedDrill)()
        }
    }
}
