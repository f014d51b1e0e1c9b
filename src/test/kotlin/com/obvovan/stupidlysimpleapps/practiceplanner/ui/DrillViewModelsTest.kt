/*
 * Drives the drill bank, drill editor, category manager and drill stats view models against the
 * database built by freshApp, and checks both their published uiState and the rows they write.
 * Rows are seeded straight through drillDao, practicePlanDao and practiceArchiveDao. After each
 * action the test waits, with the await extension or idleUntil, until the state flow or the
 * database reaches the expected value, and only then asserts. The await helper keeps a collector
 * attached while it waits, because these state flows are shared WhileSubscribed.
 * DrillSelectionManager.currentFilteredDrillIds is static state used by the editor's next and
 * previous navigation, so tearDown empties it before clearSingletons.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui

import android.os.Looper
import androidx.compose.ui.text.input.TextFieldValue
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.obvovan.stupidlysimpleapps.practiceplanner.clearSingletons
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchiveDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.ArchivePractice
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamDrillCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.freshApp
import com.obvovan.stupidlysimpleapps.practiceplanner.idleUntil
import com.obvovan.stupidlysimpleapps.practiceplanner.vm
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.categories.ManageCategoriesViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillBankViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills.DrillEditViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.stats.DrillStatsViewModel
import com.obvovan.stupidlysimpleapps.practiceplanner.util.DrillSelectionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class DrillViewModelsTest {
    private val app = freshApp()
    private val dao = app.drillDao

    @After
    fun tearDown() {
        // The list lives outside the test instance; resetting it keeps one test's filtered order
        // from steering another test's next and previous calls.
        DrillSelectionManager.currentFilteredDrillIds = emptyList()
        clearSingletons()
    }

    /** Keeps the WhileSubscribed flow collected until its value matches. */
    private fun <T> StateFlow<T>.await(predicate: (T) -> Boolean): T {
        // Unconfined starts the collector at once on the calling thread, so the subscription
        // exists before the first check of the predicate.
        val job = CoroutineScope(Dispatchers.Unconfined).launch { collect {} }
        try {
            idleUntil { predicate(value) }
            return value
        } finally {
            // Cancelled in finally, even when the wait fails, so no collector stays subscribed
            // after the test.
            job.cancel()
        }
    }

    /**
     * Inserts a drill and, unless team is null, links it to that team (team 1 by default); returns
     * the new id as an Int.
     */
    private fun addDrill(name: String, category: String?, team: Int? = 1, description: String? = null, favorite: Boolean = false): Int =
        runBlocking {
            val id = dao.insertDrill(Drill(drillName = name, category = category, categoryId = null, description = description,
                defaultDuration = "10", createdBy = null, createdAt = null, imagePath = null, isFavorite = favorite)).toInt()
            if (team != null) dao.insertTeamDrillCrossRef(TeamDrillCrossRef(teamId = team, drillId = id))
            id
        }

    /**
     * single fails the test if the name is missing or appears twice, so helper lookups also check
     * that names are unique.
     */
    private fun drillNamed(name: String) = runBlocking { dao.getAllDrillsList().single { it.drillName == name } }

    @Test
    fun drillBankShowsTheActiveTeamAndCombinesSearchAndCategory() {
        addDrill("Rondo", "Passing", description = "quick passing under pressure")
        addDrill("Passing Square", "Passing")
        addDrill("Finishing", "Shooting")
        // Linked to team 2, so it must appear neither in the bank nor in the category list of the
        // active team 1.
        addDrill("Other Team Drill", "Passing", team = 2)
        val bank = app.vm<DrillBankViewModel>()

        // Only team 1's three drills are counted, and the expected order is alphabetical by name.
        val all = bank.uiState.await { it.drills.size == 3 }
        assertEquals(listOf("Finishing", "Passing Square", "Rondo"), all.drills.map { it.drillName })
        // Categories come from the drills, most used first, with Archived always last.
        assertEquals(listOf("Passing", "Shooting", "Archived"), all.categories.map { it.name })

        // The search ignores case: PASS matches Passing Square by its name and Rondo through its
        // description or category, but not Finishing.
        bank.setSearchQuery("PASS")
        assertEquals(listOf("Passing Square", "Rondo"), bank.uiState.await { it.searchQuery == "PASS" }.drills.map { it.drillName })
        // The category is matched without regard to case and is combined with the search: no drill
        // matches both PASS and Shooting, and clearing the search then leaves Finishing.
        bank.setSelectedCategory("shooting")
        assertTrue(bank.uiState.await { it.selectedCategory == "shooting" }.drills.isEmpty())
        bank.setSearchQuery("")
        assertEquals(listOf("Finishing"), bank.uiState.await { it.searchQuery == "" }.drills.map { it.drillName })
    }

    @Test
    fun toggledFavoriteSticksAndFavoritesFilterIgnoresTheCategory() {
        addDrill("Rondo", "Passing")
        addDrill("Finishing", "Shooting")
        val bank = app.vm<DrillBankViewModel>()
        val rondo = bank.uiState.await { it.drills.size == 2 }.drills.single { it.drillName == "Rondo" }

        // The toggle is written both to the drill row and to settingsManager, so both are checked.
        bank.toggleDrillFavorite(rondo)
        idleUntil { drillNamed("Rondo").isFavorite }
        assertTrue(app.settingsManager.isDrillFavorite(rondo.id))

        bank.setSelectedCategory("Shooting")
        // With the favourites filter on, the selected Shooting category is ignored and the Passing
        // favourite still shows.
        bank.setFavoritesFilter(true)
        val favorites = bank.uiState.await { it.showFavoritesOnly && it.selectedCategory == "Shooting" }
        assertEquals(listOf("Rondo"), favorites.drills.map { it.drillName })
    }

    @Test
    fun deletedDrillLeavesTheBank() {
        addDrill("Rondo", "Passing")
        addDrill("Finishing", "Shooting")
        val bank = app.vm<DrillBankViewModel>()
        val rondo = bank.uiState.await { it.drills.size == 2 }.drills.single { it.drillName == "Rondo" }

        // The delete removes the drill row itself, not just its team link, as the null lookup
        // afterwards shows.
        bank.deleteDrill(rondo)
        assertEquals(listOf("Finishing"), bank.uiState.await { it.drills.size == 1 }.drills.map { it.drillName })
        assertNull(runBlocking { dao.getDrillById(rondo.id) })
    }

    @Test
    fun newDrillIsSavedAndLinkedToTheActiveTeam() {
        // The new drill's cross-reference row must go to team 2, the active team, not to the
        // default team 1.
        app.appPreferences.setActiveTeamId(2)
        val edit = app.vm<DrillEditViewModel>()
        // Inputs are stored cleaned: the name is trimmed, and non-digits are dropped from the
        // duration, so 1a5 is saved as 15.
        edit.onDrillNameChange("  Rondo ")
        edit.onCategoryChange("Passing")
        edit.onDefaultDurationChange("1a5")
        edit.onDescriptionChange(TextFieldValue("Keep the ball"))
        edit.saveDrill()

        // The row is read only after isSavedSuccessfully turns true.
        edit.uiState.await { it.isSavedSuccessfully }
        val saved = drillNamed("Rondo")
        assertEquals(listOf("Passing", "15", "Keep the ball"), listOf(saved.category, saved.defaultDuration, saved.description))
        assertEquals(listOf(saved.id), runBlocking { dao.getDrillIdsForTeam(2).first() })
    }

    @Test
    fun editedDrillKeepsItsFavoriteAndTeamLinks() {
        // Seeded as a favourite and linked to team 1; the edit must keep both.
        val id = addDrill("Rondo", "Passing", favorite = true)
        val edit = app.vm<DrillEditViewModel>()
        edit.loadDrill(id)
        edit.uiState.await { it.drillName == "Rondo" }
        edit.onDrillNameChange("Rondo 4v1")
        // An emptied duration is saved as 10 here, which is also the drill's earlier value.
        edit.onDefaultDurationChange("")
        edit.saveDrill()

        edit.uiState.await { it.isSavedSuccessfully }
        // The same id is read back, which shows the save updated the row instead of inserting a
        // second drill.
        val saved = runBlocking { dao.getDrillById(id) }!!
        assertEquals("Rondo 4v1", saved.drillName)
        assertEquals("10", saved.defaultDuration)
        assertTrue(saved.isFavorite)
        assertEquals(listOf(id), runBlocking { dao.getDrillIdsForTeam(1).first() })
    }

    @Test
    fun removedImageIsDeletedOnlyWithTheSave() {
        // A real one-byte file under filesDir/drill_images, so the test can see whether the editor
        // deletes it.
        val image = java.io.File(app.filesDir, "drill_images/diagram.png").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        val id = runBlocking { dao.insertDrill(Drill(drillName = "Rondo", category = "Passing", categoryId = null, description = null,
            defaultDuration = "10", createdBy = null, createdAt = null, imagePath = image.path)).toInt() }
        // Removed in the editor, which is then left without saving: the stored drill keeps its image.
        app.vm<DrillEditViewModel>().apply { loadDrill(id); uiState.await { it.imagePath != null }; onRemoveImage(); uiState.await { it.imagePath == null } }
        // Runs whatever work the abandoned editor queued on the main looper, so a deletion caused
        // by onRemoveImage alone would already have happened before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(image.exists())
        val edit = app.vm<DrillEditViewModel>()
        edit.loadDrill(id)
        edit.uiState.await { it.imagePath != null }
        // A second editor repeats the removal and this time saves; only then must the file
        // disappear and imagePath be stored as null.
        edit.onRemoveImage()
        edit.uiState.await { it.imagePath == null }
        edit.saveDrill()
        edit.uiState.await { it.isSavedSuccessfully }
        idleUntil { !image.exists() }
        assertNull(runBlocking { dao.getDrillById(id) }!!.imagePath)
    }

    @Test
    fun blankNameIsNotSaved() {
        val edit = app.vm<DrillEditViewModel>()
        edit.onDrillNameChange("   ")
        // The error is read from uiState.value with no waiting, so it must be set as part of the
        // saveDrill call.
        edit.saveDrill()

        assertEquals("Drill name cannot be blank", edit.uiState.value.errorMessage)
        // Drains the main looper so that any insert would already have run before the table is
        // checked for emptiness.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(runBlocking { dao.getAllDrillsList() }.isEmpty())
    }

    @Test
    fun nextAndPreviousFollowTheFilteredListAndWrapAround() {
        val a = addDrill("A", null)
        val b = addDrill("B", null)
        val c = addDrill("C", null)
        addDrill("Not listed", null)
        // Navigation follows this shared list, not the database: C, A, B. The fourth drill is not
        // in it, so it is never reached.
        DrillSelectionManager.currentFilteredDrillIds = listOf(c, a, b)
        val edit = app.vm<DrillEditViewModel>()
        edit.loadDrill(a)
        edit.uiState.await { it.drillId == a }

        // From A, next gives B; next from B runs past the end and wraps to C at the start;
        // previous from C wraps back to B at the end.
        edit.loadNextDrill()
        edit.uiState.await { it.drillId == b && it.drillName == "B" }
        edit.loadNextDrill()
        edit.uiState.await { it.drillId == c }
        edit.loadPrevDrill()
        edit.uiState.await { it.drillId == b }
    }

    @Test
    fun categoriesAreAddedRenamedAndDeactivated() {
        addDrill("Finishing", "Shooting")
        val categories = app.vm<ManageCategoriesViewModel>()
        // The name is trimmed and the blank one is ignored; the second argument is the active
        // flag.
        categories.addCategory("  Passing ", true)
        categories.addCategory(" ", true)

        // Categories stored in the table have createdAt set; names taken only from drills have it
        // null.
        val listed = categories.categories.await { list -> list.any { it.name == "Passing" } }
        // "Shooting" only appears on a drill: it is listed without being stored.
        assertEquals(listOf("Passing" to true, "Shooting" to false), listed.map { it.name to (it.createdAt != null) })

        val passing = listed.first { it.name == "Passing" }
        // The rename keeps the same row; Rondo is then added under the new name.
        categories.updateCategory(passing, "Passing Play", true)
        val renamed = categories.categories.await { list -> list.any { it.name == "Passing Play" } }
        addDrill("Rondo", "Passing Play")

        // Passing the same name with false deactivates the category. This archives the drills
        // filed under it, here Rondo, and leaves drills in other categories, here Finishing,
        // untouched.
        categories.updateCategory(renamed.first { it.name == "Passing Play" }, "Passing Play", false)
        idleUntil { drillNamed("Rondo").isArchived }
        assertFalse(categories.categories.await { list -> list.any { it.name == "Passing Play" && !it.isActive } }.isEmpty())
        assertFalse(drillNamed("Finishing").isArchived)
    }

    /**
     * Seeds team 1 drills A, B and C, two team 1 plans, one team 2 plan and one archived practice.
     * One team 1 plan also runs a name absent from the bank, the team 2 plan runs C, and the
     * archived practice runs A.
     */
    private fun runPractices() = runBlocking {
        listOf("A" to "Passing", "B" to "Shooting", "C" to "Passing").forEach { (name, category) -> addDrill(name, category) }
        val plans = app.practicePlanDao
        val p1 = plans.insertPracticePlan(PracticePlan(practiceDate = "2026-01-10", coachNotes = null, updatedBy = null, updatedAt = null)).toInt()
        val p2 = plans.insertPracticePlan(PracticePlan(practiceDate = "2026-01-03", coachNotes = null, updatedBy = null, updatedAt = null)).toInt()
        // A team 2 plan: its run of C must not count for the active team 1.
        val other = plans.insertPracticePlan(PracticePlan(practiceDate = "2026-01-04", coachNotes = null, updatedBy = null, updatedAt = null, teamId = 2)).toInt()
        plans.insertPracticePlanDrills(listOf(p1 to "A", p1 to "Not in bank", p2 to "B", other to "C").map { (plan, name) ->
            PracticePlanDrill(planId = plan, drillOrder = 1, minutes = 10, drillName = name, leadCoach = null, setupCoach = null, notes = null)
        })
        val archive = app.practiceArchiveDao
        val archived = archive.insertArchivePractice(ArchivePractice(practiceDate = "2026-01-05", archivedBy = null, archivedAt = null)).toInt()
        archive.insertArchiveDrills(listOf(ArchiveDrill(archiveId = archived, drillOrder = 1, drillName = "A", leadCoach = null)))
    }

    @Test
    fun statsCountTheActiveTeamsRunsByDrillNameAndOrderRecency() {
        runPractices()
        // Waits until loading has finished and a practice is counted, so the assertions do not
        // read an initial empty state.
        val stats = app.vm<DrillStatsViewModel>().uiState.await { !it.isLoading && it.totalPracticesCount > 0 }

        // Practices are the two team 1 plans plus the archived one, 3. Bank drills are A, B and C,
        // 3. Runs total 4: A and the non-bank name in one plan, B in the other, and A in the
        // archive.
        assertEquals(listOf(3, 3, 4), listOf(stats.totalPracticesCount, stats.drillsInBankCount, stats.totalDrillRunsCount))
        // A runs twice (plan and archive) and B once; neither the non-bank name nor C, which only
        // team 2 ran, is listed.
        assertEquals(listOf("A" to 2, "B" to 1), stats.topFrequentDrills.map { it.drillName to it.runCount })
        // Passing's two runs are both A's. Against the 4 runs, Passing is 2 of 4, or 50 percent,
        // and Shooting is 1 of 4, or 25 percent, as the next check expects.
        assertEquals("Passing" to 2, stats.topCategoryName to stats.topCategoryRunCount)
        // The run of a drill missing from the bank counts in the total but in no category.
        assertEquals(listOf("Passing" to 50f, "Shooting" to 25f), stats.categoryDistribution.map { it.categoryName to it.percentage })
        // Never-run drills come first, then the oldest last run.
        assertEquals(listOf("C" to null, "B" to "2026-01-03", "A" to "2026-01-10"), stats.drillRecencyList.map { it.drillName to it.lastUsedDate })
    }
}
