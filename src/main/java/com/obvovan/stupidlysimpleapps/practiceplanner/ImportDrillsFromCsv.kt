/*
 * Parses the CSV behind the given Uri and inserts each drill from the result's success list
 * through the app's drill DAO, one at a time.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner

import android.content.Context
import android.net.Uri

import com.obvovan.stupidlysimpleapps.practiceplanner.util.CsvImportUtils

suspend fun importDrillsFromCsv(
    context: Context,
    csvUri: Uri,
    app: PracticePlannerApp
) {
    val result = CsvImportUtils.parseDrillsCsv(context, csvUri)
    result.successList.forEach { drill ->
        app.drillDao.insertDrill(drill)
    }
}
