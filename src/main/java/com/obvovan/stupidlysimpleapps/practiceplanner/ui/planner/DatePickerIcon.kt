/*
 * Shows a tinted calendar icon that, when tapped, opens a date picker dialog the caller built and
 * configured.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.planner

import android.app.DatePickerDialog
import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText as warmDarkText

internal class DatePickerIcon(
    private val datePickerDialog: DatePickerDialog,
) {
    @Composable
    operator fun invoke() {
        // The whole icon is the tap target, and every tap calls show() on the one dialog instance
        // this class holds.
        Icon(
            imageVector = Icons.Default.CalendarToday,
            contentDescription = "Select Date",
            modifier = Modifier.clickable(
                onClick = {
                    datePickerDialog.show()
                }
            ),
            tint = warmDarkText
        )
    }
}
