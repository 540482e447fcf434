package com.ps.photoeditor.imageselector

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import viewmodel.ImageSelectorState

internal class ImageSelectorLoadImages(
    private val state: ImageSelectorState,
) {

    /**
     * Emits Loading first, then Loaded before the folder list on success. Any exception but a
     * cancellation, which is passed on, becomes Error, with "Unknown error" when it has no message.
     */
    suspend fun invoke() {
        state.stateFlow.emit(ImageSelectorState.Loading)
        try {
            // The MediaStore query blocks, so it runs on the IO dispatcher.
            val folders = withContext(Dispatchers.IO) {
                ImageSelectorLoadFolders(state).invoke()
            }
            state.stateFlow.emit(ImageSelectorState.Loaded(folders))
            state.foldersFlow.emit(folders)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            state.stateFlow.emit(
                ImageSelectorState.Error(e.message ?: "Unknown error")
            )
        }
    }
}
