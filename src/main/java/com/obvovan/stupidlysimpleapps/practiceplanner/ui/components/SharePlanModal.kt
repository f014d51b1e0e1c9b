/*
 * Shows a share dialog for a practice plan with three routes: hand off to a file share, hand off
 * to a text share, or show a QR code built here. A single remembered flag decides which of two
 * alert dialogs is composed, so the options dialog and the QR dialog never appear together. The
 * file and text routes call onDismiss and then the caller's callback. The QR route stays inside
 * this composable: it serializes the plan, compresses it, URL-encodes it into a link and renders
 * that link as a bitmap through PracticePlanShareUtils.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.R
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary as pitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent as slateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground as warmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText as warmSecondaryText
import com.obvovan.stupidlysimpleapps.practiceplanner.util.PracticePlanShareUtils
import com.obvovan.stupidlysimpleapps.practiceplanner.util.ShareablePracticePlan
import java.net.URLEncoder

/**
 * The caller decides whether the modal is shown. Nothing here hides it except calling onDismiss,
 * which the Cancel button, an outside tap on the options dialog, and the file and text cards all
 * do.
 */
@Composable
fun SharePlanModal(
    shareablePlan: ShareablePracticePlan,
    onDismiss: () -> Unit,
    onShareFile: () -> Unit,
    onShareText: () -> Unit
) {
    // Held only in this composable and reset to false whenever it leaves composition; true swaps
    // the options dialog for the QR dialog.
    var showQrDialog by remember { mutableStateOf(false) }
    // Read here because the resources lookup below runs inside a remember lambda, which is not a
    // composable scope where LocalContext could be read.
    val context = LocalContext.current

    if (showQrDialog) {
        // Keyed on nothing, so the logo is decoded once each time the QR branch enters composition
        // and is reused across recompositions. Any exception leaves it null, and that null is what
        // gets passed to the QR generator.
        val logoBitmap = remember {
            try {
                BitmapFactory.decodeResource(context.resources, R.drawable.practice_planner_icon_logo)
            } catch (e: Exception) {
                null
            }
        }

        // URL-encoded universal link that carries the compressed plan
        val shareUrl = remember(shareablePlan) {
            // Recomputed only when shareablePlan changes. The plan becomes a JSON string, which is
            // gzip-compressed and Base64-encoded and then percent-encoded for the query.
            val rawJson = PracticePlanShareUtils.serializePlanToQrJson(shareablePlan)
            val encodedPayload = PracticePlanShareUtils.compressStringToGzipBase64(rawJson)
            // With no templateName, the title is "Practice Plan - " followed by practiceDate's
            // string form.
            val title = shareablePlan.templateName ?: "Practice Plan - ${shareablePlan.practiceDate}"
            // This fallback is already in query form (space as '+') and is used if encoding the
            // title throws.
            var urlTitle = "Practice+Plan"
            try {
                // URLEncoder applies form encoding, so spaces become '+': a title of "U10 Drills"
                // becomes "U10+Drills".
                urlTitle = URLEncoder.encode(title, "UTF-8")
            } catch (e: Exception) {
                // keep default
            }
            // Starts as the raw payload, so an encoding failure still yields a link, just with the
            // payload unescaped.
            var dataQuery = encodedPayload
            try {
                // Escapes characters that would break the query string. URLEncoder turns '+', '/'
                // and '=' into %2B, %2F and %3D, and Base64 output may contain all three.
                dataQuery = URLEncoder.encode(encodedPayload, "UTF-8")
            } catch (e: Exception) {
                // keep default
            }
            "https://share.example/practiceplanner/?import=plan&title=$urlTitle&data=$dataQuery"
        }

        // Keyed on shareUrl, so the bitmap is regenerated only when the link text changes. The
        // result may be null, which is handled below.
        val qrBitmap = remember(shareUrl) {
            PracticePlanShareUtils.generateQrCodeBitmap(shareUrl, logoBitmap, 800)
        }

        // Every way of closing this dialog only clears the flag, which returns to the options
        // dialog rather than calling onDismiss.
        AlertDialog(
            onDismissRequest = { showQrDialog = false },
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = { showQrDialog = false }) {
                    Text("Close", color = warmDarkText)
                }
            },
            title = {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = "Practice Plan QR Code",
                        fontWeight = FontWeight.Bold,
                        color = warmDarkText
                    )
                    // Does the same thing as the Close text button, so the header icon and the
                    // button behave identically.
                    IconButton(onClick = { showQrDialog = false }) {
                        Icon(Icons.Default.Close, contentDescription = "Close QR Code Dialog", tint = warmDarkText)
                    }
                }
            },
            text = {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = "Practice Date: ${shareablePlan.practiceDate}",
                        style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                        color = pitchGreenPrimary
                    )
                    // A null bitmap from the generator shows an error line instead of an image,
                    // and the rest of the dialog stays usable.
                    if (qrBitmap != null) {
                        Image(
                            bitmap = qrBitmap.asImageBitmap(),
                            contentDescription = "Practice Plan QR Code",
                            modifier = Modifier
                                .size(260.dp)
                                .padding(8.dp)
                        )
                    } else {
                        Text("Unable to generate QR Code.", color = MaterialTheme.colorScheme.error)
                    }
                    Text(
                        text = "Have a co-coach scan this QR Code using Practice Planner to import this plan instantly on the field!",
                        style = MaterialTheme.typography.bodySmall,
                        color = warmSecondaryText
                    )
                }
            },
            containerColor = warmBackground
        )
    } else {
        // Options dialog: an outside tap or Cancel calls onDismiss directly, with no share action.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {},
            dismissButton = {
                TextButton(onClick = onDismiss) {
                    Text("Cancel", color = warmDarkText)
                }
            },
            title = {
                Text(
                    text = "Share Practice Plan",
                    fontWeight = FontWeight.Bold,
                    color = warmDarkText
                )
            },
            text = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = "Practice Date: ${shareablePlan.practiceDate}",
                        style = MaterialTheme.typography.bodySmall,
                        color = warmSecondaryText
                    )

                    // File Share Card
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // The modal is asked to close before the caller's file share runs;
                                // swapping these two calls would reverse that order.
                                onDismiss()
                                onShareFile()
                            },
                        shape = RoundedCornerShape(12.dp),
                        color = slateBlueAccent
                    ) {
                        Row(
                            modifier = Modifier.padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.AttachFile,
                                contentDescription = "File Attachment Icon",
                                tint = Color.White
                            )
                            // weight(1f) gives the text column the space left after the icon, so
                            // long descriptions wrap instead of widening the row.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = "Send File",
                                    fontWeight = FontWeight.Bold,
                                    color = Color.White
                                )
                                Text(
                                    text = "Share complete compressed specifications (.json). Compatible with Practice Planner co-coaches and easy recovery.",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = Color.White.copy(alpha = 0.9f)
                                )
                            }
                        }
                    }

                    // QR Share Card
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Only flips the flag. The link and QR bitmap are built when the
                                // QR branch next composes, not in this click handler.
                                showQrDialog = true
                            },
                        shape = RoundedCornerShape(12.dp),
                        color = pitchGreenPrimary
                    ) {
                        Row(
                            modifier = Modifier.padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.QrCode,
                                contentDescription = "QR Code Icon",
                                tint = Color.White
                            )
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = "Show QR Code",
                                    fontWeight = FontWeight.Bold,
                                    color = Color.White
                                )
                                Text(
                                    text = "Display a dynamic universal-link QR Code that opens the plan in your web app or downloads the app if not installed. Save or send it out!",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = Color.White.copy(alpha = 0.9f)
                                )
                            }
                        }
                    }

                    // Text Share Card
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Same close-then-callback order as the file card, with
                                // onShareText as the action.
                                onDismiss()
                                onShareText()
                            },
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surfaceVariant
                    ) {
                        Row(
                            modifier = Modifier.padding(16.dp),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Message,
                                contentDescription = "Text Message Icon",
                                tint = warmDarkText
                            )
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = "Send as Text",
                                    fontWeight = FontWeight.Bold,
                                    color = warmDarkText
                                )
                                Text(
                                    text = "Copy a complete, human-readable schedule log to text, WhatsApp, or Teams. (No file import support).",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = warmSecondaryText
                                )
                            }
                        }
                    }
                }
            },
            containerColor = warmBackground
        )
    }
}
