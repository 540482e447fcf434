/*
 * Compresses every item of a CompressTask one after another into the directory from
 * OutputDirs.create(), returning one ImageResult per item in input order. Each item runs through
 * an ImageCompressor set to the task's quality and maxSide. A failure becomes an Error result, so
 * later items still run. Progress is posted on the main dispatcher after each item.
 */
package com.ps.photoeditor.engine

import com.ps.photoeditor.ui.compress.ImageResult
import imaging.ImageCompressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.OutputDirs

private suspend fun CompressTask.compressAuto(): List<ImageResult> {
    // An empty task returns here, before any output directory is created or any progress is sent.
    if (items.isEmpty()) return emptyList()
    //设置输出目录
    val dir = OutputDirs.create()
    val res = mutableListOf<ImageResult>()
    items.forEachIndexed { index, item ->
        val start = System.currentTimeMillis()
        val uri = item.uri
        val r = try {
            ImageCompressor(app, uri, dir).let { compressor ->
                compressor.quality = quality
                compressor.maxSide = maxSide
                compressor.overwrite = true
                compressor.build()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ImageResult.Error(e.message ?: "compress failed")
        }
        // Only Success results get a time. It counts construction and build together, e.g. start
        // 1000 and end 1350 give 350 ms.
        if (r is ImageResult.Success) {
            res.add(
                r.copy(time = System.currentTimeMillis() - start)
            )
        } else {
            res.add(r)
        }

        withContext(Dispatchers.Main) {
            // The index is zero-based, so 3 items report (0,3), (1,3) and then (2,3).
            callback.onProgress(index, items.size)
        }
    }

    return res
}
