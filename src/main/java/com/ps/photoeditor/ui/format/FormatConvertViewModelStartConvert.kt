/*
 * Runs a format conversion and publishes its result to the view model.
 */
package com.ps.photoeditor.ui.format

import com.ps.photoeditor.engine.FormatConvertTask
import conversion.ConvertViewModel

private suspend fun startConvert(task: FormatConvertTask, viewModel: ConvertViewModel) {
    try {
        // 执行任务
        val result = task.convert()

        // 更新结果数据
        viewModel.results.update(result)

    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        // In finally, so loading ends even after a failed conversion.
        viewModel.loading.value = false
    }
}
