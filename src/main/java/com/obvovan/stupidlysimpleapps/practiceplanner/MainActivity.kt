package com.obvovan.stupidlysimpleapps.practiceplanner

import android.content.Intent
import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier

import com.obvovan.stupidlysimpleapps.practiceplanner.ui.AppViewModelFactory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PracticePlannerTheme

import kotlinx.coroutines.flow.MutableStateFlow

class MainActivity : ComponentActivity() {

    // Latest intent delivered to the activity, observed by the nav host
    val incomingIntentState = MutableStateFlow<Intent?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Force Light Mode
        val uiModeManager = getSystemService(UI_MODE_SERVICE) as? android.app.UiModeManager
        // If the service lookup fails, the safe cast leaves this null and light mode is not
        // forced.
        uiModeManager?.setNightMode(android.app.UiModeManager.MODE_NIGHT_NO)
        enableEdgeToEdge()

        // Seed the flow with the launching intent so the nav host sees it at startup, not only
        // intents arriving later.
        incomingIntentState.value = intent

        val app = application as PracticePlannerApp
        val factory = AppViewModelFactory(app)

        setContent {
            PracticePlannerTheme {
                Surface(
                    modifier = Modifier.fillMaxSize()
                ) {
                    PracticePlannerNavHost(factoryIn = factory, incomingIntentFlow = incomingIntentState)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered while the activity runs replace the held value, so only the latest one
        // is kept.
        incomingIntentState.value = intent
    }
}
