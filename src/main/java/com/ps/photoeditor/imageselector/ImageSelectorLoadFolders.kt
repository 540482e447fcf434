/*
 * Loads MediaStore images newest-modified first, drops rows by the GIF rule taken from
 * state.imageType and by MediaFilter's path check, and feeds each kept row to a MediaCollector.
 * The result is the collector's folder list with an all-items folder put at index 0.
 * ImageSelectorState supplies the context and imageType. A failing query is logged and gives an
 * empty folder list instead of an exception.
 */
package com.ps.photoeditor.imageselector

import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.lorretec.picker.MediaFolder
import com.google.android.gms.internal.consent_sdk.b0_2
import com.ps.photoeditor.R
import cursorutil.CursorUtils
import logutil.LogUtils
import mediafilter.MediaFilter
import medialoader.MediaCollector
import mediastore.MediaStoreUris
import viewmodel.ImageSelectorState
import java.util.ArrayList
import java.util.Arrays

/**
 * Holds only the state to read from; each invoke call builds its own projection, cursor and
 * collector.
 */
internal class ImageSelectorLoadFolders(
    private val state: ImageSelectorState,
) {

    /**
     * Blocks on a ContentResolver query, so callers run it off the main thread.
     */
    fun invoke(): ArrayList<MediaFolder> {
        val context = state.context
        val resolver = context.contentResolver


        val allLabel = context.getString(R.string.cl_all)

        // targetFolderPath, selection, selectionArgs and extraProjections stay null and are only
        // logged; the query passes selection and selectionArgs through as null.
        val targetFolderPath: String? = null
        val mimeTypes: Array<String> = arrayOf(
            "image/gif"
        )
        val externalContentUri: Uri? = MediaStoreUris.images

        LogUtils.i("loadImagesFromMediaStore imageType: " + state.imageType)
        val selection: String? = null
        val selectionArgs: Array<String>? = null
        val extraProjections: Array<String>? = null
        // Type 1 hides GIFs, type 2 shows only GIFs, anything else shows all.
        var blockMimeTypes: Array<String>? = null
        // With imageType 1, blockMimeTypes becomes ["image/gif"] and targetMimeTypes is null. With
        // 2, targetMimeTypes is ["image/gif"] and blockMimeTypes stays null.
        val targetMimeTypes =
            when (state.imageType) {
                1 -> {
                    blockMimeTypes = mimeTypes
                    null
                }

                2 -> {
                    mimeTypes
                }

                else -> {
                    null
                }
            }
        val collector = MediaCollector(5)
        Log.d("AndroidX", "MediaLoader execute start: -->")
        LogUtils.i("MediaLoader externalContentUri: $externalContentUri")
        Log.d("AndroidX", "MediaLoader order: date_modified DESC")
        Log.d("AndroidX", "MediaLoader selection: $selection")
        LogUtils.i("MediaLoader selectionArgs: " + Arrays.toString(selectionArgs))
        Log.d("AndroidX", "MediaLoader targetFolderPath: $targetFolderPath")
        LogUtils.i("MediaLoader targetMimeTypes: " + Arrays.toString(targetMimeTypes))
        LogUtils.i("MediaLoader extraProjections: " + Arrays.toString(extraProjections))
        LogUtils.i("MediaLoader blockMimeTypes: " + Arrays.toString(blockMimeTypes))
        Log.d("AndroidX", "MediaLoader xmlQuery: false")

        val sdkInt = Build.VERSION.SDK_INT
        val isAndroidQ = sdkInt >= 29
        // isExternalStorageLegacy exists only from API 29, and the && skips the call on older
        // devices.
        val isLegacyStorage = sdkInt >= 29 && Environment.isExternalStorageLegacy()

        val projection = ArrayList<String>()
        projection.add("_id")
        projection.add("_display_name")
        projection.add("_size")
        projection.add("mime_type")
        projection.add("date_added")
        projection.add("date_modified")
        // Scoped storage only exposes relative_path; legacy storage still has _data.
        if (isAndroidQ) {
            if (isLegacyStorage) {
                projection.add("_data")
            } else {
                projection.add("relative_path")
            }
        } else {
            projection.add("_data")
        }

        val extraColumns = ArrayList<String>()
        // externalContentUri is MediaStoreUris.images, so this first branch is taken and only
        // width and height are added.
        if (MediaStoreUris.images.toString() == externalContentUri.toString()) {
            extraColumns.add("width")
            extraColumns.add("height")
        } else if (MediaStoreUris.video.toString() == externalContentUri.toString()) {
            extraColumns.add("width")
            extraColumns.add("height")
            if (isAndroidQ) {
                extraColumns.add("duration")
            }
        } else if (MediaStoreUris.audio.toString() == externalContentUri.toString() && isAndroidQ) {
            extraColumns.add("duration")
        }
        // Skips columns already in the projection so none is requested twice.
        for (column in extraColumns) {
            if (!projection.contains(column)) {
                projection.add(column)
            }
        }

        var cursor: Cursor? = null
        // The finally block closes the cursor on success, on an empty result and on failure alike.
        val folders: ArrayList<MediaFolder> = try {
            cursor = resolver.query(
                externalContentUri!!,
                projection.toTypedArray(),
                selection,
                selectionArgs,
                "date_modified DESC"
            )
            // With a null cursor or zero rows the collector stays empty, so no all-items folder is
            // added later and invoke returns an empty list.
            if (cursor == null || cursor.count == 0) {
                ArrayList()
            } else {
                while (cursor.moveToNext()) {
                    // A missing _id column makes getColumnIndexOrThrow throw, which the catch
                    // below turns into an empty folder list. A null _id falls back to 0L.
                    val idIndex = cursor.getColumnIndexOrThrow("_id")
                    val id = if (idIndex != -1 && !cursor.isNull(idIndex)) {
                        cursor.getLong(idIndex)
                    } else {
                        val message = b0_2.i(idIndex, "getLongSafely: Column not found or null: ")
                        if (message != null) {
                            Log.w("CursorExt", message)
                        }
                        0L
                    }
                    val mimeType = CursorUtils.getStringSafely(cursor, cursor.getColumnIndexOrThrow("mime_type"))
                    if (MediaFilter.matchesMimeType(mimeType, blockMimeTypes)) {
                        continue
                    }
                    // The target filter applies only when a non-empty list is set, which here
                    // happens only for imageType 2.
                    if (targetMimeTypes != null && targetMimeTypes.isNotEmpty() &&
                        !MediaFilter.matchesMimeType(mimeType, targetMimeTypes)
                    ) {
                        continue
                    }
                    // Reads only the path column that the projection added. The other path is
                    // passed on as an empty string, so on scoped storage dataPath is empty and
                    // relativePath is set.
                    val useRelativePath = isAndroidQ && !isLegacyStorage
                    val relativePath = if (useRelativePath) {
                        CursorUtils.getStringSafely(cursor, cursor.getColumnIndexOrThrow("relative_path"))
                    } else {
                        ""
                    }
                    val dataPath = if (useRelativePath) {
                        ""
                    } else {
                        CursorUtils.getStringSafely(cursor, cursor.getColumnIndexOrThrow("_data"))
                    }
                    if (MediaFilter.acceptsPath(dataPath, relativePath)) {
                        // Builds the item URI by appending the row id to the images URI, so an id
                        // of 42 gives the images URI ending in /42.
                        val uri = ContentUris.withAppendedId(externalContentUri!!, id)
                        collector.addMedia(
                            id,
                            cursor,
                            extraColumns,
                            uri,
                            CursorUtils.getStringSafely(cursor, cursor.getColumnIndexOrThrow("_display_name")),
                            mimeType,
                            cursor.getLong(cursor.getColumnIndexOrThrow("_size")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("date_added")),
                            cursor.getLong(cursor.getColumnIndexOrThrow("date_modified")),
                            dataPath,
                            relativePath
                        )
                    }
                }
                // Rows were grouped as they were added, so the folders are returned as the
                // collector built them.
                collector.folders
            }
        } catch (e: Exception) {
            // Rows added before a failure stay in the collector, so the all-items folder can still
            // be put in front of the empty list returned here.
            LogUtils.e("MediaLoader query failed: " + e.localizedMessage)
            ArrayList()
        } finally {
            cursor?.close()
        }

        // Prepend a folder that holds every loaded item.
        val allMedia = collector.allMedia.items
        if (allMedia.isNotEmpty()) {
            val folder = MediaFolder()
            // Falls back to "Recently" when the cl_all string resource is empty.
            folder.mName = if (TextUtils.isEmpty(allLabel)) "Recently" else allLabel
            folder.mPath = ""
            folder.mImages = allMedia
            // Index 0 puts the all-items folder first, ahead of the collector's folders.
            folders.add(0, folder)
        }
        return folders
    }
}
