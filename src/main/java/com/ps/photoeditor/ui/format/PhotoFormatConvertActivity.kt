/*
 * Lets the user pick one of several output image formats and a quality value, then convert a list
 * of image Uris through ConvertViewModel. onCreate reads the Uris from the launching intent into
 * the ViewModel, or finishes if there are none. It then builds the format radio buttons and the
 * quality slider, and mirrors their choices into the ViewModel's formatIndex and quality. Three
 * coroutines collect the ViewModel's flows: one shows a progress dialog, one opens the result
 * screen and one shows toasts. inflateBinding builds the view binding by hand.
 */
package com.ps.photoeditor.ui.format

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.math.MathUtils
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.internal.EdgeToEdgeUtils
import com.google.android.material.slider.Slider
import com.ps.photoeditor.R
import com.ps.photoeditor.ui.result.PhotosResultActivity
import kotlinx.coroutines.launch
import databinding.ActivityConvertBinding
import base.BaseActivity
import dialog.ResizeProgressDialog
import formatconvert.ConvertViewModel
import sharing.FormatListAdapter
import model.FormatOption
import widgets.addRadioButton

/**
 * formatOptions and mAdapter are lateinit, so any code that runs after the early finish() in
 * onCreate must not touch them.
 */
class PhotoFormatConvertActivity : BaseActivity<ActivityConvertBinding>() {
    companion object {
        const val DEFAULT_INDEX = 0
    }
    lateinit var viewModel: ConvertViewModel
    lateinit var mAdapter: FormatListAdapter
    lateinit var formatOptions: ArrayList<FormatOption>
    var progressDialog: ResizeProgressDialog?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this)[ConvertViewModel::class.java]
        window.decorView.post { EdgeToEdgeUtils.applyEdgeToEdge(window, false) }

        // Pads the app bar by the top inset and the bottom layout by the bottom inset. It returns
        // the insets unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutRoot) { _, insets ->
            val bars = insets.systemWindowInsets
            binding.appbar.updatePadding(top = bars.top)
            binding.layoutBottom.updatePadding(bottom = bars.bottom)
            insets
        }

        setSupportActionBar(binding.mdToolbar)
        setTitle(R.string.convert_photo_format)

        // The intent extra is copied only when the ViewModel has no selection yet, so a ViewModel
        // kept across recreation keeps its current list.
        if (viewModel.selectedUris.value.isEmpty()) {
            val list = intent?.getParcelableArrayListExtra<Uri>("_array_uri")
            if (list != null && list.size > 0) {
                viewModel.pendingUris.value = list
            }
        }
        // If the selection is still empty after the copy, the activity closes before any view
        // setup.
        if (viewModel.selectedUris.value.isEmpty()) {
            finish()
            return
        }

        // The order of this list must match the order of the radio buttons created below, because
        // the checked button's child index is used directly as an index into formatOptions.
        formatOptions = ArrayList<FormatOption>()
        formatOptions.add(FormatOption("", getString(R.string.original_format)))
        formatOptions.add(FormatOption("image/jpeg", "jpg"))
        formatOptions.add(FormatOption("image/png", "png"))
        formatOptions.add(FormatOption("image/webp", "webp"))

        // The last callback enables the convert button only while the selected list is non-empty.
        mAdapter = FormatListAdapter(this, viewModel.selectedUris.value, { position -> binding.recyclerView.scrollToPosition(position) }, { binding.convert.isEnabled = viewModel.selectedUris.value.isNotEmpty() })

        val lm = LinearLayoutManager(this)
        binding.recyclerView.setLayoutManager(lm)
        binding.recyclerView.setAdapter(mAdapter)

        for (formatOption in formatOptions) {
            addRadioButton(this, formatOption.label, binding.radioGroup)
        }

        // Clicks the first radio button (DEFAULT_INDEX 0), so an option is checked from the start.
        val defaultButton = binding.radioGroup.getChildAt(DEFAULT_INDEX)
        defaultButton?.performClick()
        val qualitySlider = binding.qualitySlider
        val currentQuality = viewModel.quality.value.toInt()
        // Slider rejects values outside valueFrom..valueTo, so the stored quality is clamped
        // first. For example, 120 on a 0 to 100 slider becomes 100.
        val safeValue = MathUtils.clamp(currentQuality.toFloat(), qualitySlider.valueFrom, qualitySlider.valueTo)
        qualitySlider.setValue(safeValue)

        qualitySlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
            }

            // Quality is written to the ViewModel only when the finger lifts, not on every drag
            // step.
            override fun onStopTrackingTouch(slider: Slider) {
                viewModel.quality.value = slider.value.toInt()
            }
        })
        // The label, by contrast, updates on every value change.
        qualitySlider.addOnChangeListener { _, value, _ ->
            binding.tvQuality.text = getString(R.string.kotlin_quality_d, value.toInt())
        }
        // Turns the checked id into the button's child index, which is then used as the index into
        // formatOptions.
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            viewModel.formatIndex.value = group.indexOfChild(group.findViewById(checkedId))
        }
        binding.convert.setOnClickListener {
            viewModel.startConvert(formatOptions[viewModel.formatIndex.value].mimeType)
        }

        lifecycleScope.launch {
            viewModel.statusFlow.collect { converting ->
                if (converting) {
                    // The dialog is created once, on the first true status, and reused for later
                    // runs.
                    if (progressDialog == null) progressDialog = ResizeProgressDialog(this@PhotoFormatConvertActivity).apply { setIndeterminate() }
                    progressDialog?.show()
                } else {
                    // A false status dismisses the dialog without clearing the field.
                    progressDialog?.dismiss()
                }
            }
        }
        lifecycleScope.launch {
            viewModel.resultFlow.collect {
                // Each result emission opens PhotosResultActivity with the converted results and
                // the ViewModel's origins.
                PhotosResultActivity.start(this@PhotoFormatConvertActivity, it, viewModel.origins, getString(R.string.kotlin_convert_done))
            }
        }
        lifecycleScope.launch {
            viewModel.messages.flow.collect {
                Toast.makeText(this@PhotoFormatConvertActivity, it, Toast.LENGTH_SHORT).show()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses a dialog that may still be showing while the activity is destroyed.
        progressDialog?.dismiss()
    }

    /**
     * Looks up each required view by id. A missing one throws through missingView. The root view
     * is passed twice, once as the binding root and once as the layoutRoot field.
     */
    override fun inflateBinding(): ActivityConvertBinding {
        val rootView = layoutInflater.inflate(R.layout.activity_convert,null,false)
        val appbar = rootView.findViewById<AppBarLayout>(R.id.appbar) ?: missingView(rootView,R.id.appbar)

        val convert = rootView.findViewById<Button>(R.id.convert) ?: missingView(rootView,R.id.convert)

        val layoutBottom = rootView.findViewById<LinearLayout>(R.id.layout_bottom) ?: missingView(rootView,R.id.layout_bottom)

        val layoutRoot = rootView as LinearLayout

        val mdToolbar = rootView.findViewById<MaterialToolbar>(R.id.md_toolbar) ?: missingView(rootView,R.id.md_toolbar)

        val qualitySlider = rootView.findViewById<Slider>(R.id.qualitySlider) ?: missingView(rootView,R.id.qualitySlider)

        val radioGroup = rootView.findViewById<RadioGroup>(R.id.radioGroup) ?: missingView(rootView,R.id.radioGroup)

        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView) ?: missingView(rootView,R.id.recyclerView)

        val tvQuality = rootView.findViewById<TextView>(R.id.tvQuality) ?: missingView(rootView,R.id.tvQuality)

        return ActivityConvertBinding(layoutRoot,appbar,convert,layoutBottom,layoutRoot,mdToolbar,qualitySlider,radioGroup,recyclerView,tvQuality)
    }

    /**
     * Returns Nothing, so the elvis expressions above give non-null view types. The exception
     * message names the missing view's resource id.
     */
    private fun missingView(view: View, id:Int):Nothing{
        throw NullPointerException("Missing required view with ID: ".plus(
            view.getResources().getResourceName(id)))
    }

}
