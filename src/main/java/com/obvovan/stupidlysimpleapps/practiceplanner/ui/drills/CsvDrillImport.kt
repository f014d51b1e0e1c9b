/*
 * Imports drills from the document at the given Uri by parsing it as CSV and then inserting each
 * parsed drill through the app's drill DAO.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.ui.drills

import android.content.Context
import android.net.Uri
import com.obvovan.stupidlysimpleapps.practiceplanner.PracticePlannerApp
import com.obvovan.stupidlysimpleapps.practiceplanner.util.CsvImportUtils

internal class CsvDrillImport internal constructor(private val context: Context, private val uri: Uri, private val app: PracticePlannerApp) {

    public suspend fun run() {
        // Only successList is read, so any other parser output is neither inserted nor reported;
        // inserts run one after another in list order.
        for (drill in CsvImportUtils.parseDrillsCsv(this.context, this.uri).successList) {
            this.app.drillDao.insertDrill(drill)
        }
    }
}
