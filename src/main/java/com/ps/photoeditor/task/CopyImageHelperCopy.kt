/*
 * Saves a temporary image into the gallery through GallerySaver, and returns its Uri, or null when
 * the file is missing or saving throws.
 */
package com.ps.photoeditor.task

import android.content.Context
import android.net.Uri
import gallery.GallerySaver
import logging.Logger
import java.io.File

suspend fun copyImage(
    context: Context,
    tempFile: File,
    fileName: String,
    dirName: String
): Uri? {
    return try {
        if (!tempFile.exists()) return null

        GallerySaver.saveImage(
            context.contentResolver, tempFile, dirName, fileName
        )
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.log("CopyImageHelper failed: ${e.message}")
        null
    } finally {
        // Runs on every exit, including the early return, so deletion is attempted after success
        // and failure alike.
        tempFile.delete()
    }
}
