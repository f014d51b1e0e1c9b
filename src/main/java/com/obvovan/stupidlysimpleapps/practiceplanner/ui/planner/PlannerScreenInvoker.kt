package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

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
