package com.ps.photoeditor.ui.compress

import com.ps.photoeditor.engine.CompressTask
import compression.CompressState
import kotlinx.coroutines.CancellationException

private suspend fun startCompress(config: CompressConfig, task: CompressTask, owner: CompressState) {
    try {
        // The limit is passed in bytes, so 200 KB becomes 204800.
        val result = when (config) {
            CompressConfig.AutoCompress -> task.autoCompress()
            is CompressConfig.LimitCompress -> task.compressToLimit(config.limitSizeKB * 1024)
        }
        owner.results.update(result)
    } catch (e: CancellationException) {
        // Cancellation is passed on, so the caller's scope ends as it asked.
        throw e
    } catch (e: Exception) {
        // Compression failures are ignored
    } finally {
        // Cleared even when compression throws.
        owner.loading.value = false
    }
}
