/*
 * Writes players, teams or drills to a UTF-8 CSV file under the cache directory and opens the
 * system share sheet for it. Each export method follows the same path: create cache/csvs, open a
 * timestamped file, write a header row, write one escaped row per item, close the writer, then
 * pass the file to shareCsvFile. Any exception along that path is caught and printed, and no share
 * sheet appears. Sharing needs a FileProvider registered under the package name plus
 * ".fileprovider" whose paths include the csvs cache folder.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.core.content.FileProvider
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerWithPositions
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Team
import java.io.File
import java.io.FileOutputStream

object CsvExportUtils {

    // Safely escapes strings in case they contain commas, quotes, or line breaks
    private fun escapeCsv(text: String?): String {
        // Null, empty and whitespace-only values all become an empty field.
        if (text.isNullOrBlank()) return ""
        // Inner quotes are doubled before wrapping, so He said "hi" becomes "He said ""hi""". Text
        // without commas, newlines or quotes is left bare.
        val escaped = text.replace("\"", "\"\"")
        return if (escaped.contains(",") || escaped.contains("\n") || escaped.contains("\"")) {
            "\"$escaped\""
        } else {
            escaped
        }
    }

    fun exportPlayersToCsv(context: Context, playersWithPositions: List<PlayerWithPositions>) {
        try {
            // Write the export file into the app's cache directory
            val csvDir = File(context.cacheDir, "csvs")
            // mkdirs returns false when the folder already exists, and that result is ignored, so
            // repeated exports reuse the folder.
            csvDir.mkdirs()

            // The millisecond timestamp gives each export its own file name, so an earlier export
            // is not overwritten.
            val csvFile = File(csvDir, "PracticePlanner_Players_Export_${System.currentTimeMillis()}.csv")
            val outputStream = FileOutputStream(csvFile)
            val writer = outputStream.bufferedWriter(Charsets.UTF_8)

            // CSV headers
            writer.write("First Name,Last Name,Jersey Number,Primary Position,Secondary Positions,Birth Year,Active Status\n")

            playersWithPositions.forEach { item ->
                val p = item.player
                val primary = item.primaryPosition ?: ""
                // For example, secondary positions [CM, LW] become CM;LW in one column.
                val secondaries = item.secondaryPositions.joinToString(";") // Use semicolon to avoid breaking CSV columns
                val activeStatus = if (p.isActive) "Active" else "Inactive"

                val row = listOf(
                    escapeCsv(p.firstName),
                    escapeCsv(p.lastName),
                    escapeCsv(p.jerseyNumber?.toString() ?: ""),
                    escapeCsv(primary),
                    escapeCsv(secondaries),
                    escapeCsv(p.birthYear?.toString() ?: ""),
                    escapeCsv(activeStatus)
                )
                writer.write(row.joinToString(",") + "\n")
            }

            // The writer is closed before sharing so that the buffered rows are on disk when the
            // receiving app reads the file.
            writer.flush()
            writer.close()
            outputStream.close()

            // This call sits inside the try, so a FileProvider or startActivity failure is also
            // caught and only printed.
            shareCsvFile(context, csvFile, "Share Players CSV Export")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun exportTeamsToCsv(context: Context, teams: List<Team>) {
        try {
            val csvDir = File(context.cacheDir, "csvs")
            csvDir.mkdirs()

            val csvFile = File(csvDir, "PracticePlanner_Teams_Export_${System.currentTimeMillis()}.csv")
            val outputStream = FileOutputStream(csvFile)
            val writer = outputStream.bufferedWriter(Charsets.UTF_8)

            writer.write("Team Name,Date Created\n")

            teams.forEach { team ->
                val row = listOf(
                    escapeCsv(team.name),
                    escapeCsv(team.createdAt ?: "")
                )
                writer.write(row.joinToString(",") + "\n")
            }

            writer.flush()
            writer.close()
            outputStream.close()

            shareCsvFile(context, csvFile, "Share Teams CSV Export")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun exportDrillsToCsv(context: Context, drills: List<Drill>) {
        try {
            val csvDir = File(context.cacheDir, "csvs")
            csvDir.mkdirs()

            val csvFile = File(csvDir, "PracticePlanner_Drills_Export_${System.currentTimeMillis()}.csv")
            val outputStream = FileOutputStream(csvFile)
            val writer = outputStream.bufferedWriter(Charsets.UTF_8)

            // Headers tailored to the Drill entity fields
            writer.write("Drill Name,Category,Duration (mins),Description,Image Data,Favorite\n")

            drills.forEach { drill ->
                // Read the local disk image and encode it as a Base64 text string
                val base64Image = if (!drill.imagePath.isNullOrEmpty()) {
                    try {
                        val file = File(drill.imagePath)
                        if (file.exists()) {
                            val bytes = file.readBytes()
                            // NO_WRAP keeps the encoded image on one line, and Base64 output holds
                            // no commas or quotes, so the field is written unquoted and the row
                            // stays intact.
                            Base64.encodeToString(bytes, Base64.NO_WRAP)
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        "" // Fallback silently if the file asset couldn't be loaded
                    }
                } else {
                    ""
                }
                val favoriteStatus = if (drill.isFavorite) "Yes" else "No"

                // A null category and a null duration are written as General and 10, so those
                // columns are never empty.
                val row = listOf(
                    escapeCsv(drill.drillName),
                    escapeCsv(drill.category ?: "General"),
                    escapeCsv(drill.defaultDuration ?: "10"), // Maps to String duration
                    escapeCsv(drill.description ?: ""),
                    escapeCsv(base64Image),
                    escapeCsv(favoriteStatus)
                )
                writer.write(row.joinToString(",") + "\n")
            }

            writer.flush()
            writer.close()
            outputStream.close()

            shareCsvFile(context, csvFile, "Share Drills CSV Export")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun shareCsvFile(context: Context, file: File, chooserTitle: String) {
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )

        // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the content URI without access
        // to the cache directory itself.
        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/csv"
            putExtra(Intent.EXTRA_STREAM, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val chooser = Intent.createChooser(shareIntent, chooserTitle)
        // NEW_TASK is required when the context is not an Activity, such as an application
        // context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(chooser)
    }
}
