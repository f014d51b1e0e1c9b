/*
 * Lays out the row of import buttons on the saved practices screen. The file button always shows
 * and fires the activity result launcher passed in, and its Uri result goes to the callback that
 * launcher was registered with. The QR button shows only when a scan handler is supplied.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.savedpractices

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent as slateBlueAccent

/**
 * A null onScanQrCode removes the QR option entirely instead of showing a disabled button.
 */
class SavedPracticesActionRow(
    private val onScanQrCode: (() -> Unit)?,
    private val practiceFileLauncher: ManagedActivityResultLauncher<String, Uri?>,
): @Composable (() -> Unit) {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Button(
                onClick = { practiceFileLauncher.launch("*/*") },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = slateBlueAccent,
                    contentColor = Color.White
                ),
                content = { Text("Import from File") }
            )
            onScanQrCode?.let { clickHandler ->
                Button(
                    onClick = clickHandler,
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = pitchGreenPrimary,
                        contentColor = Color.White
                    ),
                    content = { Text("Scan QR Code") }
                )
            }
        }
    }
}
