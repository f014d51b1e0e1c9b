package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import android.content.Context
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.layer.GraphicsLayer
import com.obvovan.stupidlysimpleapps.practiceplanner.util.ShareUtils

// Shares the captured layer as an image; falls back to text only if capturing or sharing fails.
suspend fun sharePlannedDrill(
	detailGraphicsLayer: GraphicsLayer,
	context: Context,
	shareText: String,
) {
	try {
		val bitmap = detailGraphicsLayer.toImageBitmap().asAndroidBitmap()
		ShareUtils.shareBitmapWithText(context, bitmap, shareText, "Share Planned Drill")
	} catch (e: kotlinx.coroutines.CancellationException) {
		// Leaving the screen cancels the capture: nothing is shared then.
		throw e
	} catch (e: Exception) {
		// A null bitmap means only shareText is shared. If this second call also fails, the
		// exception leaves the function.
		ShareUtils.shareBitmapWithText(context, null, shareText, "Share Planned Drill")
	}
}
