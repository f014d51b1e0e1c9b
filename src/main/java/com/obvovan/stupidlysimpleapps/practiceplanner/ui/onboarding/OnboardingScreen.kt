/*
 * Renders a three-step first-run flow (drill bank, first team, players), with the step number in
 * the view model's UI state choosing what is shown. The composable holds no onboarding state of
 * its own. It reads uiState from OnboardingViewModel and sends every user action to a view model
 * method. Two system file pickers return their chosen URIs to the view model's drill and player
 * import methods. Both the system back gesture and the on-screen Back row call previousStep
 * whenever the step is above zero. onOnboardingComplete is called only from the third step's
 * Continue and Finish buttons or from the skip link on the first step.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.onboarding

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.R
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground as warmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSurfaceVariant as warmSurfaceVariant
import com.obvovan.stupidlysimpleapps.practiceplanner.util.CsvImportUtils

@Composable
fun OnboardingScreen(
    viewModel: OnboardingViewModel,
    onOnboardingComplete: () -> Unit
) {
    // collectAsState turns the view model's state stream into Compose state, so each new emission
    // recomposes this screen. Every branch below, including which step shows and whether the Save
    // button is enabled, is read from this one snapshot.
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // GetContent opens the system content picker and gives back a content Uri, or null when the
    // user backs out of the picker. The let drops the null case, so cancelling starts no import.
    // The context is passed along with the Uri for the view model to read the file.
    val csvDrillLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { viewModel.importDrills(context, it) }
    }

    // Works the same way as the drill launcher, but hands the picked file to importPlayers. It is
    // launched only from step 2.
    val csvPlayerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { viewModel.importPlayers(context, it) }
    }

    // Only enabled after the first step. On step 0 the system back event is not consumed here and
    // goes to whatever handler sits below, so back there leaves the screen instead of moving
    // between steps.
    BackHandler(enabled = uiState.step > 0) { viewModel.previousStep() }

    Surface(modifier = Modifier.fillMaxSize(), color = warmBackground) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The Back row and BackHandler use the same step > 0 test, so on-screen and system
            // back are offered together. On step 0 a fixed spacer holds the top gap instead.
            if (uiState.step > 0) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Both the icon button and the label next to it call previousStep, so a tap on
                    // either moves back one step.
                    IconButton(onClick = { viewModel.previousStep() }) { Text("Back") }
                    Text(
                        text = "Back",
                        modifier = Modifier.clickable { viewModel.previousStep() },
                        color = warmDarkText,
                        style = MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.Bold)
                    )
                }
            } else {
                Spacer(Modifier.height(12.dp))
            }

            // The weighted Box centres the step content in the space left between the Back row and
            // the footer.
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.practice_planner_icon_logo),
                        contentDescription = "App Logo",
                        modifier = Modifier
                            .size(90.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .padding(bottom = 12.dp)
                    )

                    Text(
                        text = "Welcome to Practice Planner",
                        color = warmDarkText,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold)
                    )
                    Spacer(Modifier.height(16.dp))

                    // Only steps 0, 1 and 2 have content. Any other step value leaves just the
                    // logo and title in this area.
                    when (uiState.step) {
                        0 -> {
                            // Step 1: Drill Onboarding
                            Text(
                                text = "To get started, let's set up your drill bank.",
                                color = warmDarkText,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Spacer(Modifier.height(24.dp))

                            // The screen does not change the step itself. Whatever follows this
                            // choice comes back through uiState.
                            Button(
                                onClick = { viewModel.useBaseDrills() },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(containerColor = pitchGreenPrimary)
                            ) {
                                Text("Use base drills")
                            }
                            Spacer(Modifier.height(10.dp))

                            Button(
                                onClick = {
                                    csvDrillLauncher.launch("text/*")
                                },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = warmSurfaceVariant,
                                    contentColor = warmDarkText
                                )
                            ) {
                                Text("Import drills from CSV")
                            }
                            // Calls CsvImportUtils with the current context. It does not touch the
                            // view model or change the onboarding step.
                            TextButton(
                                onClick = { CsvImportUtils.generateAndShareDrillTemplate(context) }
                            ) { Text("Get CSV template") }

                            Spacer(Modifier.height(10.dp))

                            // Like useBaseDrills, this only calls the view model. Any step change
                            // shows up through the next uiState.
                            OutlinedButton(
                                onClick = { viewModel.startEmpty() },
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Text("Start empty")
                            }
                        }
                        1 -> {
                            // Step 2: Team Onboarding
                            Text(
                                text = "Great! Now let's set up your first team.",
                                color = warmDarkText,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Spacer(Modifier.height(20.dp))
                            // The field is controlled: it always shows uiState.teamName. Each
                            // keystroke goes to setTeamName and only appears once the new state is
                            // emitted, so setTeamName must store the value it receives, or typing
                            // will seem to do nothing.
                            OutlinedTextField(
                                value = uiState.teamName,
                                onValueChange = { viewModel.setTeamName(it) },
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("Team name") },
                                placeholder = { Text("Enter team name") }
                            )
                            Spacer(Modifier.height(20.dp))
                            // isNotBlank keeps the button disabled for an empty or whitespace-only
                            // name. For example, "   " stays disabled and "U12 Reds" enables it.
                            Button(
                                onClick = { viewModel.saveTeamAndNext() },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = uiState.teamName.isNotBlank(),
                                colors = ButtonDefaults.buttonColors(containerColor = pitchGreenPrimary)
                            ) {
                                Text("Save team")
                            }
                            Spacer(Modifier.height(10.dp))
                            // Skipping still calls into the view model, so the view model decides
                            // what happens next, such as moving on to the player step.
                            OutlinedButton(
                                onClick = { viewModel.skipTeamCreation() },
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Text("Skip team")
                            }
                        }
                        // The heading depends on isTeamCreated, so after a skip the text no longer
                        // says a team was created.
                        2 -> {
                            // Step 3: Player Onboarding
                            Text(
                                text = if (uiState.isTeamCreated) "Team created! Add players to your squad." else "Add players to your squad.",
                                color = warmDarkText,
                                textAlign = TextAlign.Center,
                                style = MaterialTheme.typography.bodyLarge
                            )
                            Spacer(Modifier.height(24.dp))

                            Button(
                                onClick = { csvPlayerLauncher.launch("text/*") },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonDefaults.buttonColors(containerColor = pitchGreenPrimary)
                            ) {
                                Text("Import players from CSV")
                            }
                            TextButton(
                                onClick = { CsvImportUtils.generateAndSharePlayerTemplate(context) }
                            ) { Text("Get CSV template") }

                            Spacer(Modifier.height(10.dp))

                            // Continue calls the caller's completion callback directly, with no
                            // view model call and no check on imports. Leaving with zero players
                            // is allowed.
                            OutlinedButton(
                                onClick = onOnboardingComplete,
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Text("Continue")
                            }

                            // playersImported drives both the count message and the extra Finish
                            // button. For example, a value of 12 shows "12 players imported!" and
                            // a Finish button. Finish calls the same onOnboardingComplete as
                            // Continue.
                            if (uiState.playersImported > 0) {
                                Spacer(Modifier.height(16.dp))
                                Text(
                                    text = "${uiState.playersImported} players imported!",
                                    color = pitchGreenPrimary,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(Modifier.height(12.dp))
                                Button(
                                    onClick = onOnboardingComplete,
                                    modifier = Modifier.fillMaxWidth(),
                                    colors = ButtonDefaults.buttonColors(containerColor = pitchGreenPrimary)
                                ) {
                                    Text("Finish")
                                }
                            }
                        }
                    }
                }
            }

            // The intro text and the skip link appear only on the first step.
            if (uiState.step == 0) {
                // Onboarding info at the bottom of the form/content flow

                Spacer(Modifier.height(12.dp))

                // LocalUriHandler is a composition local, so it has to be read here during
                // composition. It cannot be read inside the onClick lambda, which runs outside
                // composition.
                val uriHandler = LocalUriHandler.current

                // pushStringAnnotation and pop mark out a tagged range. Only the underlined phrase
                // in between carries the "URL" annotation, and the text before and after it has
                // none.
                val introText = buildAnnotatedString {
                    append("Practice Planner is a ")
                    pushStringAnnotation(tag = "URL", annotation = "https://www.vendor.example/")
                    withStyle(
                        style = SpanStyle(
                            color = pitchGreenPrimary,
                            fontWeight = FontWeight.Bold,
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        append("Stupidly Simple App")
                    }
                    pop()
                    append(". That means it works 100% of the time offline, it's local-first, and you don't need to register any account to fully use the app.")
                }

                ClickableText(
                    text = introText,
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = warmDarkText,
                        textAlign = TextAlign.Start
                    ),
                    onClick = { offset ->
                        introText.getStringAnnotations(tag = "URL", start = offset, end = offset)
                            .firstOrNull()?.let {
                                // it.item is the annotation string that was pushed with the "URL"
                                // tag. uriHandler hands it to the platform to open.
                                uriHandler.openUri(it.item)
                            }
                    }
                )

                Spacer(Modifier.height(10.dp))

                // Here the annotation covers the whole sentence, so a tap on any character of it
                // finds the "SKIP" tag.
                val skipText = buildAnnotatedString {
                    val skipTag = "SKIP"
                    // skipTag is local to this builder. The click handler below repeats "SKIP" as
                    // a literal, so the two must be changed together or taps will stop matching.
                    pushStringAnnotation(tag = skipTag, annotation = "skip")
                    withStyle(
                        style = SpanStyle(
                            color = pitchGreenPrimary,
                            fontWeight = FontWeight.Bold,
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        append("Tap here to skip the optional onboarding flow.")
                    }
                    pop()
                }

                ClickableText(
                    text = skipText,
                    modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = warmDarkText,
                        textAlign = TextAlign.Center
                    ),
                    onClick = { offset ->
                        skipText.getStringAnnotations(tag = "SKIP", start = offset, end = offset)
                            .firstOrNull()?.let {
                                // Skipping here is the same as choosing base drills on step 0 and
                                // skipping team creation on step 1. onOnboardingComplete is then
                                // called right away in the same handler, without checking uiState
                                // first.
                                viewModel.useBaseDrills()
                                viewModel.skipTeamCreation()
                                onOnboardingComplete()
                            }
                    }
                )
            }
        }
    }
}
