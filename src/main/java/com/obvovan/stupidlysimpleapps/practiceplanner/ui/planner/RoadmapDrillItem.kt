/*
 * Renders one planned drill as a card in a lazy list that can be dragged, tapped and long-pressed.
 * The class holds the drill list, the UI state and the shared drag state, and its invoke extension
 * on LazyItemScope is called once per drill index. Every item reads the dragged index and drag
 * offset during composition, works out which slot the dragged card points at, and shifts itself by
 * one item height to open a gap there. The drag itself is handled inside DrillCardBody, which
 * receives the same mutable states and onMoveDrill. A tap opens or selects the drill, and a long
 * press shows a peek dialog.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

/**
 * A single drill item in the roadmap list.
 */
class RoadmapDrillItem(
    private val items: List<com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannedDrill>,
    private val uiState: com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannerUiState,
    private val lazyListState: androidx.compose.foundation.lazy.LazyListState,
    private val itemHeightPx: Float,
    private val onDrillSelected: (com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannedDrill?) -> Unit,
    private val draggedIndexState: androidx.compose.runtime.MutableState<Int?>,
    private val dragOffsetYState: androidx.compose.runtime.MutableFloatState,
    private val onSelectDrillOnly: (com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannedDrill?) -> Unit,
    private val listViewportYState: androidx.compose.runtime.MutableFloatState,
    private val dragTouchYState: androidx.compose.runtime.MutableFloatState,
    private val onMoveDrill: (Int, Int) -> Unit,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val onDurationChanged: (com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannedDrill, Int?) -> Unit,
    private val drillToDeleteFromPlanState: androidx.compose.runtime.MutableState<com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.PlannedDrill?>
) {
    @androidx.compose.runtime.Composable
    operator fun androidx.compose.foundation.lazy.LazyItemScope.invoke(index: Int) {
        // The index must be within items, and drill index i appears at list index i + 3 in
        // lazyListState.
        val drill = items[index]
        
        // The peek flag is remembered per item composition, so each card controls only its own
        // dialog.
        val showPeekOverlay = androidx.compose.runtime.remember { androidx.compose.runtime.mutableStateOf(false) }
        val isSelected = drill.temporaryId == uiState.selectedDrillTemporaryId
        val draggingIndex = draggedIndexState.value
        
        val isDragged = draggingIndex == index
        
        // If no available drill matches by id, this falls back to a case-insensitive name match,
        // so baseDrill can still be null.
        val baseDrill = uiState.availableDrills.find { d -> d.id == drill.baseDrillId } 
            ?: uiState.availableDrills.find { d -> d.drillName.equals(drill.name, ignoreCase = true) }

        // A missing or blank category is shown as "General".
        val category = baseDrill?.category?.takeIf { it.isNotBlank() } ?: "General"
        val hasDescription = !drill.customNotes.isNullOrBlank() || baseDrill?.description.isNullOrBlank().not()
        // Custom notes take precedence over the base drill's description, and the text is empty
        // when neither exists.
        val description = if (!drill.customNotes.isNullOrBlank()) drill.customNotes!! else baseDrill?.description ?: ""

        // Calculate the slot the dragged item currently points at
        var targetSlotIndex = index
        if (draggingIndex != null) {
            val listInfo = lazyListState.layoutInfo
            val visibleItems = listInfo.visibleItemsInfo
            // The planned drills start at list index 3
            val draggedItemVisible = visibleItems.find { it.index == draggingIndex + 3 }
            
            if (draggedItemVisible != null) {
                // This is the dragged card's centre in viewport pixels: with offset 300, size 120
                // and drag offset 150, it is 300 + 60 + 150 = 510.
                val draggedCenterY = draggedItemVisible.offset + (draggedItemVisible.size / 2f) + dragOffsetYState.floatValue
                // Visible entries below list index 3 are not drills, so they can never be the
                // hover target.
                val hoveredItem = visibleItems.find { 
                    it.index >= 3 && 
                    draggedCenterY >= it.offset && 
                    draggedCenterY <= it.offset + it.size 
                }
                
                // A hovered entry at list index 5 maps to slot 2. If the centre falls in a gap
                // between cards, it resolves to the first or last slot depending on which side of
                // the card's resting offset it lies.
                targetSlotIndex = if (hoveredItem != null) {
                    (hoveredItem.index - 3).coerceIn(0, uiState.plannedDrills.size - 1)
                } else if (draggedCenterY < draggedItemVisible.offset) {
                    // Above the planned drills
                    0
                } else {
                    // Below the planned drills
                    uiState.plannedDrills.size - 1
                }
            } else {
                // The dragged item is off-screen: estimate the target slot index
                // from how many item heights the drag offset covers.
                val deltaSlots = kotlin.math.round(dragOffsetYState.floatValue / itemHeightPx).toInt()
                // With a drag offset of 260 px and an item height of 100 px, round(2.6) = 3, so a
                // drag from index 1 targets slot 4, clamped to the last slot.
                targetSlotIndex = (draggingIndex + deltaSlots).coerceIn(0, uiState.plannedDrills.size - 1)
            }
        }

        // Reactive displacement based on swap progress (or projected progress)
        val targetDisplacement = when {
            // The dragged card and every card while no drag is active stay at rest.
            draggingIndex == null || index == draggingIndex -> 0f
            draggingIndex < targetSlotIndex -> {
                // When dragging down from 1 to 3, cards 2 and 3 move up one height to fill the
                // vacated slot.
                if (index in (draggingIndex + 1)..targetSlotIndex) -itemHeightPx else 0f
            }
            draggingIndex > targetSlotIndex -> {
                // When dragging up from 3 to 1, cards 1 and 2 move down one height to make room.
                if (index in targetSlotIndex until draggingIndex) itemHeightPx else 0f
            }
            else -> 0f
        }

        // The non-bouncy spring animates toward each new target, so neighbours slide smoothly
        // instead of jumping as the target slot changes.
        val animatedDisplacement by androidx.compose.animation.core.animateFloatAsState(
            targetValue = targetDisplacement,
            animationSpec = androidx.compose.animation.core.spring<Float>(
                dampingRatio = androidx.compose.animation.core.Spring.DampingRatioNoBouncy,
                stiffness = androidx.compose.animation.core.Spring.StiffnessMediumLow
            ),
            label = "slotDisplacement"
        )

        val displacement = when {
            // The dragged card uses the raw offset without animation, so it stays under the
            // finger.
            isDragged -> dragOffsetYState.floatValue
            else -> animatedDisplacement
        }

        // Visual index is what the user "sees" as the item identity
        val visualNumber = if (isDragged) targetSlotIndex + 1 else index + 1

        // A zIndex of 100 draws the dragged card above the neighbours it overlaps while they
        // shift.
        androidx.compose.material3.Card(
            modifier = androidx.compose.ui.Modifier
                .fillMaxWidth()
                .zIndex(if (isDragged) 100f else 0f)
                .graphicsLayer {
                    translationY = displacement
                    // Only the dragged card is enlarged by 2% to lift it visually.
                    if (isDragged) {
                        scaleX = 1.02f
                        scaleY = 1.02f
                    }
                }
                .pointerInput(drill.temporaryId) {
                    // The gesture detector is keyed on temporaryId, so it restarts when this slot
                    // shows a different drill.
                    detectTapGestures(
                        onTap = { onDrillSelected(drill) },
                        onLongPress = { showPeekOverlay.value = true }
                    )
                },
            shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp),
            colors = androidx.compose.material3.CardDefaults.cardColors(
                containerColor = androidx.compose.ui.graphics.Color.White
            ),
            elevation = androidx.compose.material3.CardDefaults.cardElevation(
                defaultElevation = if (isDragged) 12.dp else 2.dp
            ),
            border = androidx.compose.foundation.BorderStroke(
                width = if (isSelected || isDragged) 2.dp else 1.dp,
                color = if (isSelected || isDragged) com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent else androidx.compose.ui.graphics.Color(0xFFE8DFCE)
            )
        ) {
            // The body receives onSelectDrillOnly as its selection callback and onDrillSelected as
            // onOpenDetail. A delete request only records the drill in drillToDeleteFromPlanState
            // for the caller to act on.
            com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner.components.DrillCardBody(
                category = category,
                hasDescription = hasDescription,
                description = description,
                plannedDrill = drill,
                index = index,
                uiState = uiState,
                onDrillSelected = onSelectDrillOnly,
                draggedIndexState = draggedIndexState,
                dragOffsetYState = dragOffsetYState,
                listViewportYState = listViewportYState,
                dragTouchYState = dragTouchYState,
                lazyListState = lazyListState,
                itemHeightPx = itemHeightPx,
                onMoveDrill = onMoveDrill,
                coroutineScope = coroutineScope,
                visualNumber = visualNumber,
                onDurationChanged = onDurationChanged,
                onOpenDetail = onDrillSelected,
                onDeleteRequest = { drillToDeleteFromPlanState.value = it }
            )
        }

        // A long press opens the peek overlay, and dismissing the dialog clears the flag.
        if (showPeekOverlay.value) {
            // Turning off the platform default width lets the overlay size itself freely.
            androidx.compose.ui.window.Dialog(
                onDismissRequest = { showPeekOverlay.value = false },
                properties = androidx.compose.ui.window.DialogProperties(
                    usePlatformDefaultWidth = false
                )
            ) {
                // A new overlay object is built on each composition and invoked immediately as a
                // composable.
                PlannedDrillPeekOverlay(showPeekOverlay, drill, baseDrill, index)()
            }
        }
    }
}
