/*
 * Defines the Room database of the planner and hands out a single process-wide instance. The
 * database is copied from a bundled asset, and hand-written steps cover upgrades only from version
 * 1 up to 5. A callback runs repeatable setup on each create and open: it makes sure the team
 * tables exist, seeds a second team, prunes duplicate drills and removes team-drill links that
 * point at deleted drills.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.CoachDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PlayerNoteDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticeArchiveDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticePlanDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.TeamDao

@Database(
    entities = [
        DrillCategory::class,
        Drill::class,
        PracticePlan::class,
        PracticePlanDrill::class,
        Player::class,
        PlayerPosition::class,
        PlayerNote::class,
        ArchivePractice::class,
        ArchiveDrill::class,
        Coach::class,
        Team::class,
        TeamPlayerCrossRef::class,
        TeamCoachCrossRef::class,
        TeamDrillCrossRef::class,
    ],
    version = 17,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun drillDao(): DrillDao
    abstract fun practicePlanDao(): PracticePlanDao
    abstract fun playerDao(): PlayerDao
    abstract fun playerNoteDao(): PlayerNoteDao
    abstract fun practiceArchiveDao(): PracticeArchiveDao
    abstract fun coachDao(): CoachDao
    abstract fun teamDao(): TeamDao

    companion object {
        /**
         * Volatile makes the write from one thread visible to others, so the unlocked first read
         * in getDatabase sees a fully built instance once it is set.
         */
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Adds the team tables to a version 1 database. The composite primary keys make each
         * team-player, team-coach and team-drill pair unique, which lets the INSERT OR IGNORE
         * statements below skip pairs that are already present.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `teams` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `created_at` TEXT)")
                database.execSQL("CREATE TABLE IF NOT EXISTS `team_player_cross_ref` (`team_id` INTEGER NOT NULL, `player_id` INTEGER NOT NULL, PRIMARY KEY(`team_id`, `player_id`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `team_coach_cross_ref` (`team_id` INTEGER NOT NULL, `coach_username` TEXT NOT NULL, PRIMARY KEY(`team_id`, `coach_username`))")
                database.execSQL("CREATE TABLE IF NOT EXISTS `team_drill_cross_ref` (`team_id` INTEGER NOT NULL, `drill_id` INTEGER NOT NULL, PRIMARY KEY(`team_id`, `drill_id`))")
                database.execSQL("INSERT OR IGNORE INTO teams (id, name) VALUES (1, 'Riverside Rovers')")
                database.execSQL("INSERT OR IGNORE INTO teams (id, name) VALUES (2, 'Practice Team')")
                // Links every existing player and coach to team 1. When there are no players or
                // coaches, the SELECT returns no rows and nothing is inserted.
                database.execSQL("INSERT OR IGNORE INTO team_player_cross_ref (team_id, player_id) SELECT 1, id FROM players")
                database.execSQL("INSERT OR IGNORE INTO team_coach_cross_ref (team_id, coach_username) SELECT 1, username FROM coaches")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // ADD COLUMN throws when the column already exists, so each statement has its own
                // try and an existing column does not stop the later ones.
                try { database.execSQL("ALTER TABLE `teams` ADD COLUMN `league_name` TEXT") } catch (e: Exception) {}
                try { database.execSQL("ALTER TABLE `teams` ADD COLUMN `club_name` TEXT") } catch (e: Exception) {}
                try { database.execSQL("ALTER TABLE `teams` ADD COLUMN `age_group` TEXT") } catch (e: Exception) {}
                try { database.execSQL("ALTER TABLE `teams` ADD COLUMN `description` TEXT") } catch (e: Exception) {}
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // DEFAULT 1 sets team_id to 1 for every existing plan and archived practice, tying
                // old rows to the team MIGRATION_1_2 seeds with id 1.
                try { database.execSQL("ALTER TABLE `practice_plans` ADD COLUMN `team_id` INTEGER DEFAULT 1") } catch (e: Exception) {}
                try { database.execSQL("ALTER TABLE `archive_practices` ADD COLUMN `team_id` INTEGER DEFAULT 1") } catch (e: Exception) {}
            }
        }

        private val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                try { database.execSQL("ALTER TABLE `archive_practices` ADD COLUMN `coach_notes` TEXT") } catch (e: Exception) {}
            }
        }

        /**
         * Returns the singleton database instance.
         *
         * Uses a pre-populated asset database and applies the migrations above.
         */
        fun getDatabase(context: Context): AppDatabase {
            // The first null check avoids taking the lock once the instance exists. The second
            // check, inside the lock, stops two threads that both saw null from each building a
            // database.
            return INSTANCE ?: synchronized(this) {
                // Passing the application context keeps the singleton from holding an Activity.
                // The migrations reach version 5 at most, so no complete path to version 17 exists
                // and Room falls back to destructive migration, dropping existing tables and their
                // data.
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "coach_app.db"
                )
                    // Use the pre-populated database from assets if present. The seed rows below are
                    // written once, when the asset is copied, so a coach or team link removed later
                    // stays removed.
                    .createFromAsset("databases/coach_app.db", object : RoomDatabase.PrepackagedDatabaseCallback() {
                        // Room calls this when it opens the database just copied from the asset.
                        // All statements share one try, so the first failure skips the rest and is
                        // only printed.
                        override fun onOpenPrepackagedDatabase(db: SupportSQLiteDatabase) {
                            try {
                                // INSERT OR IGNORE leaves a coach row with a conflicting key
                                // untouched.
                                db.execSQL("INSERT OR IGNORE INTO coaches (username, display_name, role, is_active, password_hash, created_at) VALUES ('alex', 'Alex', 'Head Coach', 1, 'offline_local', '2026-04-03 21:07:39')")
                                db.execSQL("INSERT OR IGNORE INTO coaches (username, display_name, role, is_active, password_hash, created_at) VALUES ('sam', 'Sam', 'Lead Coach', 1, 'offline_local', '2026-04-03 21:07:39')")
                                db.execSQL("INSERT OR IGNORE INTO coaches (username, display_name, role, is_active, password_hash, created_at) VALUES ('jordan', 'Jordan', 'Assistant Coach', 1, 'offline_local', '2026-04-03 21:07:39')")
                                db.execSQL("INSERT OR IGNORE INTO coaches (username, display_name, role, is_active, password_hash, created_at) VALUES ('taylor', 'Taylor', 'Assistant Coach', 1, 'offline_local', '2026-04-03 21:07:39')")

                                // Every player and coach is linked to team 1.
                                db.execSQL("INSERT OR IGNORE INTO team_player_cross_ref (team_id, player_id) SELECT 1, id FROM players")
                                // This runs after the coach inserts so that newly seeded coaches
                                // are linked too; the composite key turns repeated links into
                                // no-ops.
                                db.execSQL("INSERT OR IGNORE INTO team_coach_cross_ref (team_id, coach_username) SELECT 1, username FROM coaches")
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                    .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5)
                    .fallbackToDestructiveMigration()
                    .addCallback(object : RoomDatabase.Callback() {
                        // Runs the same setup as onOpen, so a freshly created database gets the
                        // team tables and drill cleanup at once.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            super.onCreate(db)
                            initCoreDatabaseTables(db)
                        }

                        // Because this runs on every open, each statement below must be safe to
                        // repeat. Tables use IF NOT EXISTS and the seed row uses INSERT OR IGNORE.
                        override fun onOpen(db: SupportSQLiteDatabase) {
                            super.onOpen(db)
                            // Also run on every open
                            initCoreDatabaseTables(db)
                        }

                        // Once a pass has run, the deletes find no more matching rows, so
                        // repeating them is harmless. A single try covers every statement, so if
                        // one throws, for example when drill_bank is absent, the statements after
                        // it are skipped and the error is only printed.
                        private fun initCoreDatabaseTables(db: SupportSQLiteDatabase) {
                            try {
                                // This form of teams already has the columns MIGRATION_2_3 adds,
                                // so a table created here needs no ALTER steps.
                                db.execSQL("CREATE TABLE IF NOT EXISTS `teams` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `league_name` TEXT, `club_name` TEXT, `age_group` TEXT, `description` TEXT, `created_at` TEXT)")
                                db.execSQL("CREATE TABLE IF NOT EXISTS `team_player_cross_ref` (`team_id` INTEGER NOT NULL, `player_id` INTEGER NOT NULL, PRIMARY KEY(`team_id`, `player_id`))")
                                db.execSQL("CREATE TABLE IF NOT EXISTS `team_coach_cross_ref` (`team_id` INTEGER NOT NULL, `coach_username` TEXT NOT NULL, PRIMARY KEY(`team_id`, `coach_username`))")
                                db.execSQL("CREATE TABLE IF NOT EXISTS `team_drill_cross_ref` (`team_id` INTEGER NOT NULL, `drill_id` INTEGER NOT NULL, PRIMARY KEY(`team_id`, `drill_id`))")
                                // Only team 2 is seeded here, not team 1.
                                db.execSQL("INSERT OR IGNORE INTO teams (id, name) VALUES (2, 'Practice Team')")

                                // This runs before the duplicate pass, so a copy of this drill
                                // that matches either test is removed outright and MIN(id) then
                                // chooses among the remaining rows. Example for the duplicate
                                // pass: ids 4 'Rondo', 9 ' rondo ' and 12 'RONDO' all group under
                                // 'rondo', MIN(id) is 4, so 9 and 12 are deleted. The orphan pass
                                // comes last, once every deleted drill id is settled.
                                db.execSQL("DELETE FROM drill_bank WHERE trim(drill_name) = 'Circuit of agility & dribbling' AND (default_duration = '10' OR length(description) < 100)")

                                // Remove duplicate drills, keeping the lowest id per trimmed, case-insensitive name
                                db.execSQL("DELETE FROM drill_bank WHERE id NOT IN (SELECT MIN(id) FROM drill_bank GROUP BY trim(lower(drill_name)))")
                                
                                // Clean up team_drill_cross_ref orphans from the drill bank cleanup
                                db.execSQL("DELETE FROM team_drill_cross_ref WHERE drill_id NOT IN (SELECT id FROM drill_bank)")

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
                    .createFromAsset("databases/coach_app.db")
                    .build()
                    .also { INSTANCE = it }
            }
        }
    }
}
