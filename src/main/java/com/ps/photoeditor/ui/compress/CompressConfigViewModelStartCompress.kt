package com.ps.photoeditor.ui.compress

import com.ps.photoeditor.engine.CompressTask
import compression.CompressState

private suspend fun startCompress(config: CompressConfig, task: CompressTask, owner: CompressState) {
    try {
        // The limit is passed in bytes, so 200 KB becomes 204800.
        val result = when (config) {
            CompressConfig.AutoCompress -> task.autoCompress()
            is CompressConfig.LimitCompress -> task.compressToLimit(config.limitSizeKB * 1024)
        }
        owner.results.update(result)
    } catch (e: Exception) {
        // Compression failures are ignored
    } finally {
        // Cleared even when compression throws.
        owner.loading.value = false
    }
}
