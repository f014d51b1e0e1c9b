package com.obvovan.stupidlysimpleapps.practiceplanner.util

import android.content.Context
import android.net.Uri
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ImageStorageManager {
    private const val DRILL_IMAGES_DIR = "drill_images"

    /**
     * Copies an image from a content Uri
     * to the application's internal private storage directory.
     * Returns the absolute path of the copied file on success, or null on failure.
     */
    suspend fun saveImageToInternalStorage(context: Context, sourceUri: Uri): String? = withContext(Dispatchers.IO) {
        try {
            val directory = File(context.filesDir, DRILL_IMAGES_DIR)
            if (!directory.exists()) {
                directory.mkdirs()
            }

            // Determine file extension based on mime type
            val mimeType = context.contentResolver.getType(sourceUri)
            // Unknown or null MIME types fall back to .jpg. The extension only names the file,
            // because the bytes are copied unchanged.
            val extension = when (mimeType) {
                "image/png" -> ".png"
                "image/jpeg" -> ".jpg"
                "image/webp" -> ".webp"
                else -> ".jpg" // Default to jpg
            }

            // A random UUID keeps every saved image distinct, so saving the same Uri twice never
            // overwrites an earlier copy.
            val fileName = "drill_diagram_${UUID.randomUUID()}$extension"
            val localFile = File(directory, fileName)

            context.contentResolver.openInputStream(sourceUri)?.use { inputStream ->
                FileOutputStream(localFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            } ?: return@withContext null

            localFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Deletes a locally stored image file.
     */
    suspend fun deleteLocalImage(filePath: String?): Boolean = withContext(Dispatchers.IO) {
        // Null or empty paths return false without touching the file system.
        if (filePath.isNullOrEmpty()) return@withContext false
        try {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            } else {
                // A missing file reports false, the same as a failed delete.
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Decodes a base64 string (with optional data URI prefix) into a PNG file
     * stored in the drill diagrams directory. Returns the absolute file path on success.
     */
    suspend fun saveBase64ImageToInternalStorage(context: Context, base64Str: String): String? =
        withContext(Dispatchers.IO) {
            if (base64Str.isBlank()) return@withContext null
            try {
                // Strips a data URI header such as "data:image/png;base64," by keeping only what
                // follows the first comma.
                val cleanBase64 = if (base64Str.contains(",")) {
                    base64Str.substringAfter(",")
                } else {
                    base64Str
                }
                // Malformed base64 throws IllegalArgumentException, which the catch below turns
                // into null.
                val bytes = Base64.decode(cleanBase64, Base64.DEFAULT)
                // Returning null here means no zero-byte file is created.
                if (bytes.isEmpty()) return@withContext null
                val directory = File(context.filesDir, DRILL_IMAGES_DIR)
                if (!directory.exists()) directory.mkdirs()
                // Always named .png, whatever format the decoded bytes actually hold.
                val fileName = "drill_diagram_${UUID.randomUUID()}.png"
                val file = File(directory, fileName)
                FileOutputStream(file).use { it.write(bytes) }
                file.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
}
