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
	private val onFirst: (Any?) -> Unit,
	private val onSecond: (Any?) -> Unit,
	private val onThird: () -> Unit,
	private val onFourth: (Any?, Any?) -> Unit,
	private val onFifth: (Any?, Any?) -> Unit,
	private val onSixth: (Any?) -> Unit,
	private val onSeventh: () -> Unit,
	private val onEighth: (Any?) -> Unit,
	private val onNinth: (Any?) -> Unit,
	private val onTenth: () -> Unit,
	private val onEleventh: () -> Unit,
	private val onTwelfth: () -> Unit,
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
			onFirst,
			onSecond,
			onThird,
			onFourth,
			onFifth,
			onSixth,
			onSeventh,
			onEighth,
			onNinth,
			onTenth,
			onEleventh,
			onTwelfth,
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
	onFirst: (Any?) -> Unit,
	onSecond: (Any?) -> Unit,
	onThird: () -> Unit,
	onFourth: (Any?, Any?) -> Unit,
	onFifth: (Any?, Any?) -> Unit,
	onSixth: (Any?) -> Unit,
	onSeventh: () -> Unit,
	onEighth: (Any?) -> Unit,
	onNinth: (Any?) -> Unit,
	onTenth: () -> Unit,
	onEleventh: () -> Unit,
	onTwelfth: () -> Unit,
	changed: Int,
	changedTwo: Int,
	changedThree: Int,
	composer: Composer,
	changedFlags: Int,
) {
	val content: @Composable () -> Unit = {
		PlannerScreenContent(
			viewModel, uiState, onFirst, onSecond, onThird, onFourth, onFifth, onSixth,
			onSeventh, onEighth, onNinth, onTenth, onEleventh, onTwelfth,
		)
	}
	// A composable lambda is compiled to a function of the composer and its changed flags.
	@Suppress("UNCHECKED_CAST")
	(content as (Composer, Int) -> Unit)(composer, changedFlags)
}
