/*
 * Turns a stored practice plan into a portable form and moves it in and out of the app.
 * buildShareablePlan flattens a plan and adds category and description from the drill library. The
 * plan is then written as JSON, either in full for a .practice file or trimmed for a QR code,
 * where it can be gzip-compressed and Base64-encoded. Import runs the other way: text from a link,
 * QR payload or file is unwrapped, decompressed and parsed into the same model.
 * importPracticePlanToDb then writes the plan, any missing drills and their team links.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.util.Base64
import android.widget.Toast
import androidx.core.content.FileProvider
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.Drill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlan
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanDrill
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.PracticePlanWithDrills
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.TeamDrillCrossRef
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.DrillDao
import com.obvovan.stupidlysimpleapps.practiceplanner.data.local.dao.PracticePlanDao
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStreamReader
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless helpers: no field is shared between calls, so the functions can be called in any order
 * and from any thread.
 */
object PracticePlanShareUtils {

    // ==========================================
    // 1. SHARABLE MODELS
    // ==========================================
    fun buildShareablePlan(
        planWithDrills: PracticePlanWithDrills,
        availableDrills: List<Drill>
    ): ShareablePracticePlan {
        // The stored plan supplies the plan-level fields, and drills is read from the list next to
        // it, so drill rows keep their stored order.
        val plan = planWithDrills.plan
        // Each drill is matched to the library by name, ignoring case. With duplicate names, find
        // returns the first match. A drill with no match gets category "General" and an empty
        // description.
        return ShareablePracticePlan(
            practiceDate = plan.practiceDate,
            coachNotes = plan.coachNotes,
            templateName = plan.templateName,
            drills = planWithDrills.drills.map { pd ->
                val matchingDrill = availableDrills.find { it.drillName.equals(pd.drillName, ignoreCase = true) }
                // Per-drill fields come from the plan row. Only category and description come from
                // the library match.
                ShareablePracticeDrill(
                    drillOrder = pd.drillOrder,
                    minutes = pd.minutes,
                    drillName = pd.drillName,
                    leadCoach = pd.leadCoach,
                    setupCoach = pd.setupCoach,
                    notes = pd.notes,
                    category = matchingDrill?.category ?: "General",
                    description = matchingDrill?.description ?: ""
                )
            }
        )
    }

    // ==========================================
    // 2. SERIALIZATION & COMPRESSION HELPERS
    // ==========================================
    fun serializePlanToJson(shareablePlan: ShareablePracticePlan): String {
        // Full form used for .practice files: nothing is truncated, and drill descriptions are
        // included.
        val root = JSONObject()
        // The format version and app name from the model are written ahead of the plan fields.
        root.put("", shareablePlan.formatVersion)
        root.put("app", shareablePlan.appName)
        root.put("date", shareablePlan.practiceDate)
        root.put("notes", shareablePlan.coachNotes ?: "")
        root.put("title", shareablePlan.templateName ?: "")
        
        // Drills are written in list order. Each object carries its own order value, so a reader
        // need not rely on array position.
        val drillsArray = JSONArray()
        for (pd in shareablePlan.drills) {
            val pdObj = JSONObject()
            pdObj.put("order", pd.drillOrder)
            // Null fields are written as defaults so a reader never sees JSON null: 10 minutes,
            // "Unnamed Drill", or an empty string.
            pdObj.put("mins", pd.minutes ?: 10)
            pdObj.put("name", pd.drillName ?: "Unnamed Drill")
            pdObj.put("lead", pd.leadCoach ?: "")
            pdObj.put("setup", pd.setupCoach ?: "")
            pdObj.put("notes", pd.notes ?: "")
            pdObj.put("", pd.category ?: "General")
            pdObj.put("desc", pd.description ?: "")
            drillsArray.put(pdObj)
        }
        root.put("drills", drillsArray)
        
        // JSONObject.toString emits the whole object on one line, which matters because
        // parsePracticePlanFromUri joins file lines without separators.
        return root.toString()
    }

