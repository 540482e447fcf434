package com.ps.photoeditor.ui.rotate

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.logging.AppLogger
import com.ps.photoeditor.engine.RotateHelper
import com.ps.photoeditor.ui.compress.ImageResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Holds the chosen rotation and flips across activity recreation and runs the batch rotation.
 */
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
     * One buffer slot lets tryEmit succeed without suspending. With no collector subscribed, the
     * emitted list is dropped.
     */
    private val _results = MutableSharedFlow<List<ImageResult>>(extraBufferCapacity = 1)
    val results: SharedFlow<List<ImageResult>> = _results.asSharedFlow()

    fun setRotation(degree: Int) {
        _rotation.value = degree
    }

    fun setFlipHorizontal(flip: Boolean) {
        _flipHorizontal.value = flip
    }

    fun setFlipVertical(flip: Boolean) {
        _flipVertical.value = flip
    }

    fun startRotate(rotateHelper: RotateHelper) {
        // Set before the coroutine starts so the progress dialog shows at once. The finally block
        // clears it whether the rotation succeeded or threw.
        _loading.value = true
        progress.value = 0
        viewModelScope.launch {
            try {
                _results.tryEmit(rotateHelper.rotate())
            } catch (e: Exception) {
                e.printStackTrace()
                AppLogger.error("RotateHelper failed: ${e.message}")
            } finally {
                _loading.value = false
            }
        }
    }
}
