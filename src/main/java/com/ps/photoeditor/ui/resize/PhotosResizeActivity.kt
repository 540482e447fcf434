/*
 * Lets the user set resize options for a batch of photos received through the launching intent,
 * and then hands the job to PhotosResizeViewModel. Each control writes its value into the view
 * model, and on creation the controls are refilled from the view model. Pressing next copies the
 * width and height text across and starts the resize. Three collectors drive the rest: the resize
 * state shows or dismisses a progress dialog, output messages become toasts, and each result opens
 * PhotosResultActivity.
 */
package com.ps.photoeditor.ui.resize

import android.graphics.Point
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.lorretec.media.MediaStoreItem
import com.google.android.material.internal.EdgeToEdgeUtils
import com.ps.photoeditor.R
import com.ps.photoeditor.ui.result.PhotosResultActivity
import databinding.PhotoResizeConfigsBinding
import dialog.ResizeProgressDialog
import kotlinx.coroutines.launch
import resizing.PhotosResizeViewModel
import java.util.Locale

class PhotosResizeActivity : BaseActivity<PhotoResizeConfigsBinding>() {

    /**
     * Read once in onCreate. After the empty check, later code relies on it being non-null.
     */
    var selectedUris: ArrayList<MediaStoreItem>? = null
    /**
     * Created only when the first resize starts, then reused for every later run.
     */
    var resizeDialog: ResizeProgressDialog? = null
    lateinit var viewModel: PhotosResizeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory
        )[PhotosResizeViewModel::class.java]

        // Posted so edge-to-edge is applied on a later pass of the main loop, not inside onCreate.
        window.decorView.post { EdgeToEdgeUtils.applyEdgeToEdge(window, false) }
        // Pads the app bar by the top inset and the bottom bar by the bottom inset. The insets are
        // returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(
            binding.layoutRoot
        ) { _, insets ->
            val bars = insets.systemWindowInsets
            binding.appbar.updatePadding(top = bars.top)
            binding.bottom.updatePadding(bottom = bars.bottom)
            insets
        }
        setSupportActionBar(binding.mdToolbar)
        setTitle(R.string.resize_photos)
        selectedUris = intent?.getParcelableArrayListExtra("_array_uri")

        // With a missing or empty list there is nothing to resize, so the screen closes before any
        // listener is set.
        if (selectedUris.isNullOrEmpty()) {
            finish()
            return
        }
        // Fills the format string with the photo count and the summed byte sizes of the items,
        // shown in readable units.
        val desc = String.format(
            Locale.getDefault(),
            getString(R.string.format_d_photos_s_total),
            selectedUris!!.size,
            Formatter.formatFileSize(this, selectedUris?.sumOf { it.info.size } ?: 0L)
        )
        binding.desc.text = desc

        // Mirrors each slider change into its text field and into viewModel.percent.
        binding.percentView.setOnProgressChangeListener { _, edit, progress ->
            edit.setText(progress.toString())
            viewModel.percent.value = progress
        }
        binding.percentView.progress = viewModel.percent.value
        // All presets have a height of 0, so choosing one sets the width and clears the height
        // field.
        binding.imageSizes.setOnClickListener {
            // A picked preset fills the width; a 0 side is left empty, which keeps the ratio.
            val labels = presetSizes.map { "${it.x} x ${if (it.y == 0) "-" else it.y.toString()}" }.toTypedArray()
            AlertDialog.Builder(this)
                .setTitle(R.string.title_choose_size)
                .setItems(labels) { _, which ->
                    val point = presetSizes[which]
                    binding.editWidth.setText(if (point.x == 0) "" else point.x.toString())
                    binding.editHeight.setText(if (point.y == 0) "" else point.y.toString())
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }

        binding.swQuality.setOnCheckedChangeListener { _, isChecked -> viewModel.keepOriginalQuality.value = isChecked }

        binding.esbQuality.setOnProgressChangeListener { _, edit, progress ->
            edit.setText(progress.toString())
            viewModel.quality.value = progress
        }
        binding.esbQuality.progress = viewModel.quality.value
        // Detach the listener while the saved switch state is restored
        binding.swQuality.setOnCheckedChangeListener(null)
        binding.swQuality.isChecked = viewModel.keepOriginalQuality.value
        binding.esbQuality.visibility =
            if (viewModel.keepOriginalQuality.value) View.GONE else View.VISIBLE
        binding.swQuality.setOnCheckedChangeListener { _, isChecked ->
            viewModel.keepOriginalQuality.value = isChecked
            binding.esbQuality.visibility = if (isChecked) View.GONE else View.VISIBLE
        }

        // Stores the position of the checked button among the group's children, not its view id.
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            viewModel.presetIndex.value = group.indexOfChild(group.findViewById(checkedId))
        }
        val presetIndex = viewModel.presetIndex.value
        if (presetIndex in 0 until binding.radioGroup.childCount) {
            val presetRadio = binding.radioGroup.getChildAt(presetIndex)
            // Clicking restores the saved choice through the normal check path, and the group
            // listener writes the same index back. The range check skips -1 and any index beyond
            // the buttons present.
            presetRadio.performClick()
        }
        binding.editWidth.setText(viewModel.widthText.value)
        binding.editHeight.setText(viewModel.heightText.value)
        // The field text is copied into the view model just before startResize, so the run uses
        // what is on screen at that moment.
        binding.next.setOnClickListener {
            viewModel.widthText.value = binding.editWidth.text.toString()
            viewModel.heightText.value = binding.editHeight.text.toString()
            viewModel.startResize(selectedUris!!)
        }

        lifecycleScope.launch {
            // Runs until the activity's lifecycle scope ends. True shows the dialog and false
            // dismisses it, if one exists.
            viewModel.resizeState.collect { resizing ->
                if (resizing) {
                    if (resizeDialog == null) resizeDialog = ResizeProgressDialog(this@PhotosResizeActivity)
                    resizeDialog?.show()
                } else {
                    resizeDialog?.dismiss()
                }
            }
        }
        // Progress is dropped until the dialog has been created by the first true state.
        viewModel.progress.observe(this) { resizeDialog?.updateProgress(it) }
        lifecycleScope.launch {
            viewModel.outputState.flow.collect { text ->
                Toast.makeText(this@PhotosResizeActivity, text, Toast.LENGTH_SHORT).show()
            }
        }

        lifecycleScope.launch {
            viewModel.resizeResults.flow.collect {
                // Passes the original selection along with each result so the result screen can
                // show both.
                PhotosResultActivity.start(this@PhotosResizeActivity, it, selectedUris!!, getString(R.string.format_resize_message))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open dialog so its window does not outlive the activity.
        resizeDialog?.dismiss()
    }

    override fun inflateBinding(): PhotoResizeConfigsBinding {
        return PhotoResizeConfigsBinding.inflate(layoutInflater)
    }

    companion object {

        /**
         * Width presets in pixels, shown in this order in the size picker.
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