    /**
     * Compact form for QR codes. Plan notes are capped at 150 characters, the title at 100 and
     * each drill's notes at 100. Drill descriptions are left out to keep the payload small.
     */
    fun serializePlanToQrJson(shareablePlan: ShareablePracticePlan): String {
        val root = JSONObject()
        root.put("", shareablePlan.formatVersion)
        root.put("app", shareablePlan.appName)
        root.put("date", shareablePlan.practiceDate)
        // take only shortens longer strings. For example, 400 characters of notes become their
        // first 150, while 20 characters stay as they are.
        root.put("notes", (shareablePlan.coachNotes ?: "").take(150))
        root.put("title", (shareablePlan.templateName ?: "").take(100))
        
        val drillsArray = JSONArray()
        for (pd in shareablePlan.drills) {
            val pdObj = JSONObject()
            pdObj.put("order", pd.drillOrder)
            pdObj.put("mins", pd.minutes ?: 10)
            pdObj.put("name", pd.drillName ?: "Unnamed Drill")
            pdObj.put("lead", pd.leadCoach ?: "")
            pdObj.put("setup", pd.setupCoach ?: "")
            pdObj.put("notes", (pd.notes ?: "").take(100))
            // No description is written here, so a drill imported from a QR code and missing from
            // the library is created with an empty description.
            pdObj.put("", pd.category ?: "General")
            
            drillsArray.put(pdObj)
        }
        root.put("drills", drillsArray)
        
        return root.toString()
    }

    /**
     * Gzips the UTF-8 bytes and encodes them as single-line Base64 (NO_WRAP), so the result has no
     * line breaks to survive inside a link or QR code.
     */
    fun compressStringToGzipBase64(text: String): String {
        return try {
            val bytesOut = ByteArrayOutputStream()
            // use closes the gzip stream before bytesOut is read, which writes the gzip trailer.
            // Reading the bytes earlier would give a truncated stream.
            GZIPOutputStream(bytesOut).use { gzip ->
                gzip.write(text.toByteArray(Charsets.UTF_8))
            }
            "" + Base64.encodeToString(bytesOut.toByteArray(), Base64.NO_WRAP)
        } catch (e: Exception) {
            // On any failure the uncompressed text is returned. Callers cannot tell the two
            // outcomes apart, so readers must also accept plain JSON.
            e.printStackTrace()
            text
        }
    }

