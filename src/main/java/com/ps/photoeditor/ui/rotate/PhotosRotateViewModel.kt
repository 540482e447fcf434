/*
 * Keeps the rotate screen's choices and the state of a batch run in a ViewModel, so both survive
 * activity recreation. The setters write StateFlows, which the activity reads back to draw the
 * preview and to build a RotateHelper. startRotate runs that helper in viewModelScope and reports
 * through loading, progress, message and results. The rotation starts at 0 and both flips start
 * off.
 */
package com.ps.photoeditor.ui.rotate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import base.EventFlow
import com.ps.photoeditor.engine.RotateHelper
import com.ps.photoeditor.ui.compress.ImageResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PhotosRotateViewModel : ViewModel() {
    private val _rotation = MutableStateFlow(0)
    val rotation: StateFlow<Int> = _rotation

    private val _flipHorizontal = MutableStateFlow(false)
    val flipHorizontal: StateFlow<Boolean> = _flipHorizontal

    private val _flipVertical = MutableStateFlow(false)
    val flipVertical: StateFlow<Boolean> = _flipVertical

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    /** The percent of the batch done, as RotateHelper posts it. */
    val progress = MutableLiveData<Int>()

    private val _message = MutableStateFlow<String?>(null)
    val message: StateFlow<String?> = _message

    /**
     * The results of each batch, kept until a collector takes them, so a batch that ends while the
     * screen is being recreated reaches the new screen.
     */
    private val _results = EventFlow<List<ImageResult>>()
    val results: Flow<List<ImageResult>> = _results.flow

    fun setRotation(degree: Int) {
        _rotation.value = degree
    }

    fun setFlipHorizontal(flip: Boolean) {
        _flipHorizontal.value = flip
    }

    fun setFlipVertical(flip: Boolean) {
        _flipVertical.value = flip
    }

    /**
     * Loading is set and progress reset to 0 before the coroutine starts, so the dialog opens at
     * zero. On success, the helper's list goes to results. On failure, message takes the exception
     * text or a fixed fallback; the same text twice in a row is not emitted again, because
     * StateFlow skips equal values. The finally block clears loading in either case, which
     * dismisses the dialog.
     */
    fun startRotate(rotateHelper: RotateHelper) {
        _loading.value = true
        progress.value = 0
        viewModelScope.launch {
            try {
                _results.send(rotateHelper.rotate())
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.error("RotateHelper failed: ${e.message}")
                _message.value = e.message ?: "RotateHelper failed"
            } finally {
                _loading.value = false
            }
        }
    }
}
