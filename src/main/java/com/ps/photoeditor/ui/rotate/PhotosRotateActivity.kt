/*
 * Lets the user choose a rotation and horizontal or vertical mirroring for a batch of media items
 * passed in the intent, previews the effect on a bundled sample image, and starts the batch
 * through PhotosRotateViewModel. Each control writes its choice into the view model's StateFlows
 * and then calls updatePreview, which reads those values back. The loading, message and results
 * flows drive the progress dialog, toasts and the result screen. Controls are restored from view
 * model state only after the listeners are attached, so a recreated screen shows the earlier
 * choices and preview.
 */
package com.ps.photoeditor.ui.rotate

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import base.BaseActivity
import com.lorretec.media.MediaStoreItem
import com.google.android.material.internal.EdgeToEdgeUtils
import com.ps.photoeditor.R
import com.ps.photoeditor.engine.RotateHelper
import com.ps.photoeditor.ui.result.PhotosResultActivity
import databinding.ActivityPhotoRotateBinding
import dialog.ResizeProgressDialog
import kotlinx.coroutines.launch
import widgets.addRadioButton
import java.util.Locale

class PhotosRotateActivity : BaseActivity<ActivityPhotoRotateBinding>() {
    /**
     * Null or empty makes onCreate finish early, so the later non-null assertions rely on that
     * check.
     */
    private var mediaItems: ArrayList<MediaStoreItem>? = null
    private var dialog: ResizeProgressDialog? = null
    private var previewBitmap: Bitmap? = null

    private lateinit var viewModel: PhotosRotateViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[PhotosRotateViewModel::class.java]

        // Posted, so it runs after onCreate returns rather than during it.
        window.decorView.post { EdgeToEdgeUtils.applyEdgeToEdge(window, false) }

        // Keep the top bar and the bottom panel clear of the system bars
        val appbar = binding.appbar
        val bottom = binding.bottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutRoot) { _, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            appbar.setPadding(0, bars.top, 0, 0)
            bottom.setPadding(0, 0, 0, bars.bottom)
            // Returned unconsumed, so child views still receive the insets.
            insets
        }

        setSupportActionBar(binding.mdToolbar)

        mediaItems = intent?.getParcelableArrayListExtra("_array_uri")
        if (mediaItems.isNullOrEmpty()) {
            finish()
            return
        }

        setTitle(R.string.rotate_photo)

        // Buttons are added in ROTATION_DEGREES order, so a child's index in radioGroup is also
        // its index in that array; the checked listener and the restore loop below both rely on
        // this.
        for (degree in ROTATION_DEGREES) {
            addRadioButton(
                this,
                String.format(Locale.getDefault(), "%d°", degree),
                binding.radioGroup
            )
        }

        val str = getString(R.string.format_d_photos_s_total)
        val count = mediaItems!!.size
        // Sums every item's size; for example, 1,000,000 and 500,000 bytes give 1,500,000, shown
        // in a form such as 1.5 MB.
        val bytes = mediaItems?.sumOf { it.info.size } ?: 0L
        binding.desc.text = String.format(Locale.getDefault(), str, count, Formatter.formatFileSize(this, bytes))

        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            val index = group.indexOfChild(group.findViewById<View>(checkedId))
            if (index >= 0) viewModel.setRotation(ROTATION_DEGREES[index])
            updatePreview()
        }
        binding.flipH.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setFlipHorizontal(isChecked)
            updatePreview()
        }
        binding.flipV.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setFlipVertical(isChecked)
            updatePreview()
        }
        // The choices are read at click time, and the helper gets the progress LiveData to post
        // percentages to.
        binding.next.setOnClickListener { viewModel.startRotate(RotateHelper(this, mediaItems!!, viewModel.rotation.value, viewModel.flipHorizontal.value, viewModel.flipVertical.value, viewModel.progress)) }
        // Progress that arrives before the first loading signal creates the dialog is dropped.
        viewModel.progress.observe(this) { dialog?.updateProgress(it) }
        lifecycleScope.launch {
            // A StateFlow gives a new collector its current value, so a screen recreated mid-batch
            // shows the dialog again.
            viewModel.loading.collect { loading ->
                if (loading) {
                    if (dialog == null) dialog = ResizeProgressDialog(this@PhotosRotateActivity)
                    dialog?.show()
                } else {
                    dialog?.dismiss()
                }
            }
        }
        lifecycleScope.launch {
            viewModel.message.collect {
                it?.let { text ->
                    Toast.makeText(this@PhotosRotateActivity, text, Toast.LENGTH_SHORT).show()
                }
            }
        }
        lifecycleScope.launch { viewModel.results.collect { PhotosResultActivity.start(this@PhotosRotateActivity, it, mediaItems!!, getString(R.string.format_rotate_message)) } }

        val initRotation = viewModel.rotation.value
        val initFlipH = viewModel.flipHorizontal.value
        val initFlipV = viewModel.flipVertical.value

        // performClick checks the matching button, which fires the checked listener: it stores the
        // rotation and draws the first preview. A value not found in ROTATION_DEGREES falls back
        // to the first button.
        var found = false
        for ((index, degree) in ROTATION_DEGREES.withIndex()) {
            if (initRotation == degree) {
                binding.radioGroup.getChildAt(index).performClick()
                found = true
                break
            }
        }

        if (!found) {
            binding.radioGroup.getChildAt(0).performClick()
        }

        // Listeners are removed while the saved flip values are applied, so restoring them calls
        // no setter and does not redraw. The preview was already drawn by the click above, which
        // read these same values from the view model.
        binding.flipH.setOnCheckedChangeListener(null)
        binding.flipV.setOnCheckedChangeListener(null)
        binding.flipH.isChecked = initFlipH
        binding.flipV.isChecked = initFlipV
        binding.flipH.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setFlipHorizontal(isChecked)
            updatePreview()
        }
        binding.flipV.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setFlipVertical(isChecked)
            updatePreview()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        previewBitmap = null
    }

    override fun inflateBinding(): ActivityPhotoRotateBinding = ActivityPhotoRotateBinding.inflate(layoutInflater)

    /**
     * The sample is decoded once and cached. The matrix rotates about the origin and then mirrors
     * about the sample's centre. createBitmap fits its output to the transformed bounds, so a
     * 400x300 sample at 90° gives a 300x400 image.
     */
    fun updatePreview() {
        try {
            if (previewBitmap == null) {
                previewBitmap = BitmapFactory.decodeResource(resources, R.drawable.pic_example)
            }

            val rotation = viewModel.rotation.value
            val mirroredH = viewModel.flipHorizontal.value
            val mirroredV = viewModel.flipVertical.value

            val matrix = Matrix().apply {
                postRotate(rotation.toFloat())
                postScale(
                    if (mirroredH) -1f else 1f,
                    if (mirroredV) -1f else 1f,
                    previewBitmap!!.width / 2f,
                    previewBitmap!!.height / 2f
                )
            }

            val rotated = Bitmap.createBitmap(
                previewBitmap!!, 0, 0,
                previewBitmap!!.width, previewBitmap!!.height, matrix, true
            )
            binding.preview.setImageBitmap(rotated)
        } catch (e: Exception) {
            e.printStackTrace()
            binding.preview.setImageDrawable(ColorDrawable(Color.GRAY))
        }
    }

    companion object {
        /**
         * The order fixes both the button order and the index used to map a checked button back to
         * its degrees.
         */
        private val ROTATION_DEGREES = intArrayOf(0, 90, 180, 270)
    }
}
