/*
 * Rewrites drill description text between markdown and plain forms, and keeps the drill, category,
 * practice plan, player and coach tables in a set shape. stripMarkdown and sanitizeDescription are
 * pure string helpers. sanitizeDatabase applies sanitizeDescription to drill rows read from the
 * bundled CSV, to stored drill descriptions and to plan drill notes. sanitizeDatabase and
 * seedPrepackagedDataIfEmpty run their DAO calls on the IO dispatcher and print any exception, so
 * a failure only abandons the rest of its own try block. importPlayersFromCsv does not catch
 * errors, so they reach the caller, and it links each imported player to the team that was active
 * when the import started.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

import android.content.Context
import android.net.Uri
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.AppPreferences
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Coach
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamCoachCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamDrillCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.CoachDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticeArchiveDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticePlanDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.TeamDao
import java.io.BufferedReader
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull

/**
 * Holds no state; every method receives its Context and DAOs as arguments.
 */
object DataSanitizer {
    fun stripMarkdown(rawInput: String?): String {
        if (rawInput.isNullOrBlank()) return ""
        // Turns the two-character sequence backslash-n, as stored in CSV text, into a real line
        // break so that the line-anchored patterns below can see each line.
        var text = rawInput.replace("\\n", "\n")
        text = text.replace(Regex("(?m)^#{1,6}\\s*"), "")
        // Drops every asterisk and underscore, including single ones inside words or URLs, not
        // only matched emphasis pairs.
        text = text.replace(Regex("\\*{1,2}|_{1,2}"), "")
        text = text.replace(Regex("(?m)^[*\\-+]\\s+"),  "")
        // Keeps the link text and drops the target.
        text = text.replace(Regex("\\[([^\\]]+)\\]\\([^)]+\\)"), "$1")
        return text.trim()
    }

    fun sanitizeDescription(rawInput: String?): String? {
        if (rawInput.isNullOrBlank()) return rawInput
        var text = rawInput.replace("\\n", "\n")
        // The lookbehind skips URLs that already follow "](". Because of it, running this twice
        // gives the same text, and the change checks in sanitizeDatabase rewrite a row only once.
        // A URL match runs to the next whitespace.
        val regex = Regex("(?<!\\]\\()(https?://[^\\s]+)")
        text = regex.replace(text) { match ->
            val url = match.value
            // Picks the label by a case-insensitive substring test anywhere in the URL, trying the
            // YouTube hosts first and then Facebook.
            val domainText = when {
                url.contains("youtube.com", ignoreCase = true) || url.contains("youtu.be", ignoreCase = true) -> "Watch on YouTube"
                url.contains("facebook.com", ignoreCase = true) || url.contains("fb.watch", ignoreCase = true) -> "Watch Video on Facebook"
                else -> "Open Link"
            }
            "[$domainText]($url)"
        }
        return text
    }

    /**
     * Syncs system drills with the bundled enhanced_drills.csv, sanitizes links in drill descriptions
     * and plan drill notes, and adds drill categories that are missing from the category library.
     */
    suspend fun sanitizeDatabase(context: Context, drillDao: DrillDao, practicePlanDao: PracticePlanDao) = withContext(Dispatchers.IO) {
        // --- Sync system drills with enhanced_drills.csv ---
        try {
            // The bundled asset is read in full before any database change. A missing or
            // unreadable file lands in the catch below, and no drills are purged.
            val inputStream = context.assets.open("enhanced_drills.csv")
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8))
            val rows = CsvImportUtils.parseCsvRows(reader)
            reader.close()

            // Snapshot taken before the purge calls below. Rows those calls remove may still
            // appear in it.
            val existingDrills = drillDao.getAllDrillsList()
            // Lowercased first cells of every row, header included, used to decide which System
            // drills to keep.
            val csvDrillNames = rows.mapNotNull { it.getOrNull(0)?.trim()?.lowercase() }.toSet()

            // Purge drills without a description
            drillDao.deleteDrillsWithoutDescription()

            // Purge duplicate drills and orphaned cross refs
            drillDao.deleteDuplicateTeamDrillLinks()
            drillDao.deleteOrphanedCrossRefs()

