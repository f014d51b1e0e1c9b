/*
 * Writes drill and player CSV templates and hands them to the Android share sheet, and turns a
 * user-chosen CSV file into drill or player objects. Each template goes into a "csvs" folder under
 * the cache directory, is exposed through a FileProvider content URI, and is sent with an
 * ACTION_SEND chooser that grants read access. Drill import reads the whole file through
 * parseCsvRows, which keeps quoted commas and line breaks; player import reads line by line and
 * splits each line with a regex. Both imports run on the IO dispatcher, refuse files over 10 MB,
 * treat the first record as a header, and reject names already in the existing set or earlier in
 * the same file. Both return a CsvImportResult holding either the parsed items plus rejection
 * messages, or a single error message.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerWithPositions
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.Reader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.io.forEachLine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object CsvImportUtils {
    /**
     * Generates a blank CSV template containing the standard Drill columns and a descriptive row,
     * and triggers the system share sheet so the user can save or send the file.
     */
    fun generateAndShareDrillTemplate(context: Context) {
        try {
            // If the folder cannot be created, opening the output stream below throws and the
            // catch block handles it.
            val csvDir = File(context.cacheDir, "csvs")
            if (!csvDir.exists()) {
                csvDir.mkdirs()
            }
            val templateFile = File(csvDir, "PracticePlanner_Drill_Template.csv")

            // FileOutputStream without append truncates the file, so each call overwrites the
            // earlier template of the same name; use closes the stream before the URI is handed
            // out.
            FileOutputStream(templateFile).use { out ->
                // 1. CSV Header spec
                // Drill Name,Category,Duration (mins),Description,Image Data,Favorite
                val headerLine = "Drill Name,Category,Duration (mins),Description,Image Data,Favorite\n"
                out.write(headerLine.toByteArray(Charsets.UTF_8))

                // 2. Example data row
                val exampleRow = "Example Drill,Passing,15,Set up 4 cones in a square. Players pass clockwise.,,No\n"
                // The six header columns line up with indices 0 to 5 in parseDrillsCsv; the empty
                // fifth column means no image, and "No" imports as not favourite.
                out.write(exampleRow.toByteArray(Charsets.UTF_8))
            }

            // Get secure content URI from FileProvider
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                templateFile
            )

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/csv"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant lets the receiving app open the content URI without any storage
                // permission of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooser = Intent.createChooser(shareIntent, "Share Drill Template CSV")
            // The passed context may not be an Activity, and starting an activity from a
            // non-Activity context needs NEW_TASK or it throws.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            // Failures are only logged; the caller gets no return value or exception.
            e.printStackTrace()
        }
    }

    /**
     * Generates a blank CSV template containing the standard Player columns and an example row,
     * and launches the system share sheet.
     */
    fun generateAndSharePlayerTemplate(context: Context) {
        try {
            val csvDir = File(context.cacheDir, "csvs")
            if (!csvDir.exists()) {
                csvDir.mkdirs()
            }
            val templateFile = File(csvDir, "PracticePlanner_Player_Template.csv")

            FileOutputStream(templateFile).use { out ->
                // 1. CSV Header spec
                val headerLine = "First Name,Last Name,Jersey Number,Primary Position,Secondary Positions,Birth Year,Active Status\n"
                out.write(headerLine.toByteArray(Charsets.UTF_8))

                // 2. Example data row
                val exampleRow = "John,Doe,10,ST,CAM;RW,2008,Active\n"
                // Column order matches indices 0 to 6 in parsePlayersCsv; "CAM;RW" uses semicolons
                // so the secondary positions stay in one column and become two non-primary
                // positions.
                out.write(exampleRow.toByteArray(Charsets.UTF_8))
            }

            // Get secure content URI from FileProvider
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                templateFile
            )

            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/csv"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            val chooser = Intent.createChooser(shareIntent, "Share Player Template CSV")
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(chooser)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Maximum dataset size check (10 MB limit)
    private const val MAX_FILE_SIZE_BYTES = 10 * 1024 * 1024 // 10 MB

    /**
     * CSV parser that keeps commas and carriage returns / newlines inside quoted fields.
     * Quote characters themselves are not kept in the field values.
     */
    fun parseCsvRows(reader: Reader): List<List<String>> {
        // Quotes toggle the state and are dropped, except that a doubled quote inside a quoted
        // field keeps one quote: "a""b" yields a"b. Each field is trimmed, including spaces that
        // were inside quotes.
        val records = mutableListOf<List<String>>()
        // One list is reused for every record, so it is copied before being stored and then
        // cleared for the next record.
        val currentRecord = mutableListOf<String>()
        var currentField = StringBuilder()
        var inQuotes = false
        // Starting with a space means a quote at the very start of the input is never read as the
        // second half of a doubled quote.
        var previousChar = ' '

        // Reads one character per call, so callers should pass a buffered reader, as
        // parseDrillsCsv does.
        var charInt = reader.read()
        while (charInt != -1) {
            val char = charInt.toChar()
            if (char == '"') {
                // Toggle quote state; the quote character is dropped
                // A quote right after the closing quote is the second of a doubled quote.
                if (!inQuotes && previousChar == '"') currentField.append(char)
                inQuotes = !inQuotes
            } else if (char == ',' && !inQuotes) {
                // Field separator outside quotes
                currentRecord.add(currentField.toString().trim())
                currentField.setLength(0)
            } else if ((char == '\n' || char == '\r') && !inQuotes) {
                // Record separator outside quotes
                currentRecord.add(currentField.toString().trim())
                currentField.setLength(0)
                
                // Add row if not entirely empty
                if (currentRecord.any { it.isNotBlank() }) {
                    records.add(ArrayList(currentRecord))
                }
                currentRecord.clear()
            } else {
                currentField.append(char)
            }
            previousChar = char
            charInt = reader.read()
        }

        // Flush trailing characters
        if (currentField.isNotEmpty() || currentRecord.isNotEmpty()) {
            currentRecord.add(currentField.toString().trim())
            if (currentRecord.any { it.isNotBlank() }) {
                // No copy is needed because this list is not reused after the loop.
                records.add(currentRecord)
            }
        }

        return records
    }

    /**
     * Parses a CSV file at the given [uri] and converts it into a list of [Drill] objects.
     */
    suspend fun parseDrillsCsv(
        context: Context, 
        uri: Uri, 
        existingDrillNames: Set<String> = emptySet()
    ): CsvImportResult<Drill> = withContext(Dispatchers.IO) {
        val drills = mutableListOf<Drill>()
        val rejected = mutableListOf<String>()
        try {
            // Check file size limit first (10 MB)
            val fileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
            // statSize is -1 when the provider cannot report a size, and a null descriptor gives
            // 0; both pass the limit check.
            val sizeBytes = fileDescriptor?.statSize ?: 0L
            fileDescriptor?.close()

            // Example: 12,000,000 bytes exceeds 10,485,760 and is reported as 11718 KB.
            if (sizeBytes > MAX_FILE_SIZE_BYTES) {
                return@withContext CsvImportResult(
                    errorMessage = "Import Failed: File size (${sizeBytes / 1024} KB) exceeds maximum limit of 10 MB."
                )
            }

            // openInputStream may return null for some providers, which becomes an error result
            // instead of an exception.
            val inputStream = context.contentResolver.openInputStream(uri) ?: return@withContext CsvImportResult(errorMessage = "Import Failed: Unable to open CSV file.")
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            // use closes the reader and its underlying stream even when parsing throws.
            val rows = reader.use { parseCsvRows(it) }

            // Every drill in one import shares this timestamp.
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            // Existing names are lowercased once into a set so each row check is a single lookup.
            val existingNamesLowercase = existingDrillNames.map { it.lowercase(Locale.getDefault()) }.toSet()

            // The first non-empty row is skipped whatever it contains, so a file without a header
            // loses its first drill.
            rows.forEachIndexed { index, row ->
                // Skip header row (Index 0)
                if (index == 0) return@forEachIndexed
                
                // Format: Drill Name,Category,Duration (mins),Description,Image Data,Favorite
                if (row.size >= 2 && row[0].isNotBlank()) {
                    val name = row[0]
                    
                    // Check for inner-file duplicates or existing database duplicates (case-insensitive)
                    val nameLowercase = name.lowercase(Locale.getDefault())
                    // The first occurrence in the file is kept and later ones with the same name
                    // in any case are rejected.
                    val isDuplicate = existingNamesLowercase.contains(nameLowercase) || 
                                      drills.any { it.drillName.equalsIgnoreCase(name) }
                    
                    if (isDuplicate) {
                        rejected.add("'$name' - Duplicate drill name already in bank")
                        return@forEachIndexed
                    }

                    // The image is stored while parsing, before the drill itself is saved
                    // anywhere.
                    val base64Image = row.getOrNull(4)
                    val imagePath = if (!base64Image.isNullOrBlank()) {
                        ImageStorageManager.saveBase64ImageToInternalStorage(context, base64Image)
                    } else null

                    val isFavoriteStr = row.getOrNull(5)
                    // Only "Yes" or "True" in any case mark a favourite; "No", "1", blank or
                    // missing give false.
                    val isFavorite = isFavoriteStr?.equals("Yes", ignoreCase = true) == true || isFavoriteStr?.equals("True", ignoreCase = true) == true

                    // Example fallbacks: duration "15" stays "15", while "abc", "15.5" or missing
                    // become "10"; a blank category becomes "General" and a missing description
                    // becomes empty.
                    drills.add(
                        Drill(
                            drillName = name,
                            category = row.getOrNull(1)?.takeIf { it.isNotBlank() } ?: "General",
                            categoryId = null,
                            defaultDuration = row.getOrNull(2)?.toIntOrNull()?.toString() ?: "10",
                            description = row.getOrNull(3) ?: "",
                            createdBy = "CSV Import",
                            createdAt = timestamp,
                            imagePath = imagePath,
                            isFavorite = isFavorite
                        )
                    )
                }
            }

            // Rejected entries here are only duplicates; skipped short rows are not listed.
            CsvImportResult(successList = drills, rejectedItems = rejected)
        } catch (e: Exception) {
            // Any exception during reading, parsing or image saving drops every drill built so
            // far.
            CsvImportResult(errorMessage = "Import Failed: ${e.localizedMessage ?: "File parse error"}")
        }
    }

    /**
     * Parses a CSV file at [uri] and converts it into a collection of [ParsedPlayerItem] objects.
     */
    suspend fun parsePlayersCsv(
        context: Context, 
        uri: Uri,
        existingPlayers: List<PlayerWithPositions> = emptyList()
    ): CsvImportResult<ParsedPlayerItem> = withContext(Dispatchers.IO) {
        val players = mutableListOf<ParsedPlayerItem>()
        val rejected = mutableListOf<String>()
        try {
            // Check file size limit (10 MB)
            val fileDescriptor = context.contentResolver.openFileDescriptor(uri, "r")
            val sizeBytes = fileDescriptor?.statSize ?: 0L
            fileDescriptor?.close()

            if (sizeBytes > MAX_FILE_SIZE_BYTES) {
                return@withContext CsvImportResult(
                    errorMessage = "Import Failed: File size (${sizeBytes / 1024} KB) exceeds maximum limit of 10 MB."
                )
            }

            val inputStream = context.contentResolver.openInputStream(uri) ?: return@withContext CsvImportResult(errorMessage = "Import Failed: Unable to open CSV file.")
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            val reader = BufferedReader(InputStreamReader(inputStream))
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

            // Flips on the first non-blank line, so leading blank lines do not count as the
            // header.
            var isFirstLine = true
            // Key is lowercased first and last name joined by an underscore: "John","Doe" becomes
            // "john_doe".
            val existingFullNamesLowercase = existingPlayers.map { 
                "${it.player.firstName.lowercase(Locale.getDefault())}_${it.player.lastName.lowercase(Locale.getDefault())}" 
            }.toSet()

            // Each physical line is one record here, so a quoted value containing a line break
            // splits across two records, unlike parseCsvRows.
            reader.forEachLine { line ->
                if (line.isBlank()) return@forEachLine

                // Check for header rows (line 0)
                if (isFirstLine) {
                    isFirstLine = false
                    val lower = line.lowercase(Locale.getDefault())
                    // A header missing both "first" and "name" only adds a message; it is still
                    // skipped and import continues. Example: a first line "John,Doe,10" is dropped
                    // with this message.
                    if (!lower.contains("first") && !lower.contains("name")) {
                        rejected.add("Invalid Header Line: Expected 'First Name,Last Name,Jersey Number,Primary Position,Birth Year'")
                    }
                    return@forEachLine // skip header record
                }

                // Split by commas, but support commas inside values wrapped in quotes
                val cols = line.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)".toRegex()).map {
                    it.replace("\"", "").trim()
                }

                // As with drills, short rows or a blank first name are skipped silently; the last
                // name may be blank.
                if (cols.size >= 2 && cols[0].isNotBlank()) {
                    val first = cols[0]
                    val last = cols.getOrNull(1) ?: ""
                    
                    val fullNameLowercase = "${first.lowercase(Locale.getDefault())}_${last.lowercase(Locale.getDefault())}"
                    val isDuplicate = existingFullNamesLowercase.contains(fullNameLowercase) ||
                                      players.any { 
                                          "${it.player.firstName.lowercase(Locale.getDefault())}_${it.player.lastName.lowercase(Locale.getDefault())}" == fullNameLowercase 
                                      }
                    
                    if (isDuplicate) {
                        rejected.add("'$first $last' - Duplicate player already in squad")
                        return@forEachLine
                    }

                    // Non-numeric jersey or birth year values become null instead of failing the
                    // row.
                    val jersey = cols.getOrNull(2)?.toIntOrNull()
                    val primaryPosition = cols.getOrNull(3)?.takeIf { it.isNotBlank() } ?: "CM"
                    val secondaryPositionsRaw = cols.getOrNull(4) ?: ""
                    val birthYear = cols.getOrNull(5)?.toIntOrNull()
                    val activeStatusRaw = cols.getOrNull(6) ?: "Active"

                    // Anything other than "Inactive" in any case, including blank, counts as
                    // active.
                    val isActive = !activeStatusRaw.equals("Inactive", ignoreCase = true)

                    val player = Player(
                        firstName = first,
                        lastName = last,
                        jerseyNumber = jersey,
                        birthYear = birthYear,
                        isActive = isActive,
                        createdAt = timestamp,
                        updatedAt = timestamp
                    )

                    // The primary position is always listed first, followed by secondaries in file
                    // order.
                    val positions = mutableListOf<PlayerPosition>()
                    // Add Primary position
                    positions.add(
                        PlayerPosition(
                            playerId = 0,
                            position = primaryPosition,
                            isPrimary = true
                        )
                    )
                    // Add Secondary positions if present (semi-colon separated)
                    if (secondaryPositionsRaw.isNotBlank()) {
                        // Example: primary ST with "ST;CAM;RW" gives CAM and RW; the comparison
                        // with the primary is case-sensitive, and repeated secondaries are kept.
                        secondaryPositionsRaw.split(";").map { it.trim() }.filter { it.isNotBlank() && it != primaryPosition }.forEach { sec ->
                            positions.add(
                                PlayerPosition(
                                    playerId = 0,
                                    position = sec,
                                    isPrimary = false
                                )
                            )
                        }
                    }

                    players.add(ParsedPlayerItem(player, positions))
                }
            }
            // forEachLine already closes the reader when it finishes, and closing it again has no
            // effect.
            reader.close()
        } catch (e: Exception) {
            // Any exception drops all players parsed so far.
            return@withContext CsvImportResult(errorMessage = "Import Failed: ${e.localizedMessage ?: "File parse error"}")
        }
        // Reached only when the try block completed without an exception.
        CsvImportResult(successList = players, rejectedItems = rejected)
    }

    /**
     * Used by the drill import's in-file duplicate check.
     */
    private fun String.equalsIgnoreCase(other: String): Boolean = this.equals(other, ignoreCase = true)
}
