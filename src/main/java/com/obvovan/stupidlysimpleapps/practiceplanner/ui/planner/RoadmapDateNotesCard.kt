/*
 * Shows a card in a lazy list with a read-only date field that opens the platform date picker, and
 * a two-line notes field below it. Both values are read from PlannerUiState, and edits leave only
 * through the two callbacks. The card keeps no state of its own except a remembered Calendar and
 * dialog. Picked dates go out as zero-padded year-month-day strings joined by dashes, the same
 * shape the dialog setup parses back.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import android.app.DatePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SlateBlueAccent
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.SoftBlueButton
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import java.util.Calendar
import java.util.Locale

/**
 * Declared as a LazyItemScope extension, so it can only be called inside a lazy list item; the
 * body uses no member of that scope.
 */
@Composable
internal fun LazyItemScope.RoadmapDateNotesCard(
    uiState: PlannerUiState,
    onNotesChanged: (String) -> Unit,
    onDateChanged: (String) -> Unit
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = SoftBlueButton),
        shape = RoundedCornerShape(12.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            val context = LocalContext.current
            // Remembered once, so the fallback "today" fields come from the moment the card was
            // first composed, not from when the dialog opens.
            val calendar = remember { Calendar.getInstance() }
            val selectedDate = uiState.practiceDate
            // Keyed on selectedDate, so after a pick is written back to state a new dialog is
            // built that opens on the stored date rather than on the old one.
            val datePickerDialog = remember(selectedDate) {
                // A value like YYYY-03-07 splits into three parts giving month index 2 and day 7;
                // a missing or non-numeric part falls back field by field to the calendar's
                // current value.
                val parts = selectedDate.split("-")
                val year = parts.getOrNull(0)?.toIntOrNull() ?: calendar.get(Calendar.YEAR)
                // DatePickerDialog expects a zero-based month
                val month = ((parts.getOrNull(1)?.toIntOrNull() ?: (calendar.get(Calendar.MONTH) + 1)) - 1)
                    .coerceIn(0, 11)
                val day = parts.getOrNull(2)?.toIntOrNull() ?: calendar.get(Calendar.DAY_OF_MONTH)

                // The listener receives a zero-based month, so one is added back before
                // formatting; e.g. month index 2 with day 7 becomes "03" and "07".
                DatePickerDialog(
                    context,
                    { _, pickedYear: Int, pickedMonth: Int, pickedDay: Int ->
                        val pickedDate = String.format(
                            Locale.getDefault(),
                            "%04d-%02d-%02d",
                            pickedYear,
                            pickedMonth + 1,
                            pickedDay
                        )
                        // The field shows the new date only once the caller stores it in
                        // uiState.practiceDate and recomposes.
                        onDateChanged(pickedDate)
                    },
                    year,
                    month,
                    day
                )
            }

            Box(modifier = Modifier.fillMaxWidth()) {
                // Typing is ignored (read-only, empty onValueChange); both the field's click and
                // the trailing button open the same dialog. The unfocused label uses the accent
                // colour only while a date is set.
                OutlinedTextField(
                    value = selectedDate,
                    onValueChange = {},
                    label = { Text("Datum") },
                    readOnly = true,
                    singleLine = true,
                    trailingIcon = {
                        TextButton(onClick = { datePickerDialog.show() }) {
                            Text("Wählen")
                        }
                    },
                    shape = RoundedCornerShape(8.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { datePickerDialog.show() },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = WarmDarkText,
                        unfocusedTextColor = WarmDarkText,
                        focusedContainerColor = WarmBackground,
                        unfocusedContainerColor = WarmBackground,
                        focusedBorderColor = SlateBlueAccent,
                        unfocusedBorderColor = SlateBlueAccent.copy(alpha = 0.7f),
                        focusedLabelColor = SlateBlueAccent,
                        unfocusedLabelColor = if (uiState.practiceDate.isNotBlank()) SlateBlueAccent else WarmDarkText
                    )
                )
            }

            // A controlled field: each keystroke goes to onNotesChanged and appears only if the
            // caller writes it back to coachNotes. Equal min and max lines keep the height fixed
            // at two lines.
            OutlinedTextField(
                value = uiState.coachNotes,
                onValueChange = onNotesChanged,
                label = { Text("Notizen für die Trainerin") },
                placeholder = { Text("Was beschäftigt das Team? Gab es Anpassungen am Tag der Einheit?") },
                modifier = Modifier.fillMaxWidth(),
                maxLines = 2,
                minLines = 2,
                shape = RoundedCornerShape(8.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = WarmDarkText,
                    unfocusedTextColor = WarmDarkText,
                    focusedContainerColor = WarmBackground,
                    unfocusedContainerColor = WarmBackground,
                    focusedBorderColor = SlateBlueAccent,
                    unfocusedBorderColor = SlateBlueAccent.copy(alpha = 0.7f),
                    focusedLabelColor = SlateBlueAccent,
                    unfocusedLabelColor = if (uiState.coachNotes.isNotBlank()) SlateBlueAccent else WarmDarkText
                )
            )
        }
    }
}
