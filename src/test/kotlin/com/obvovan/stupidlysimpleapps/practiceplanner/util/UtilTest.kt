/*
 * Robolectric tests for the practice planner's utility objects: CSV parsing, player and drill CSV
 * import and export, database seeding and sync with the bundled drill list, practice plan file
 * sharing and import, Markdown formatting and share text. Each test uses a fresh app, and tearDown
 * clears singletons afterwards. Export functions hand their file to a share chooser; sharedFile
 * recovers that file from the started activity. Tests then feed the file back into the matching
 * import, so export and import are checked as a pair. Tests that touch DAOs run inside runBlocking
 * because those calls suspend.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obvovan.stupidlysimpleapps.practiceplanner.clearSingletons
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Player
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PlayerPosition
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamDrillCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamPlayerCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.freshApp
import com.obvovan.stupidlysimpleapps.practiceplanner.readableUri
import java.io.File
import java.io.StringReader
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class UtilTest {
    /**
     * Built per test method, so each test starts from its own data.
     */
    private val app = freshApp()

    @After
    fun tearDown() = clearSingletons()

    /**
     * Category is fixed at "Passing" and default duration at "15"; tests override other fields as
     * needed.
     */
    private fun drill(name: String, description: String, createdBy: String = "coach", imagePath: String? = null, favorite: Boolean = false) =
        Drill(drillName = name, category = "Passing", categoryId = null, description = description, defaultDuration = "15",
            createdBy = createdBy, createdAt = null, imagePath = imagePath, isFavorite = favorite)

    /**
     * Each call overwrites the same in.csv in cacheDir, so it suits one import per call.
     */
    private fun csvUri(text: String) = readableUri(File(app.cacheDir, "in.csv").apply { writeText(text) })

    /** The file a share chooser was started with (export jobs hand it over as a FileProvider URI). */
    private fun sharedFile(): File {
        // The most recent started activity is the chooser; the SEND intent sits inside it as
        // EXTRA_INTENT.
        val chooser = shadowOf(app).nextStartedActivity
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Checks the file is shared through the app's own FileProvider authority.
        assertEquals("${app.packageName}.fileprovider", uri.authority)
        // The URI path is resolved against cacheDir, which assumes the shared file lives under
        // cacheDir at that same relative path.
        return File(app.cacheDir, uri.path!!)
    }

    @Test
    fun csvRowsKeepQuotedCommasLineBreaksAndDoubledQuotes() {
        // Trace: "A, b" keeps its comma, doubled quotes become single ones, and the quoted line
        // break stays inside the second field. The line " , " holds only spaces and a comma and
        // yields no row. """x""" becomes "x" with its quotes.
        val rows = CsvImportUtils.parseCsvRows(StringReader("name,desc\n\"A, b\",\"say \"\"hi\"\"\nnow\"\n , \n\"\"\"x\"\"\",y"))
        assertEquals(listOf(listOf("name", "desc"), listOf("A, b", "say \"hi\"\nnow"), listOf("\"x\"", "y")), rows)
    }

    @Test
    fun playersCsvImportSavesGoodRowRejectsDuplicateSkipsBadRow() = runBlocking {
        val ann = app.playerDao.savePlayerWithPositions(
            Player(firstName = "Ann", lastName = "Lee", jerseyNumber = 4, birthYear = 2014, createdAt = null, updatedAt = null),
            listOf(PlayerPosition(0, "CB", isPrimary = true)))
        app.playerDao.insertTeamPlayerCrossRef(TeamPlayerCrossRef(1, ann))
        // John lists ST as both primary and secondary. "ann,LEE" differs from Ann Lee only in
        // case. "Solo" has a single column.
        val uri = csvUri("First Name,Last Name,Jersey Number,Primary Position,Secondary Positions,Birth Year,Active Status\n" +
            "John,Doe,10,ST,CAM;ST;RW,2008,Inactive\nann,LEE,5,GK,,2014,Active\nSolo\n")

        val report = DataSanitizer.importPlayersFromCsv(app, uri, app.playerDao)

        // Only the duplicate is reported; the one-column "Solo" row is skipped without an entry.
        assertEquals(listOf("'ann LEE' - Duplicate player already in squad"), report.rejectedItems)
        val roster = app.playerDao.getAllPlayersWithPositionsByTeam(1).first().associateBy { it.player.firstName }
        // Ann keeps her original capitalisation, so the duplicate row changed nothing.
        assertEquals(setOf("Ann", "John"), roster.keys)
        val john = roster.getValue("John")
        // "Inactive" in the status column is read as isActive false.
        assertEquals(listOf(10, 2008, false), listOf(john.player.jerseyNumber, john.player.birthYear, john.player.isActive))
        assertEquals("ST", john.primaryPosition)
        // ST is dropped from the secondaries because it is John's primary position; sorting makes
        // the check independent of stored order.
        assertEquals(listOf("CAM", "RW"), john.secondaryPositions.sorted())
    }

    @Test
    fun drillsCsvExportIsReadBackByTheImport() = runBlocking {
        val image = File(app.filesDir, "diagram.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // The description holds a comma, quotes and a line break, so the export's quoting must
        // survive the round trip.
        val drills = listOf(
            drill("Rondo", "Keep the ball, \"two touch\"\nthen switch", imagePath = image.path, favorite = true),
            drill("Already Here", "d"))
        CsvExportUtils.exportDrillsToCsv(app, drills)

        // The set holds lowercased names, and "Already Here" is still rejected against it.
        val result = CsvImportUtils.parseDrillsCsv(app, readableUri(sharedFile()), setOf("already here"))

        assertEquals(listOf("'Already Here' - Duplicate drill name already in bank"), result.rejectedItems)
        val back = result.successList.single()
        assertEquals(listOf("Rondo", "Passing", "15", "Keep the ball, \"two touch\"\nthen switch", true),
            listOf(back.drillName, back.category, back.defaultDuration, back.description, back.isFavorite))
        // Compares the image bytes, not the path, so the import may store the image under another
        // name.
        assertTrue(File(back.imagePath!!).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
    }

    @Test
    fun seedingFillsAnEmptyRosterOnce() = runBlocking {
        // Runs twice; the count of 24 below shows the second call adds no players.
        repeat(2) {
            DataSanitizer.seedPrepackagedDataIfEmpty(app.playerDao, app.coachDao, app.teamDao, app.practicePlanDao, app.practiceArchiveDao)
        }
        val roster = app.playerDao.getAllPlayersWithPositionsByTeam(1).first()
        assertEquals(24, roster.size)
        // Each seeded player has exactly one position, marked primary, and birth year 2014.
        assertTrue(roster.all { it.positions.single().isPrimary && it.player.birthYear == 2014 })
        assertEquals("ST", roster.single { it.player.lastName == "Archer" }.primaryPosition)
    }

    @Test
    fun seedingAddsNoCoachesOnceSomeExist() = runBlocking {
        // Removing one coach still leaves three, so seeding must not add any back.
        app.coachDao.deleteCoach(app.coachDao.getAllCoaches().first().single { it.username == "alex" })
        DataSanitizer.seedPrepackagedDataIfEmpty(app.playerDao, app.coachDao, app.teamDao, app.practicePlanDao, app.practiceArchiveDao)
        assertEquals(listOf("jordan", "sam", "taylor"), app.coachDao.getAllCoaches().first().map { it.username }.sorted())
    }

    @Test
    fun sanitizerSyncsSystemDrillsWithTheBundledCsv() = runBlocking {
        val dao = app.drillDao
        dao.insertDrill(drill("Old System Drill", "gone", createdBy = "System"))
        dao.insertDrill(drill("My Drill", "See https://clip.example/a", createdBy = "coach"))
        // A lowercase system drill whose name also appears among the bundled drills, checked below
        // for a refreshed description.
        dao.insertDrill(drill("passing triangles", "stale", createdBy = "System"))

        DataSanitizer.sanitizeDatabase(app, dao, app.practicePlanDao)

        val byName = dao.getAllDrillsList().associateBy { it.drillName }
        // The old system drill is removed, the coach's own drill is kept, and the bundled drills
        // are present.
        assertEquals(setOf("My Drill", "passing triangles", "Dynamic Warm-Up", "Rondo 4v1", "Shooting on the Turn",
            "1v1 to Goal", "Small-Sided Scrimmage"), byName.keys)
        // A bare URL in a coach's description is rewritten as a Markdown link.
        assertEquals("See [Open Link](https://clip.example/a)", byName.getValue("My Drill").description)
        assertTrue(byName.getValue("passing triangles").description!!.startsWith("Groups of three"))
        val scrimmage = byName.getValue("Small-Sided Scrimmage")
        assertEquals(listOf("Scrimmage", "20", "System"), listOf(scrimmage.category, scrimmage.defaultDuration, scrimmage.createdBy))
        assertTrue(byName.getValue("Shooting on the Turn").description!!.endsWith("[Open Link](https://video.example/turn-and-shoot)"))
        // Bundled drills are linked to both team 1 and team 2.
        assertTrue(scrimmage.id in dao.getDrillIdsForTeam(1).first() && scrimmage.id in dao.getDrillIdsForTeam(2).first())
        assertTrue(dao.getAllCategories().first().map { it.name }.containsAll(listOf("Passing", "Scrimmage", "Warmup")))
    }

    @Test
    fun practiceFileIsParsedBackAndImportedIntoTheActiveTeam() = runBlocking {
        // Rondo already exists and is linked to team 2, which is made the active team.
        val rondoId = app.drillDao.insertDrill(drill("Rondo", "Keep the ball")).toInt()
        app.drillDao.insertTeamDrillCrossRef(TeamDrillCrossRef(2, rondoId))
        app.appPreferences.setActiveTeamId(2)
        // The plan names "rondo" in lowercase and also Sprint Relay, which is not yet in the drill
        // bank.
        val saved = PracticePlanWithDrills(
            PracticePlan(practiceDate = "2026-05-01", coachNotes = "Bring bibs + cones", updatedBy = null, updatedAt = null),
            listOf(PracticePlanDrill(planId = 1, drillOrder = 1, minutes = 12, drillName = "rondo", leadCoach = "alex", setupCoach = null, notes = null),
                PracticePlanDrill(planId = 1, drillOrder = 2, minutes = 20, drillName = "Sprint Relay", leadCoach = null, setupCoach = "sam", notes = "Two rounds")))
        val shareable = PracticePlanShareUtils.buildShareablePlan(saved, listOf(drill("Rondo", "Keep the ball"),
            drill("Sprint Relay", "Relay races between cones").copy(category = "Fitness")))

        PracticePlanShareUtils.exportPracticePlanToFile(app, shareable)
        val parsed = PracticePlanShareUtils.parsePracticePlanFromUri(app, readableUri(sharedFile()))!!
        // Parsing the exported file gives back a value equal to the one exported.
        assertEquals(shareable, parsed)

        val teamId = app.appPreferences.activeTeamId.value
        val summary = PracticePlanShareUtils.importPracticePlanToDb(app, parsed, app.practicePlanDao, app.drillDao, teamId)

        // Two plan drills but one new drill: "rondo" matched the existing Rondo despite the case,
        // so only Sprint Relay was created.
        assertEquals(listOf(2, 1, listOf("Sprint Relay")), listOf(summary.totalDrillsCount, summary.newDrillsImportedCount, summary.importedDrillNames))
        val plan = app.practicePlanDao.getPracticePlansWithDrillsForTeam(2).first().single()
        assertEquals(summary.planId, plan.plan.id)
        // The template name is built from the practice date.
        assertEquals("Shared Plan - 2026-05-01", plan.plan.templateName)
        // Plan rows keep the drill names exactly as written in the plan.
        assertEquals(listOf("rondo", "Sprint Relay"), plan.drills.sortedBy { it.drillOrder }.map { it.drillName })
        val relay = app.drillDao.getAllDrillsList().single { it.drillName == "Sprint Relay" }
        // The new drill's duration of "20" matches its plan minutes, not the "15" given to the
        // drill in the shareable.
        assertEquals(listOf("Fitness", "Relay races between cones", "20"), listOf(relay.category, relay.description, relay.defaultDuration))
        // Team 2 holds the existing Rondo and the new relay, with no second Rondo.
        assertEquals(listOf(rondoId, relay.id), app.drillDao.getDrillIdsForTeam(2).first().sorted())
    }

    @Test
    fun markdownBoldAndLinkWrapTheSelection() {
        // Selection 4..8 covers "fast".
        val text = TextFieldValue("run fast now", selection = TextRange(4, 8))
        val bold = MarkdownFormatter.applyFormat(text, MarkdownFormatAction.BOLD)
        // Two asterisks are inserted before "fast", so the selection shifts by 2 to 6..10 and
        // still covers just the word.
        assertEquals("run **fast** now" to TextRange(6, 10), bold.text to bold.selection)
        val link = MarkdownFormatter.applyFormat(text, MarkdownFormatAction.LINK)
        // One bracket goes in front, so the selection shifts by 1 to 5..9 and still covers "fast"
        // inside the brackets.
        assertEquals("run [fast](https://example.com) now" to TextRange(5, 9), link.text to link.selection)
        // A selection from mid-line makes its whole lines list items.
        val list = MarkdownFormatter.applyFormat(TextFieldValue("run fast\nnow", selection = TextRange(4, 12)), MarkdownFormatAction.BULLET_LIST)
        assertEquals("- run fast\n- now", list.text)
    }

    @Test
    fun sharedPracticeDetailsNameOnlyTheCoachesSet() {
        // The drill has only a lead coach, and the notes string passed is empty.
        ShareUtils.sharePracticeDetails(app, "2026-05-01", "", listOf(PracticePlanDrill(planId = 1, drillOrder = 1, minutes = 12,
            drillName = "Rondo", leadCoach = "alex", setupCoach = null, notes = null)), emptyList())
        @Suppress("DEPRECATION")
        val text = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Expects the lead's name and a "Setup: " label with nothing after it; the full text is
        // the failure message.
        assertTrue(text, "1. Rondo (12 mins)\n   Coaches: Lead: alex | Setup: \n" in text)
    }
}
