/*
 * Converts each item of a FormatConvertTask through ImageConverter.convert in order and returns
 * one result per item, with exceptions turned into Error results. It checks for cancellation
 * before each item and reports whole-number percentage progress on the main dispatcher after each
 * one.
 */
package com.ps.photoeditor.engine

import com.ps.photoeditor.ui.compress.ImageResult
import imaging.ImageConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.convertItems(task: FormatConvertTask): List<ImageResult> {
    val items = task.items
    val results = mutableListOf<ImageResult>()
    items.forEachIndexed { index, item ->
        ensureActive()
        val r = try {
            ImageConverter.convert(task.app, item.uri, task.quality, task.maxSide)
        } catch (e: Exception) {
            e.printStackTrace()
            ImageResult.Error(e.message ?: "convert failed")
        }
        results.add(r)
        // The value is truncated, not rounded: with 3 items this reports 33, then 66, then 100.
        withContext(Dispatchers.Main) {
            // progress as a percentage of processed items
            task.callback.onProgress(((index + 1f) / items.size * 100f).toInt())
        }
    }
    return results
}
