/*
 * Compresses only the task items whose recorded size is above sizeLimit, passing each to
 * SizeCompressor.compressLimit with the task's quality and maxSide. Items at or under the limit
 * yield a Skipped result that carries their size. There is one result per item, in input order,
 * and exceptions become Error results. Progress goes to the main dispatcher after every item,
 * skipped ones included.
 */
package com.ps.photoeditor.engine

import com.ps.photoeditor.ui.compress.ImageResult
import imaging.SizeCompressor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import storage.OutputDirs

private suspend fun CompressTask.compressLimitSize(sizeLimit: Long): List<ImageResult> {
    if (items.isEmpty()) return emptyList()
    //设置输出目录
    val dir = OutputDirs.create()
    val res = mutableListOf<ImageResult>()
    val total = items.size
    items.forEachIndexed { index, item ->
        val start = System.currentTimeMillis()
        // The comparison is strict: a 500000-byte item with a 500000 limit is skipped, while a
        // 500001-byte item is compressed.
        if (item.info.size > sizeLimit) {
            val uri = item.uri
            val r = try {
                SizeCompressor.compressLimit(app, dir, uri, sizeLimit, quality, maxSide)
            } catch (e: Exception) {
                e.printStackTrace()
                ImageResult.Error(e.message ?: "compress failed")
            }
            // Elapsed time is set only on Success results. Error and Skipped entries carry no
            // time.
            if (r is ImageResult.Success) {
                res.add(
                    r.copy(time = System.currentTimeMillis() - start)
                )
            } else {
                res.add(r)
            }
        } else {
            // already within the limit, keep the original
            res.add(
                ImageResult.Skipped(item.info.size)
            )
        }

        withContext(Dispatchers.Main) {
            // The last call reports (total - 1, total), because index starts at zero.
            callback.onProgress(index, total)
        }
    }

    return res
}
