package com.ps.photoeditor.ui.resize

import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.lorretec.media.MediaStoreItem
import com.google.android.material.internal.w_2
import com.ps.photoeditor.R
import databinding.PhotoResizeConfigsBinding
import dialog.FormatDialog
import insets.InsetsListener
import kotlinx.coroutines.launch
import resizing.PhotosResizeViewModel
import resizing.PresetSizeCheckListener
import resizing.QualitySwitchListener
import resizing.ResizeClickListener
import resizing.ResizeStateObserver
import seekbar.ProgressChangeCallback
import seekbar.ProgressChangeListener
import util.formatFileSize
import java.util.Locale

class PhotosResizeActivity : BaseActivity<PhotoResizeConfigsBinding>() {

    var selectedUris: ArrayList<MediaStoreItem>? = null
    var resizeDialog: FormatDialog? = null
    lateinit var viewModel: PhotosResizeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[PhotosResizeViewModel::class]

        val currentWindow = window
        currentWindow.decorView.post(w_2(1, currentWindow, false))
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.layoutRoot,
            InsetsListener(6, binding.appbar, binding.bottom)
        )
        setSupportActionBar(binding.mdToolbar)
        setTitle(R.string.resize_photos)
        selectedUris = intent?.getParcelableArrayListExtra("_array_uri")

        // With no selection there is nothing to resize, so the screen closes. Returning here also
        // keeps the `!!` below from running on null.
        if (selectedUris.isNullOrEmpty()) {
            finish()
            return
        }
        // This builds the photo count and the summed byte size of all items. For example, 3 items
        // of 1,000 bytes each give a total of 3,000 bytes before formatting.
        val desc = String.format(
            Locale.getDefault(),
            getString(R.string.format_d_photos_s_total),
            selectedUris!!.size,
            (selectedUris?.sumOf { it.details().byteSize() } ?: 0L).formatFileSize()
        )
        binding.desc.text = desc

        binding.percentView.setOnProgressChangeListener(ProgressChangeListener(2, this))
        binding.percentView.progress = viewModel.percent.value
        binding.imageSizes.setOnClickListener(ResizeClickListener(0, this))

        binding.swQuality.setOnCheckedChangeListener(QualitySwitchListener(this, 0))

        binding.esbQuality.setOnProgressChangeListener(ProgressChangeCallback(1, this))
        binding.esbQuality.progress = viewModel.quality.value
        // Detach the listener while the saved switch state is restored
        binding.swQuality.setOnCheckedChangeListener(null)
        binding.swQuality.isChecked = viewModel.keepOriginalQuality.value
        // The quality bar is shown only when the original quality is not kept.
        binding.esbQuality.visibility =
            if (viewModel.keepOriginalQuality.value) View.GONE else View.VISIBLE
        // This listener is attached only after the restore, so restoring the switch state does not
        // fire it.
        binding.swQuality.setOnCheckedChangeListener(QualitySwitchListener(this, 1))

        binding.radioGroup.setOnCheckedChangeListener(PresetSizeCheckListener(this, 0))
        val size = viewModel.presetIndex.value
        // A saved index outside the group's children is ignored. The click goes through the
        // group's check listener, just as a user tap would.
        if (size in 0 until binding.radioGroup.childCount) {
            val presetRadio = binding.radioGroup.getChildAt(size)
            presetRadio.performClick()
        }
        binding.editWidth.setText(viewModel.widthText.value)
        binding.editHeight.setText(viewModel.heightText.value)
        binding.next.setOnClickListener(NextClickListener(this))

        // Each `collect` suspends until its flow ends, so every flow needs its own coroutine.
        lifecycleScope.launch {
            viewModel.resizeState.collect(ResizeStateObserver(this@PhotosResizeActivity, 0))
        }
        lifecycleScope.launch {
            viewModel.outputState.collect(ResizeStateObserver(this@PhotosResizeActivity, 1))
        }

        lifecycleScope.launch {
            viewModel.resizeResults.flow.collect(
                ResizeStateObserver(this@PhotosResizeActivity, 2)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is closed here so it does not outlive the activity.
        resizeDialog?.dismiss()
    }

    override fun inflateBinding(): PhotoResizeConfigsBinding {
        val view =
            PhotoResizeConfigsBinding.inflate(layoutInflater)

        return view
    }

    companion object {

        /**
         * Only x carries a value; every height is 0.
         */
        @JvmField
        val presetSizes = arrayOf(
            Point(480, 0),
            Point(600, 0),
            Point(768, 0),
            Point(1024, 0),
            Point(1200, 0),
            Point(1280, 0),
            Point(1152, 0),
            Point(1440, 0),
            Point(3072, 0)
        )
    }
}