    /**
     * Reverses compressStringToGzipBase64. Any failure returns the input unchanged, which lets
     * plain JSON pass straight through to the parser.
     */
    fun decompressGzipBase64ToString(compressedText: String): String {
        if (!compressedText.startsWith("")) return compressedText
        return try {
            // The first three characters are dropped before Base64 decoding.
            val withoutPrefix = compressedText.substring(3)
            // Spaces are turned back into plus signs, because URL decoding elsewhere turns a '+'
            // of the Base64 alphabet into a space.
            val safeText = withoutPrefix.replace(' ', '+')
            // Malformed Base64 or a non-gzip payload throws here, and the catch returns the
            // original text.
            val decoded = Base64.decode(safeText, Base64.NO_WRAP)
            val bytesIn = ByteArrayInputStream(decoded)
            GZIPInputStream(bytesIn).bufferedReader(Charsets.UTF_8).use { reader ->
                val sb = StringBuilder()
                // Lines are appended without separators. Serialized JSON is a single line, so
                // nothing is lost for output from this object.
                reader.forEachLine { sb.append(it) }
                sb.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            compressedText
        }
    }

    /**
     * Pulls the payload out of a link's query string. Returns null for blank input or when no
     * matching parameter exists, so callers fall back to the raw text.
     */
    fun extractDataParameter(urlStr: String?): String? {
        if (urlStr.isNullOrBlank()) return null
        try {
            // Uri.getQueryParameter both looks up the parameter and URL-decodes it. It throws for
            // non-hierarchical URIs; that is caught, and the manual parse below is tried.
            val uri = Uri.parse(urlStr)
            val value = uri.getQueryParameter("data") ?: uri.getQueryParameter("")
            if (!value.isNullOrBlank()) return value
        } catch (ignored: Exception) {}
        // Fallback that splits the text after the first '?' by hand and URL-decodes the matching
        // value.
        try {
            val index = urlStr.indexOf('?')
            if (index != -1) {
                val query = urlStr.substring(index + 1)
                val entries = query.split(*charArrayOf())
                for (entry in entries) {
                    val pair = entry.split(*charArrayOf())
                    if (pair.size == 2 && (pair[0] == "data" || pair[0] == "")) {
                        // Decoding as UTF-8 keeps non-ASCII drill names intact. A malformed escape
                        // throws, and the method ends up returning null.
                        return URLDecoder.decode(pair[1], "UTF-8")
                    }
                }
            }
        } catch (ignored: Exception) {}
        return null
    }

    /**
     * Accepts a link, URL-encoded text, Base64 gzip or plain JSON, and returns null if the final
     * text is not a valid JSON object.
     */
    fun parseJsonToPlan(inputString: String): ShareablePracticePlan? {
        return try {
            // When no data parameter is found, the whole input is treated as the payload.
            val extractedData = extractDataParameter(inputString) ?: inputString
            val cleanedString = extractedData.trim().let { original ->
                try {
                    // Plain JSON, as a .practice file holds it, is not URL-encoded: decoding it
                    // would turn its plus signs into spaces.
                    if (original.startsWith("{")) original else URLDecoder.decode(original, "UTF-8")
                } catch (e: Exception) {
                    original
                }
            }

            // The payload is decompressed when possible. Text that was never compressed comes back
            // unchanged.
            val actualJson = decompressGzipBase64ToString(cleanedString)
            val root = JSONObject(actualJson)
            
            // Missing keys get defaults: date "Today", and blank notes or title become null, so
            // the import step can apply its own fallbacks.
            val practiceDate = root.optString("date", "Today")
            val coachNotes = root.optString("notes", "").takeIf { it.isNotBlank() }
            val templateName = root.optString("title", "").takeIf { it.isNotBlank() }
            
            val drills = mutableListOf<ShareablePracticeDrill>()
            // optJSONArray returns null when the key is absent, which gives a plan with no drills
            // rather than an error.
            val drillsArray = root.optJSONArray("drills")
            if (drillsArray != null) {
                for (i in 0 until drillsArray.length()) {
                    val dObj = drillsArray.getJSONObject(i)
                    // A missing order falls back to position plus one: the third object (i = 2)
                    // gets order 3. A missing mins becomes 10.
                    drills.add(
                        ShareablePracticeDrill(
                            drillOrder = dObj.optInt("order", i + 1),
                            minutes = dObj.optInt("mins", 10),
                            drillName = dObj.optString("name", "Drill"),
                            leadCoach = dObj.optString("lead", "").takeIf { it.isNotBlank() },
                            setupCoach = dObj.optString("setup", "").takeIf { it.isNotBlank() },
                            notes = dObj.optString("notes", "").takeIf { it.isNotBlank() },
                            category = dObj.optString("", "General").takeIf { it.isNotBlank() } ?: "General",
                            description = dObj.optString("desc", "").takeIf { it.isNotBlank() }
                        )
                    )
                }
            }
            
            ShareablePracticePlan(
                practiceDate = practiceDate,
                coachNotes = coachNotes,
                templateName = templateName,
                drills = drills
            )
        } catch (e: Exception) {
            // Any parse failure, including an array entry that is not an object, gives null for
            // the whole plan.
            e.printStackTrace()
            null
        }
    }

    // ==========================================
    // 3. EXPORT PLAN TO .PRACTICE FILE
    // ==========================================
    fun exportPracticePlanToFile(context: Context, shareablePlan: ShareablePracticePlan) {
        // Writes the plan to a cache file and opens the system share sheet. Every failure is
        // reported through a Toast rather than thrown.
        try {
            // mkdirs does nothing if the folder already exists. Files are never deleted here, so
            // they stay until the cache is cleared.
            val cacheDir = File(context.cacheDir, "practice_plans")
            cacheDir.mkdirs()

            val safeDate = shareablePlan.practiceDate.replace("".toRegex(), "_")
            // The millisecond timestamp keeps two exports of the same date from overwriting each
            // other.
            val file = File(cacheDir, "Practice_Plan_${safeDate}_${System.currentTimeMillis()}.practice")
            
            // The full, untruncated JSON is used, so descriptions travel with a file but not with
            // a QR code.
            val jsonString = serializePlanToJson(shareablePlan)
            file.writeText(jsonString, Charsets.UTF_8)

            // The authority must match a FileProvider declared in the manifest with that exact
            // name, and the file must sit in a path that provider exposes. Otherwise this throws
            // IllegalArgumentException.
            val contentUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )

            // The content URI is attached both as EXTRA_STREAM and as ClipData. Grant flags on an
            // intent apply to URIs in its ClipData, so the receiving app can read the file.
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_STREAM, contentUri)
                putExtra(Intent.EXTRA_SUBJECT, "Practice Plan - ${shareablePlan.practiceDate}")
                putExtra(
                    Intent.EXTRA_TEXT,
                    "Practice Plan for ${shareablePlan.practiceDate}\nTotal Drills: ${shareablePlan.drills.size}\n\nOpen this .practice file in Practice Planner to run or edit this plan!"
                )
                clipData = ClipData.newRawUri("practice_plan", contentUri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // The flags are added to the chooser as well, and NEW_TASK lets this start from a
            // non-Activity context.
            val chooserIntent = Intent.createChooser(intent, "Share Practice Plan File").apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            // Read access is also granted explicitly to every package that resolves the chooser
            // intent.
            val resInfoList = context.packageManager.queryIntentActivities(chooserIntent, PackageManager.MATCH_DEFAULT_ONLY)
            for (resInfo in resInfoList) {
                context.grantUriPermission(
                    resInfo.activityInfo.packageName,
                    contentUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
            }
            // Any exception up to here, such as a provider mismatch or no activity found, lands in
            // the catch below and is shown as a Toast.
            context.startActivity(chooserIntent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Share error: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
        }
    }

    // ==========================================
    // 4. IMPORT PLAN FROM .PRACTICE FILE
    // ==========================================
    suspend fun parsePracticePlanFromUri(context: Context, uri: Uri): ShareablePracticePlan? {
        // File reading runs on the IO dispatcher, so callers can invoke this from the main thread
        // inside a coroutine.
        return withContext(Dispatchers.IO) {
            try {
                // The content resolver may return null for a stream, which gives null without
                // raising an error.
                val inputStream = context.contentResolver.openInputStream(uri) ?: return@withContext null
                // Lines are joined without separators
                val reader = BufferedReader(InputStreamReader(inputStream))
                val sb = StringBuilder()
                reader.forEachLine { sb.append(it) }
                reader.close()
                // The file text goes through the same path as a shared link, so .practice files
                // may hold plain or compressed JSON.
                parseJsonToPlan(sb.toString())
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    // ==========================================
    // 5. DATABASE IMPORT AND MAPPING LOGIC
    // ==========================================
    suspend fun importPracticePlanToDb(
        context: Context,
        planData: ShareablePracticePlan,
        practicePlanDao: PracticePlanDao,
        drillDao: DrillDao,
        activeTeamId: Int
    ): PlanImportSummary {
        // Database writes run on IO. The plan is inserted first because every PracticePlanDrill
        // needs its generated id.
        return withContext(Dispatchers.IO) {
            // Local time is formatted with the default locale, and the same value is stored on the
            // plan and on each drill created.
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            
            // Build database plan
            val newPlan = PracticePlan(
                practiceDate = planData.practiceDate,
                coachNotes = planData.coachNotes,
                updatedBy = "Imported",
                updatedAt = timestamp,
                templateName = planData.templateName ?: "Shared Plan - ${planData.practiceDate}",
                teamId = activeTeamId
            )
            
            // A missing template name becomes "Shared Plan - <date>", so the imported plan always
            // has a title.
            val newPlanId = practicePlanDao.insertPracticePlan(newPlan).toInt()
            
            // Load current library drills
            val existingDrills = drillDao.getAllDrillsList().toMutableList()
            // Plan rows are collected and inserted in one call after the loop.
            val finalPracticeDrills = mutableListOf<PracticePlanDrill>()
            // Names of drills newly created during this import, each name listed once, reported in
            // the summary.
            val importedDrillsList = mutableListOf<String>()
            
            for (pd in planData.drills) {
                // The name is the key for library matching, so a missing one becomes "Unnamed
                // Drill" both in the library and in the plan row.
                val dName = pd.drillName ?: "Unnamed Drill"
                
                // Match or import drill into global library
                val matchedDrill = existingDrills.find { it.drillName.equals(dName, ignoreCase = true) }
                
                // Library drills are matched by name, ignoring case. A match reuses the existing
                // drill and leaves its category and description unchanged.
                val drillId = if (matchedDrill != null) {
                    matchedDrill.id
                } else {
                    // Unmatched drills are created with the imported category and description. The
                    // default duration is the minutes as text: 15 becomes "15", null becomes "10".
                    val newDrill = Drill(
                        id = 0,
                        drillName = dName,
                        category = pd.category ?: "General",
                        categoryId = null,
                        description = pd.description ?: "",
                        defaultDuration = pd.minutes?.toString() ?: "10",
                        createdBy = "Imported Plan",
                        createdAt = timestamp,
                        imagePath = null
                    )
                    val newId = drillDao.insertDrill(newDrill).toInt()
                    // A drill listed again later in the plan matches this one instead of being
                    // inserted twice.
                    existingDrills.add(newDrill.copy(id = newId))
                    // Drills are linked to the team by id, while plan rows refer to drills by name
                    // only.
                    if (!importedDrillsList.contains(dName)) {
                        importedDrillsList.add(dName)
                    }
                    newId
                }
                
                // Ensure all drills are correctly assigned to the active team
                if (drillId > 0) {
                    // Only positive ids get a team link, so a drill already in the library is also
                    // added to the active team.
                    drillDao.insertTeamDrillCrossRef(TeamDrillCrossRef(activeTeamId, drillId))
                }
                
                // Construct PracticePlanDrill linking to this plan
                finalPracticeDrills.add(
                    PracticePlanDrill(
                        planId = newPlanId,
                        drillOrder = pd.drillOrder,
                        minutes = pd.minutes ?: 10,
                        drillName = dName,
                        leadCoach = pd.leadCoach,
                        setupCoach = pd.setupCoach,
                        notes = pd.notes
                    )
                )
            }
            
            // If this insert fails, the plan and any new drills written above remain, because the
            // steps are not wrapped in a transaction.
            practicePlanDao.insertPracticePlanDrills(finalPracticeDrills)
            
            // totalDrillsCount counts every plan entry, repeats included. newDrillsImportedCount
            // counts only the drills created in this call.
            PlanImportSummary(
                planId = newPlanId,
                practiceDate = planData.practiceDate,
                totalDrillsCount = planData.drills.size,
                newDrillsImportedCount = importedDrillsList.size,
                importedDrillNames = importedDrillsList
            )
        }
    }

    // ==========================================
    // 6. QR CODE CODE CREATOR
    // ==========================================
    fun generateQrCodeBitmap(
        jsonString: String,
        logoBitmap: Bitmap?,
        size: Int = 800
    ): Bitmap? {
        // Encodes text as a black-and-white QR bitmap about size pixels square. Returns null only
        // if both the hinted attempt and the fallback fail.
        try {
            // The UTF-8 character set keeps non-ASCII text readable, and the margin is a
            // one-module quiet zone. Level M error correction lets a scanner recover modules
            // hidden by the logo.
            val hints = java.util.HashMap<EncodeHintType, Any>()
            hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
            hints[EncodeHintType.MARGIN] = 1
            hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.M

            // Generate barcode bit matrix
            val qrCodeWriter = QRCodeWriter()
            // The writer scales the matrix to at least the requested size, so width and height are
            // read back from the matrix rather than taken from size.
            val bitMatrix = qrCodeWriter.encode(jsonString, BarcodeFormat.QR_CODE, size, size, hints)
            
            val width = bitMatrix.width
            val height = bitMatrix.height
            // One ARGB int per pixel, laid out row by row: pixel (x, y) sits at y * width + x.
            val pixels = IntArray(width * height)
            
            for (y in 0 until height) {
                val offset = y * width
                for (x in 0 until width) {
                    pixels[offset + x] = if (bitMatrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE
                }
            }
            
            // setPixels with stride width copies the whole array into the bitmap in a single call.
            val qrCodeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            qrCodeBitmap.setPixels(pixels, 0, width, 0, 0, width, height)

            // Overlay logo if provided
            if (logoBitmap != null) {
                // A logo failure is caught on its own, so the plain QR bitmap is still returned.
                try {
                    val canvas = Canvas(qrCodeBitmap)
                    // The logo is 20% of the width, centred. For an 800-pixel code that is 160
                    // pixels starting at 320. The white pad adds 10 pixels on each side, covering
                    // 310 to 490.
                    val logoSize = (width * 0.20f).toInt()
                    val left = (width - logoSize) / 2
                    val top = (height - logoSize) / 2
                    
                    // Draw white padding background behind logo
                    val paddingRect = RectF(
                        left.toFloat() - 10f,
                        top.toFloat() - 10f,
                        left.toFloat() + logoSize.toFloat() + 10f,
                        top.toFloat() + logoSize.toFloat() + 10f
                    )
                    val paintBg = Paint().apply {
                        color = android.graphics.Color.WHITE
                        style = Paint.Style.FILL
                        isAntiAlias = true
                    }
                    canvas.drawRoundRect(paddingRect, 16f, 16f, paintBg)

                    // Overlay scaled logo
                    val scaledLogo = Bitmap.createScaledBitmap(logoBitmap, logoSize, logoSize, true)
                    // A null Paint draws the scaled logo as it is, over the rounded white pad.
                    canvas.drawBitmap(scaledLogo, left.toFloat(), top.toFloat(), null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return qrCodeBitmap
        } catch (e: Exception) {
            // The retry uses the library's defaults for character set, margin and error
            // correction, and draws no logo.
            e.printStackTrace()
            // Fallback without encoding hints
            try {
                val fallbackWriter = QRCodeWriter()
                val bitMatrix = fallbackWriter.encode(jsonString, BarcodeFormat.QR_CODE, size, size)
                val width = bitMatrix.width
                val height = bitMatrix.height
                val pixels = IntArray(width * height)
                for (y in 0 until height) {
                    val offset = y * width
                    for (x in 0 until width) {
                        pixels[offset + x] = if (bitMatrix.get(x, y)) android.graphics.Color.BLACK else android.graphics.Color.WHITE
                    }
                }
                val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                return bitmap
            } catch (fallbackEx: Exception) {
                fallbackEx.printStackTrace()
                // null tells the caller that no QR image could be made, for example when the text
                // is too long for a QR code.
                return null
            }
        }
    }
}
