package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Holds every argument so screenContent can be run again with the same values. The three stored
 * changed values are always forwarded as captured, while changedFlags is taken fresh from each
 * invoke call.
 */
private class PlannerScreenInvoker(
	private val viewModel: PracticePlannerViewModel,
	private val uiState: PlannerUiState,
	private val onDrillOpened: (Any?) -> Unit,
	private val onDrillSelectedOnly: (Any?) -> Unit,
	private val onPlanCleared: () -> Unit,
	private val onDrillMinutesChanged: (Any?, Any?) -> Unit,
	private val onDrillMoved: (Any?, Any?) -> Unit,
	private val onCoachNotesChanged: (Any?) -> Unit,
	private val onLivePracticeStarted: () -> Unit,
	private val onPracticeDateChanged: (Any?) -> Unit,
	private val onDrillEditRequested: (Any?) -> Unit,
	private val onDrillCreateRequested: () -> Unit,
	private val onHistoryOpened: () -> Unit,
	private val onFavoritesOpened: () -> Unit,
	private val changed: Int,
	private val changedTwo: Int,
	private val changedThree: Int,
) : (Composer, Int) -> Unit {
	override fun invoke(
		composer: Composer,
		changedFlags: Int,
	) {
		screenContent(
			viewModel,
			uiState,
			onDrillOpened,
			onDrillSelectedOnly,
			onPlanCleared,
			onDrillMinutesChanged,
			onDrillMoved,
			onCoachNotesChanged,
			onLivePracticeStarted,
			onPracticeDateChanged,
			onDrillEditRequested,
			onDrillCreateRequested,
			onHistoryOpened,
			onFavoritesOpened,
			changed,
			changedTwo,
			changedThree,
			composer,
			changedFlags,
		)
	}
}

/**
 * Draws the planner content again with the composer the invoker was handed. The callbacks keep
 * their order: drill opened, drill selected, clear all, minutes changed, drill moved, notes
 * changed, live practice started, date changed, drill edited, drill created, history, favorites.
 * The three stored changed values only described the captured arguments, so they are not needed
 * to draw the content once more.
 */
private fun screenContent(
	viewModel: PracticePlannerViewModel,
	uiState: PlannerUiState,
	onDrillOpened: (Any?) -> Unit,
	onDrillSelectedOnly: (Any?) -> Unit,
	onPlanCleared: () -> Unit,
	onDrillMinutesChanged: (Any?, Any?) -> Unit,
	onDrillMoved: (Any?, Any?) -> Unit,
	onCoachNotesChanged: (Any?) -> Unit,
	onLivePracticeStarted: () -> Unit,
	onPracticeDateChanged: (Any?) -> Unit,
	onDrillEditRequested: (Any?) -> Unit,
	onDrillCreateRequested: () -> Unit,
	onHistoryOpened: () -> Unit,
	onFavoritesOpened: () -> Unit,
	changed: Int,
	changedTwo: Int,
	changedThree: Int,
	composer: Composer,
	changedFlags: Int,
) {
	val content: @Composable () -> Unit = {
		PlannerScreenContent(
			viewModel, uiState, onDrillOpened, onDrillSelectedOnly, onPlanCleared, onDrillMinutesChanged,
			onDrillMoved, onCoachNotesChanged, onLivePracticeStarted, onPracticeDateChanged,
			onDrillEditRequested, onDrillCreateRequested, onHistoryOpened, onFavoritesOpened,
		)
	}
	// A composable lambda is compiled to a function of the composer and its changed flags.
	@Suppress("UNCHECKED_CAST")
	(content as (Composer, Int) -> Unit)(composer, changedFlags)
}