            // 1. Purge 'Dribble' and Roundo drills, and "System" drills that are NOT in the CSV
            existingDrills.forEach { drill ->
                val isRetiredDrill = drill.drillName == "Dribble" || drill.drillName.startsWith("Roundo")
                // The retired-name tests are case-sensitive. Drills not created by System are kept
                // unless they match a retired name.
                if (isRetiredDrill || (drill.createdBy == "System" && drill.drillName.lowercase() !in csvDrillNames)) {
                    drillDao.deleteDrill(drill)
                }
            }

            // 2. Update or recreate the drills listed in the CSV
            val dbDrills = drillDao.getAllDrillsList()
            // Re-reading after the deletions keeps removed rows out of the map. Keys are trimmed
            // and lowercased, and when two drills share a key the later one in the list wins.
            val dbDrillMap = dbDrills.associateBy { it.drillName.trim().lowercase() }
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            
            rows.forEachIndexed { index, cols ->
                if (index == 0) return@forEachIndexed // Skip header
                // Rows with fewer than two cells are ignored, so a name-only line never creates a
                // drill.
                if (cols.size < 2) return@forEachIndexed
                
                val name = cols[0].trim()
                if (name.isBlank()) return@forEachIndexed
                
                // A blank or missing category cell becomes "General". A non-blank cell is kept
                // untrimmed, so " Passing" stays as written.
                val category = cols.getOrNull(1)?.takeIf { it.isNotBlank() } ?: "General"
                // A missing or non-numeric minutes cell becomes 10. For example, "abc" is stored
                // as "10" in defaultDuration.
                val minutesRaw = cols.getOrNull(2)?.toIntOrNull() ?: 10
                val minutes = minutesRaw.toString()
                val descriptionRaw = cols.getOrNull(3) ?: ""
                
                // Keep original CSV links as markdown hyperlinks
                val sanitizedDescription = sanitizeDescription(descriptionRaw) ?: ""
                
                // The match ignores case, so a CSV name "passing drill" updates a stored "Passing
                // Drill" instead of adding a second row.
                val existingDrill = dbDrillMap[name.lowercase()]
                if (existingDrill != null) {
                    // Update the description and category when the CSV has one and the stored drill is empty or differs
                    if (sanitizedDescription.isNotBlank()) {
                        // Reached only when the CSV description is non-blank, so a blank CSV
                        // description never overwrites stored text. A category-only difference is
                        // updated as well.
                        if (existingDrill.description.isNullOrBlank() || 
                            existingDrill.description != sanitizedDescription ||
                            existingDrill.category != category) {
                            drillDao.updateDrill(existingDrill.copy(description = sanitizedDescription, category = category))
                        }
                    }
                } else {
                    // Create the drill if the user deleted the CSV item
                    val newDrill = Drill(
                        drillName = name,
                        category = category,
                        categoryId = null,
                        defaultDuration = minutes,
                        description = sanitizedDescription, 
                        createdBy = "System",
                        createdAt = timestamp,
                        imagePath = null
                    )
                    // The returned row id becomes the key for the team links that follow.
                    val drillId = drillDao.insertDrill(newDrill).toInt()
                    drillDao.insertTeamDrillCrossRef(TeamDrillCrossRef(teamId = 1, drillId = drillId))
                    // Link the newly inserted drill to team 2 as well
                    drillDao.insertTeamDrillCrossRef(TeamDrillCrossRef(teamId = 2, drillId = drillId))
                }
            }
        } catch (e: Exception) {
            // Errors from the CSV sync are printed and swallowed, so the description and category
            // pass below still runs.
            e.printStackTrace()
        }
        
        // --- Sanitize Existing Descriptions & Seed Categories ---
        try {
            // Read again, so drills inserted by the sync above are included.
            val allDrills = drillDao.getAllDrillsList()
            val updateList = allDrills.mapNotNull { drill ->
                val sanitized = sanitizeDescription(drill.description)
                // Only rows whose text changes, in practice those with bare links, are written
                // back, in one batch call.
                if (sanitized != null && sanitized != drill.description) {
                    drill.copy(description = sanitized)
                } else {
                    null
                }
            }
            if (updateList.isNotEmpty()) {
                drillDao.updateDrillDescriptions(updateList)
            }

            // Scan existing drills for non-blank categories (skip "Archived") and insert any missing from library tables
            val usedCats = allDrills.mapNotNull { it.category?.trim() }
                .filter { it.isNotBlank() && !it.equals("Archived", ignoreCase = true) }
                .distinctBy { it.lowercase() }
            // Takes the first emission of the category stream. A stream that ends without emitting
            // is treated as an empty library.
            val existingLibCats = drillDao.getAllCategories().firstOrNull() ?: emptyList()
            val existingLibCatsSet = existingLibCats.map { it.name.lowercase() }.toSet()
            // Names were deduplicated ignoring case, keeping the first spelling seen. For example,
            // "Passing" and "passing" across two drills insert one "Passing" category when it is
            // absent.
            usedCats.forEach { catName ->
                if (catName.lowercase() !in existingLibCatsSet) {
                    drillDao.insertCategory(DrillCategory(name = catName, createdAt = null, updatedAt = null))
                }
            }

            // --- Sanitize Existing Practice Plan Drill Notes ---
            val allPlanDrills = practicePlanDao.getAllPlanDrillsList()
            // Uses the same change test as the drill descriptions, but saves the notes one row at
            // a time.
            val planDrillUpdateList = allPlanDrills.mapNotNull { pd ->
                val sanitized = sanitizeDescription(pd.notes)
                if (sanitized != null && sanitized != pd.notes) {
                    pd.copy(notes = sanitized)
                } else {
                    null
                }
            }
            if (planDrillUpdateList.isNotEmpty()) {
                planDrillUpdateList.forEach { practicePlanDao.updatePracticePlanDrill(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Seeds a starter roster if no players exist, adds the default coaching staff if no coaches
     * exist and removes prepackaged practice plan templates.
     */
    suspend fun seedPrepackagedDataIfEmpty(
        playerDao: PlayerDao,
        coachDao: CoachDao,
        teamDao: TeamDao,
        practicePlanDao: PracticePlanDao,
        practiceArchiveDao: PracticeArchiveDao
    ) = withContext(Dispatchers.IO) {
        try {
            // A single timestamp is shared by every player and coach created in this call.
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

            // 1. Seed Players
            if (playerDao.getAllPlayersList().isEmpty()) {
                // Data rows: Triple(FirstName, LastName, Pair(Number, Position))
                val roster = listOf(
                    Triple("Aiden", "Archer", Pair(14, "ST")),
                    Triple("Blake", "Baxter", Pair(7, "GK")),
                    Triple("Caleb", "Collins", Pair(6, "CB")),
                    Triple("Dylan", "Dalton", Pair(32, "CB")),
                    Triple("Elias", "Ellis", Pair(30, "CDM")),
                    Triple("Finn", "Fisher", Pair(10, "CM")),
                    Triple("Gavin", "Grant", Pair(8, "RW")),
                    Triple("Henry", "Hayes", Pair(49, "CAM")),
                    Triple("Isaac", "Irwin", Pair(1, "GK")),
                    Triple("Jonah", "Jensen", Pair(10, "CM")),
                    Triple("Kai", "Keller", Pair(15, "LB")),
                    Triple("Liam", "Lowry", Pair(9, "LW")),
                    Triple("Mason", "Mercer", Pair(44, "ST")),
                    Triple("Nolan", "Norris", Pair(73, "RW")),
                    Triple("Oscar", "Oakley", Pair(21, "RB")),
                    Triple("Parker", "Preston", Pair(99, "CB")),
                    Triple("Quinn", "Quincy", Pair(17, "LB")),
                    Triple("Riley", "Reyes", Pair(53, "CM")),
                    Triple("Sam", "Sutton", Pair(8, "RW")),
                    Triple("Tyler", "Turner", Pair(2, "RB")),
                    Triple("Victor", "Vance", Pair(4, "CDM")),
                    Triple("Wesley", "Walsh", Pair(11, "LW")),
                    Triple("Xavier", "Yates", Pair(67, "CB")),
                    Triple("Zane", "Ziegler", Pair(9, "ST"))
                )

                // Reached only when the player table has no rows at all, whatever their team. The
                // roster repeats some jersey numbers, and each row is inserted as given.
                for ((first, last, numberAndPosition) in roster) {
                    val number = numberAndPosition.first
                    val posKey = numberAndPosition.second
                    
                    // Every seeded player gets birth year 2014 and the same timestamp.
                    val playerId = playerDao.insertPlayer(
                        Player(
                            firstName = first,
                            lastName = last,
                            jerseyNumber = number,
                            birthYear = 2014,
                            createdAt = timestamp,
                            updatedAt = timestamp
                        )
                    ).toInt()
                    
                    // Each seeded player gets exactly one position, marked primary, keyed by the
                    // id the insert returned.
                    playerDao.insertPlayerPosition(
                        PlayerPosition(
                            playerId = playerId,
                            position = posKey,
                            isPrimary = true
                        )
                    )
                    // Connect to Team 1
                    teamDao.insertTeamPlayerCrossRef(
                        TeamPlayerCrossRef(
                            teamId = 1,
                            playerId = playerId
                        )
                    )
                }
            }

            // 2. Seed Coaches (only while there are none, like the players)
            val coaches = listOf(
                "alex" to "Head Coach",
                "jamie" to "Assistant Coach",
                "taylor" to "Assistant Coach",
                "morgan" to "Assistant Coach"
            )

            // Checks the first emission of the coach stream. Seeding happens only when no coach
            // exists. Display names capitalise the first letter, so "abc" would become "Abc".
            if (coachDao.getAllCoaches().first().isEmpty()) for ((username, role) in coaches) {
                coachDao.insertCoach(
                    Coach(
                        username = username,
                        displayName = username.replaceFirstChar { it.uppercase() },
                        role = role,
                        isActive = true,
                        passwordHash = "offline_local",
                        createdAt = timestamp
                    )
                )
                // Connect to Team 1
                coachDao.insertTeamCoachCrossRef(
                    TeamCoachCrossRef(
                        teamId = 1,
                        coachUsername = username
                    )
                )
            }

            // 3. Purge the prepackaged practice plan templates and their drills
            val exportedTemplates = practicePlanDao.getAllPracticePlansList().filter { plan ->
                plan.templateName?.startsWith("Grove United 2026 - ") == true
            }
            // Runs on every call, not only on an empty database, so matching templates are removed
            // each time.
            exportedTemplates.forEach { plan ->
                practicePlanDao.deletePracticePlan(plan)
                // Removes the plan's drill rows by id. The id is still readable from the plan
                // object after the plan row is deleted.
                practicePlanDao.deleteDrillsForPlan(plan.id)
            }
            
        } catch (e: Exception) {
            // A failure anywhere in this block skips every later step, so a failed player insert
            // also prevents coach seeding and template removal.
            e.printStackTrace()
        }
    }

    /**
     * Imports the players of the CSV at [uri] into the active team. Names already on that team's
     * roster are rejected, and the parse result is returned as the import report.
     */
    suspend fun importPlayersFromCsv(context: Context, uri: Uri, playerDao: PlayerDao): CsvImportResult<ParsedPlayerItem> = withContext(Dispatchers.IO) {
        // Read once, so every player of this import goes to the same team.
        val activeTeamId = AppPreferences.getInstance(context).activeTeamId.value
        // Only the active team's current players are passed to the parser as existing data.
        val existingPlayers = playerDao.getAllPlayersWithPositionsByTeam(activeTeamId).first()
        val result = CsvImportUtils.parsePlayersCsv(context, uri, existingPlayers)
        result.successList.forEach { item ->
            val newPlayerId = playerDao.savePlayerWithPositions(item.player, item.positions)
            // Each saved player is linked to the team id captured above, even if the preference
            // changes during the import.
            playerDao.insertTeamPlayerCrossRef(TeamPlayerCrossRef(teamId = activeTeamId, playerId = newPlayerId))
        }
        // The parse result is returned unchanged, so callers see both the saved items and any
        // rejected rows the parser reported.
        result
    }
}
