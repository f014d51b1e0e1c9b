/*
 * Sends content to the system share chooser. The bitmap path writes a PNG into cache/images and
 * exposes it through a FileProvider authority built from the package name. It also grants the
 * receiving app read access to that file. The text path sends only a subject and plain text. Any
 * exception is printed and swallowed, so callers get no failure signal.
 */
package com.obvovan.stupidlysimpleapps.practiceplanner.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileOutputStream

object ShareHelper {
    fun shareBitmapWithText(context: Context, bitmap: Bitmap, subject: String, textMessage: String) {
        try {
            // 1. Save the bitmap to the local cache directory so the sharing app can read it
            val cacheDir = File(context.cacheDir, "images")
            cacheDir.mkdirs()
            // The timestamped name keeps earlier shares from being overwritten. Nothing here
            // deletes these files, so each share adds one to the cache.
            val file = File(cacheDir, "share_${System.currentTimeMillis()}.png")

            val stream = FileOutputStream(file)
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()

            // 2. Get a content Uri via FileProvider for safety permissions
            val contentUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )

            if (contentUri != null) {
                val shareIntent = Intent(Intent.ACTION_SEND).apply {
                    type = "image/png"
                    putExtra(Intent.EXTRA_SUBJECT, subject)
                    putExtra(Intent.EXTRA_STREAM, contentUri)
                    putExtra(Intent.EXTRA_TEXT, textMessage)
                    // Without this flag the chosen app could not open the content Uri.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

                context.startActivity(Intent.createChooser(shareIntent, "Share via"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareTextOnly(context: Context, subject: String, textMessage: String) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, textMessage)
            }
            // No FLAG_ACTIVITY_NEW_TASK is added here, unlike in ShareUtils.
            context.startActivity(Intent.createChooser(shareIntent, "Share Practice Details"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
