/*
 * Builds shareable content for practice plans and hands it to the system chooser.
 * captureViewBitmap renders a laid-out View into a bitmap. shareBitmapWithText saves that bitmap
 * to cache as a PNG, wraps it in a FileProvider Uri and sends it with text. When it gets no
 * bitmap, it falls back to a plain-text share. sharePracticeDetails formats a whole plan as text
 * and goes through that text fallback. Errors are printed and swallowed rather than reported.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import java.io.File
import java.io.FileOutputStream

object ShareUtils {

    /**
     * Converts an Android View into a Bitmap in memory for sharing.
     */
    fun captureViewBitmap(view: View): Bitmap? {
        return try {
            // A view that has not been measured or laid out has zero size, and createBitmap
            // rejects zero dimensions. In that case null is returned instead.
            if (view.width > 0 && view.height > 0) {
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                // Draws the view's current state, including its children, onto the new bitmap.
                view.draw(canvas)
                bitmap
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Saves bitmap into app cache directory to offer a valid image stream URI token.
     */
    fun shareBitmapWithText(
        context: Context,
        bitmap: Bitmap?,
        messageText: String,
        chooserTitle: String = "Share"
    ) {
        try {
            // Stays null when no bitmap is passed, which selects the text/plain branch below.
            var fileUri: Uri? = null

            if (bitmap != null) {
                // Ensure directory index exists within App cache
                val imagesDir = File(context.cacheDir, "images")
                imagesDir.mkdirs()

                // The timestamp keeps each share's file distinct; files are not removed
                // afterwards.
                val file = File(imagesDir, "practice_planner_share_${System.currentTimeMillis()}.png")
                val fos = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.close()

                // Convert internal file path to secure FileProvider URI
                fileUri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    file
                )
            }

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                if (fileUri != null) {
                    type = "image/png"
                    putExtra(Intent.EXTRA_STREAM, fileUri)
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                } else {
                    type = "text/plain"
                }
                // The message text is attached in both branches, with or without an image.
                putExtra(Intent.EXTRA_TEXT, messageText)
            }

            val chooser = Intent.createChooser(shareIntent, chooserTitle)
            // NEW_TASK lets the chooser start from a non-Activity context, such as the application
            // context.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Compiles cleanly formatted individual practice details.
     */
    fun sharePracticeDetails(
        context: Context,
        practiceDate: String,
        coachNotes: String,
        plannedDrills: List<PracticePlanDrill>,
        availableDrills: List<Drill>
    ) {
        val builder = StringBuilder()
        builder.append("⚽ PRACTICE PLAN DETAILS - $practiceDate\n")
        if (coachNotes.isNotBlank()) {
            builder.append("Coach Notes: $coachNotes\n")
        }

        // Drills with no minutes count as 10. For example, minutes of 15, null and 20 give a total
        // of 45.
        val totalMinutes = plannedDrills.sumOf { it.minutes ?: 10 }
        builder.append("Total Duration: $totalMinutes minutes | Total Drills: ${plannedDrills.size}\n")
        builder.append("========================================\n\n")

        plannedDrills.forEachIndexed { index, drill ->
            // Optionally get extra details from master table if drill relation exists
            val masterDrill = availableDrills.find { it.drillName.equals(drill.drillName, ignoreCase = true) }

            // Numbering starts at 1. For example, the first drill, named Passing with null
            // minutes, prints as "1. Passing (10 mins)".
            builder.append("${index + 1}. ${drill.drillName ?: "Unnamed Drill"} (${drill.minutes ?: 10} mins)\n")

            // The line appears if either coach is set. A missing one prints as blank.
            if (!drill.leadCoach.isNullOrBlank() || !drill.setupCoach.isNullOrBlank()) {
                builder.append("   Coaches: Lead: ${drill.leadCoach.orEmpty()} | Setup: ${drill.setupCoach.orEmpty()}\n")
            }
            if (!drill.notes.isNullOrBlank()) {
                builder.append("   Session Notes: ${drill.notes}\n")
            }
            // The safe call makes a missing master drill count as a blank description, so the
            // block is skipped.
            if (!masterDrill?.description.isNullOrBlank()) {
                // Each newline in the description is followed by three spaces, so continuation
                // lines stay indented under the heading.
                builder.append("   Master Instructions:\n   ${masterDrill?.description?.replace("\n", "\n   ")}\n")
            }
            builder.append("----------------------------------------\n\n")
        }

        builder.append("Generated with Practice Planner App")
        // Passing a null bitmap makes shareBitmapWithText send plain text only.
        shareBitmapWithText(context, null, builder.toString(), "Share Practice Details")
    }
}
