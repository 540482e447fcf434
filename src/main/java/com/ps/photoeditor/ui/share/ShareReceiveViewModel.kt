/*
 * Loads shared content URIs off the main thread into a list of image items, counts every URI it
 * skips, and publishes the outcome through state flows. loadSharedFiles sets Loading at once and
 * resolves each URI on the IO dispatcher. It writes the files and the skipped count before setting
 * Success, so an observer that reacts to Success reads the new values. The mutable flows are
 * public and are also reset directly by ShareReceiveActivity.
 */
package com.ps.photoeditor.ui.share

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import com.lorretec.media.MediaStoreItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaUriLoader
import sharing.Failed
import sharing.Idle
import sharing.LoadResult
import sharing.Loading
import sharing.ShareState
import sharing.Success

class ShareReceiveViewModel : ViewModel() {

    /**
     * Starts Idle, then each load moves it to Loading and then to Success or Failed.
     */
    val loadState = MutableStateFlow<ShareState>(Idle)
    val state: StateFlow<ShareState> = loadState.asStateFlow()

    val _files = MutableStateFlow<List<MediaStoreItem>>(emptyList())
    val files: StateFlow<List<MediaStoreItem>> = _files.asStateFlow()

    val _filteredCount = MutableStateFlow(0)
    val filteredCount: StateFlow<Int> = _filteredCount.asStateFlow()

    /**
     * It starts false; the activity reads it to decide whether to show the skipped-files hint.
     */
    val _filterEnabled = MutableStateFlow(false)
    val filterEnabled: StateFlow<Boolean> = _filterEnabled.asStateFlow()

    fun loadSharedFiles(context: Context, uris: List<Uri>) {
        // Set before the coroutine launches, so the caller's collector sees Loading straight away.
        loadState.value = Loading
        viewModelScope.launch {
            try {
                val result = withContext(Dispatchers.IO) {
                    var skipped = 0
                    val list = ArrayList<MediaStoreItem>()

                    // Each URI is either added or counted as skipped: a JPEG, a GIF and a PDF give
                    // one item and a skipped count of 2.
                    for (uri in uris) {
                        var loaded = false
                        try {
                            AppLogger.log("Original uri: $uri")
                            val fileInfo = MediaUriLoader.getMediaInfo(context.contentResolver, uri)
                            if (fileInfo == null) {
                                AppLogger.log("Filtered unreadable uri: $uri")
                            } else {
                                AppLogger.log("fileInfo: $fileInfo")

                                if (fileInfo.isImage) {
                                    val mimeType = fileInfo.mimeType
                                    // GIFs are dropped by a case-insensitive MIME match; an image
                                    // whose MIME type is empty passes through.
                                    if (!TextUtils.isEmpty(mimeType) && mimeType.equals("image/gif", true)) {
                                        AppLogger.log("Filtered gif image: ${fileInfo.displayName}")
                                    } else {
                                        val item = MediaStoreItem(uri, fileInfo)
                                        AppLogger.log("item: $item")
                                        list.add(item)
                                        loaded = true
                                    }
                                } else {
                                    AppLogger.log("Filtered non-image file: ${fileInfo.displayName}")
                                }
                            }
                        } catch (e: Exception) {
                            // An exception for one URI is caught here so the rest still load, and
                            // that URI counts as skipped.
                            e.message?.let { Log.e("Failed to load uri: $uri", it) }
                        }
                        if (!loaded) {
                            skipped++
                        }
                    }

                    LoadResult(skipped, list)
                }
                // Back on the main dispatcher, the items and the count are written before Success.
                _files.value = result.items
                _filteredCount.value = result.skippedCount
                loadState.value = Success
            } catch (e: Exception) {
                // Anything that escapes the per-URI handling ends the load as Failed, carrying the
                // exception's message, which may be null.
                e.message?.let { Log.e("Failed to load shared files", it) }
                loadState.value = Failed(e.message)
            }
        }
    }
}
