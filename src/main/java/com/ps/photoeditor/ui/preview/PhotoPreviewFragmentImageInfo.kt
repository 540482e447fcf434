/*
 * Fills the preview's info fields for a URI. Media details are read on the IO dispatcher; then,
 * back on the caller's context, they are shown as a type-and-size line, an added date, the display
 * name and the path.
 */
package com.ps.photoeditor.ui.preview

import android.net.Uri
import android.text.format.DateFormat
import formatting.convertMimeType
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.LogUtils
import media.MediaInfoReader

internal suspend fun PhotoPreviewFragment.showImageInfo(uri: Uri) {
    val mediaInfo = withContext(Dispatchers.IO) {
        MediaInfoReader.read(requireContext(), uri)
    }

    // The fragment may have detached during the read; in that case, or if nothing was read, no
    // view is touched.
    if (context == null || mediaInfo == null) return

    val type = convertMimeType(mediaInfo.mimeType)
    val value = String.format(
        Locale.getDefault(),
        "%s  %dx%d",
        type,
        mediaInfo.width,
        mediaInfo.height,
    )
    binding.infoText.text = value

    LogUtils.info("DateTaken: ${mediaInfo.dateTaken}")
    LogUtils.info("getDateAdded: ${mediaInfo.dateAdded}")
    LogUtils.info("getDateModified: ${mediaInfo.dateModified}")

    // dateAdded is scaled by 1000, so it is taken as seconds and formatted from milliseconds in
    // the device time zone.
    val dateText = DateFormat.format("yyyy-MM-dd HH:mm:ss", mediaInfo.dateAdded * 1000)
    binding.dateText.text = (dateText)
    binding.nameText.text = mediaInfo.displayName
    binding.pathText.text = mediaInfo.path
}
