/*
 * Navigation destinations, each carrying the route string a navigation graph matches against. A
 * destination with a {name} placeholder pairs that pattern with a createRoute helper that fills it
 * in, so both strings must keep the same prefix and slash layout.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

sealed class Screen(val route: String) {
    object Onboarding : Screen("onboarding")
    object Home : Screen("home")
    object LivePractice : Screen("live_practice/{planId}") {
        /**
         * Puts the id where the pattern has {planId}; for example, createRoute(12) gives
         * live_practice/12.
         */
        fun createRoute(planId: Int) = "live_practice/$planId"
    }
    object ManageCategories : Screen("manage_categories")
    object PlayerEdit : Screen("player_edit/{playerId}") {
        fun createRoute(playerId: Int) = "player_edit/$playerId"
    }
    object PlayerEvaluation : Screen("player_evaluation/{playerId}") {
        fun createRoute(playerId: Int) = "player_evaluation/$playerId"
    }
    object DrillEdit : Screen("drill_edit/{drillId}") {
        fun createRoute(drillId: Int) = "drill_edit/$drillId"
    }
    object DrillCreate : Screen("drill_create")
    object TeamEdit : Screen("team_edit/{teamId}") {
        fun createRoute(teamId: Int) = "team_edit/$teamId"
    }
    object DataAdmin : Screen("data_admin")
    object SavedPractices : Screen("saved_practices")
    object CoachManagement : Screen("coach_management")
    object PracticeTab : Screen("practice_tab/{subTab}") {
        /**
         * subTab defaults to 0, so createRoute() yields practice_tab/0; DrillsTab and SquadTab
         * follow the same rule.
         */
        fun createRoute(subTab: Int = 0) = "practice_tab/$subTab"
    }
    object DrillsTab : Screen("drills_tab/{subTab}") {
        fun createRoute(subTab: Int = 0) = "drills_tab/$subTab"
    }
    object SquadTab : Screen("squad_tab/{subTab}") {
        fun createRoute(subTab: Int = 0) = "squad_tab/$subTab"
    }
}
