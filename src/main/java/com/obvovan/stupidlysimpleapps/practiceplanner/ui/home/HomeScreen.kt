/*
 * Draws the app's home menu: a title banner, a stack of seven tappable cards and a footer strip
 * that names the active team. It holds no state of its own except the scroll position; each card
 * and the footer only call a lambda supplied by the caller, so the caller decides where each tap
 * leads. The outer column stacks the menu above the footer, and the menu column takes all leftover
 * height and scrolls on its own. This keeps the footer pinned to the bottom however many cards are
 * added.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.ActiveTabGreen as activeTabGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.DarkForestGreen as darkForestGreen
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.DarkSlateBlue as darkSlateBlue
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SoftBlueButton as softBlueButton
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground as warmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

/**
 * Only the first four parameters are required; the other five default to empty lambdas, so a
 * caller that leaves one out gets a card that shows the ripple but does nothing. activeTeamName is
 * placed verbatim after "Viewing: " in the footer, so an empty name leaves just that prefix.
 */
@Composable
fun HomeScreen(
    activeTeamName: String,
    onNavigateToTeams: () -> Unit,
    onNavigateToPlanner: () -> Unit,
    onNavigateToSavedPractices: () -> Unit,
    onNavigateToNewDrill: () -> Unit = {},
    onNavigateToSavedDrills: () -> Unit = {},
    onNavigateToLists: () -> Unit = {},
    onNavigateToReports: () -> Unit = {},
    onNavigateToAddTeam: () -> Unit = {}
) {
    // Children lay out top to bottom in source order, so the menu column must come before the
    // footer row for the footer to sit at the bottom of the screen.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(warmBackground),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // menu
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(20.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The banner is a plain Surface with no click handler, so it is the only block in the
            // menu that does not navigate.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(20.dp),
                color = darkForestGreen
            ) {
                // The 16.dp padding sits inside the green surface, so the rounded colour block
                // extends beyond the text on every side.
                Text(
                    text = "USAB Practice Planner",
                    style = MaterialTheme.typography.titleLarge,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(16.dp)
                )
            }

            // This Card overload takes onClick, so the whole card, border included, is the tap
            // target rather than just the text. Its colours, border, 16.dp corners and 2.dp
            // elevation are repeated literally on every card below except the second, so a style
            // change has to be made in each one.
            Card(
                onClick = onNavigateToPlanner,
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFFE8DFCE)),
                shape = RoundedCornerShape(16.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // Every card label uses labelMedium made bold through copy(), which keeps the
                // theme's size and spacing and changes only the weight.
                Text(
                    text = "CREATING A NEW PRACTICE",
                    modifier = Modifier.padding(16.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                )
            }

            // This is the only card that swaps the white fill and literal border colour for the
            // soft-blue fill and dark slate border, which sets saved practices apart from the
            // other entries.
            Card(
                onClick = onNavigateToSavedPractices,
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = softBlueButton),
                border = BorderStroke(1.dp, darkSlateBlue),
                shape = RoundedCornerShape(16.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // The label text is the only thing inside the card, so the card's height comes
                // from this text plus its 16.dp padding.
                Text(
                    text = "VIEWING SAVED PRACTICES",
                    modifier = Modifier.padding(16.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                )
            }

            // onNavigateToNewDrill defaults to an empty lambda, so this card is inert unless the
            // caller wires it.
            Card(
                onClick = onNavigateToNewDrill,
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFFE8DFCE)),
                shape = RoundedCornerShape(16.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Text(
                    text = "CREATING A NEW GAME DRILL",
                    modifier = Modifier.padding(16.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                )
            }

            // Like the new-drill card, this one relies on a defaulted callback,
            // onNavigateToSavedDrills.
            Card(
                onClick = onNavigateToSavedDrills,
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFFE8DFCE)),
                shape = RoundedCornerShape(16.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Text(
                    text = "VIEWING SAVED GAME DRILLS",
                    modifier = Modifier.padding(16.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                )
            }

            // This card calls onNavigateToAddTeam, which is a separate callback from
            // onNavigateToTeams on the footer. The two can point to different destinations even
            // though both concern teams.
            Card(
                onClick = onNavigateToAddTeam,
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFFE8DFCE)),
                shape = RoundedCornerShape(16.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Text(
                    text = "ADDING A TEAM OR PLAYER",
                    modifier = Modifier.padding(16.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                )
            }

            // onNavigateToLists has an empty default, so leaving it out gives a tappable card with
            // no effect.
            Card(
                onClick = onNavigateToLists,
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFFE8DFCE)),
                shape = RoundedCornerShape(16.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                Text(
                    text = "VIEWING AND EDITING LISTS",
                    modifier = Modifier.padding(16.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                )
            }

            // This is the last card in the scrolling column. If the cards overflow the space left
            // above the footer, this one is reached by scrolling.
            Card(
                onClick = onNavigateToReports,
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                border = BorderStroke(1.dp, Color(0xFFE8DFCE)),
                shape = RoundedCornerShape(16.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
            ) {
                // As with the other cards, changing this label text does not affect navigation.
                // The route is set only by the callback on the enclosing card.
                Text(
                    text = "INFORMATION AND REPORTS",
                    modifier = Modifier.padding(16.dp),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
                )
            }
        }

        // Footer
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(activeTabGreen)
                .clickable(onClick = onNavigateToTeams)
                .padding(vertical = 12.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // The footer row sits outside the scrolling column, so it stays visible at all times.
            // Because clickable is applied before padding, its vertical padding is part of the tap
            // area that calls onNavigateToTeams. The active team name is redrawn whenever the
            // caller passes a new activeTeamName.
            Text(
                text = "Viewing: $activeTeamName",
                color = warmDarkText,
                style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold)
            )
        }
    }
}
