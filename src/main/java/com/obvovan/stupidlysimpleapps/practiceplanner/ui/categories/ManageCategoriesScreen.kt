/*
 * Lists drill categories from the view model's StateFlow and edits them through one AlertDialog
 * backed by four remembered fields. The floating button resets those fields for adding, and each
 * row's edit button copies its category into them. Each row's switch saves at once without the
 * dialog. Every write goes through the local save function, which sends null or id-0 categories to
 * addCategory and every other category to updateCategory. Confirming the dialog saves the buffered
 * fields and closes it, while cancel or an outside tap closes it without saving.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.categories

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.DrillCategory
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.PitchGreenPrimary
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmBackground
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmDarkText
import com.obvovan.stupidlysimpleapps.practiceplanner.ui.theme.WarmSecondaryText

/**
 * Lists the drill categories with an active switch and an edit button, and adds new ones through
 * the floating button. Categories found only on drills (id 0, not stored yet) are saved as new
 * rows when edited or switched; stored rows may lack timestamps (the start-up seeding leaves them
 * null).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ManageCategoriesScreen(
    viewModel: ManageCategoriesViewModel,
    onNavigateBack: () -> Unit = {}
) {
    // Recomposes the list on every emission from the view model's categories flow.
    val categories by viewModel.categories.collectAsState()
    var showDialog by remember { mutableStateOf(false) }
    // null while adding a new category.
    var editingCategory by remember { mutableStateOf<DrillCategory?>(null) }
    // The dialog edits these buffers only, and nothing reaches the view model until Save is
    // pressed.
    var dialogName by remember { mutableStateOf("") }
    var dialogActive by remember { mutableStateOf(true) }

    // For example, toggling off a drill-only category "Passing" with id 0 calls
    // addCategory("Passing", false), while the same toggle on a stored row with id 5 calls
    // updateCategory(row, "Passing", false).
    fun save(category: DrillCategory?, name: String, isActive: Boolean) {
        // null means the dialog was opened from the floating button, and id 0 marks a category
        // seen only on drills and not yet stored.
        if (category == null || category.id == 0) {
            viewModel.addCategory(name, isActive)
        } else {
            // The original row is passed along with the new name and state, so the view model can
            // match the stored record.
            viewModel.updateCategory(category, name, isActive)
        }
    }

    Scaffold(
        containerColor = WarmBackground,
        topBar = {
            TopAppBar(
                title = ManageCategoriesScreenLambdas.screenTitle,
                navigationIcon = { IconButton(onClick = onNavigateBack, content = ManageCategoriesScreenLambdas.backIcon) },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = WarmBackground)
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    editingCategory = null
                    dialogName = ""
                    dialogActive = true
                    showDialog = true
                },
                containerColor = PitchGreenPrimary,
                contentColor = Color.White,
                content = ManageCategoriesScreenLambdas.addCategoryIcon
            )
        }
    ) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 8.dp, bottom = 88.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // When the list is empty, items below emits nothing and this hint is the only row.
            if (categories.isEmpty()) {
                item { Text("No categories yet. Tap + to add one.", color = WarmSecondaryText) }
            }
            // Keyed by name, so each row keeps its item identity even when a drill-only category
            // (id 0) is saved and receives a stored id.
            items(categories, key = { it.name }) { category ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = Color.White)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 6.dp, bottom = 6.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) takes the leftover width, pushing the switch and edit button
                        // to the row's end.
                        Column(modifier = Modifier.weight(1f)) {
                            // Inactive categories are drawn in the secondary colour, and a status
                            // line below repeats the state in words.
                            Text(
                                category.name,
                                color = if (category.isActive) WarmDarkText else WarmSecondaryText,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                if (category.isActive) "Active" else "Inactive",
                                color = WarmSecondaryText,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                        // The switch saves immediately with the unchanged name and the new state,
                        // bypassing the dialog buffers.
                        Switch(
                            checked = category.isActive,
                            onCheckedChange = { save(category, category.name, it) },
                            colors = SwitchDefaults.colors(checkedTrackColor = PitchGreenPrimary)
                        )
                        // Setting editingCategory makes the dialog title read "Edit Category" and
                        // routes Save to updateCategory, unless the id is 0.
                        IconButton(
                            onClick = {
                                editingCategory = category
                                dialogName = category.name
                                dialogActive = category.isActive
                                showDialog = true
                            },
                            content = ManageCategoriesScreenLambdas.editCategoryIcon
                        )
                    }
                }
            }
        }
    }

    // The dialog is composed only while showDialog is true. The buffers keep their last values
    // after it closes until the floating button or an edit button resets them.
    if (showDialog) {
        // Dismissing only hides the dialog, so any typed changes are dropped.
        AlertDialog(
            onDismissRequest = { showDialog = false },
            title = { Text(if (editingCategory == null) "Add Category" else "Edit Category", color = WarmDarkText, fontWeight = FontWeight.Bold) },
            text = {
                Column {
                    // dialogName is passed to save exactly as typed.
                    OutlinedTextField(
                        value = dialogName,
                        onValueChange = { dialogName = it },
                        label = ManageCategoriesScreenLambdas.categoryNameLabel,
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth()
                    )
                    Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text("Active", color = WarmDarkText)
                        Spacer(Modifier.weight(1f))
                        // This switch changes only dialogActive, and the category itself is
                        // untouched until Save.
                        Switch(
                            checked = dialogActive,
                            onCheckedChange = { dialogActive = it },
                            colors = SwitchDefaults.colors(checkedTrackColor = PitchGreenPrimary)
                        )
                    }
                }
            },
            confirmButton = {
                Button(
                    onClick = {
                        save(editingCategory, dialogName, dialogActive)
                        showDialog = false
                    },
                    colors = ButtonDefaults.buttonColors(containerColor = PitchGreenPrimary),
                    content = ManageCategoriesScreenLambdas.saveButtonLabel
                )
            },
            dismissButton = {
                TextButton(onClick = { showDialog = false }, content = ManageCategoriesScreenLambdas.cancelButtonLabel)
            }
        )
    }
}
