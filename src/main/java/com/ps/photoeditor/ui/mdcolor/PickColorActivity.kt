/*
 * Lets the user pick a colour from an image passed by URI: the image is shown in a zoomable view
 * with a draggable target on top, and the pixel under the target's centre is read from a
 * separately decoded bitmap. Every pan, zoom or layout pass, including target drags that change
 * its margins, calls sampleCenterColor. That method maps the centre to source coordinates and
 * hands the pixel to updateColorDisplay, which writes it as #aarrggbb text on the colour button.
 * The click handlers later parse that text back through selectedColor to copy it in one of several
 * formats.
 */
package com.ps.photoeditor.ui.mdcolor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PointF
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.updatePadding
import androidx.viewbinding.ViewBindings
import app.logging.AppLogger
import app.utils.ClipboardUtils
import base.BaseActivity
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.internal.EdgeToEdgeUtils
import com.ps.photoeditor.R
import com.ps.photoeditor.ui.widget.ColorTargetView
import databinding.ActivityPickColorBinding
import media.image.ImageUtils

class PickColorActivity : BaseActivity<ActivityPickColorBinding>(), View.OnClickListener {

    companion object {
        /**
         * Pixel value treated as "no colour": an out-of-bounds sample passes it, and a fully
         * transparent black pixel (0x00000000) cannot be told apart from it, so both show as white
         * with the text #00000000.
         */
        const val NO_VALUE = 0
    }

    /**
     * Full image decoded with EXIF applied and read pixel by pixel in sampleCenterColor; it stays
     * null if decoding failed and is cleared in onDestroy, so later callbacks return early.
     */
    private var sourceBitmap: Bitmap? = null

    override fun inflateBinding(): ActivityPickColorBinding {
        // Inflates without a parent and checks each required child in turn, building the binding
        // only if all seven are found; otherwise control falls through with id naming the first
        // missing one and throws.
        val view = layoutInflater.inflate(R.layout.activity_pick_color, null, false)
        // Remembers which view is being looked up so a missing one can be reported
        var id = R.id.appbar
        val appbar = ViewBindings.findChildViewById<AppBarLayout>(view, R.id.appbar)
        if (appbar != null) {
            id = R.id.color
            val color = ViewBindings.findChildViewById<Button>(view, R.id.color)
            if (color != null) {
                id = R.id.container
                val container = ViewBindings.findChildViewById<FrameLayout>(view, R.id.container)
                if (container != null) {
                    id = R.id.copy
                    val copy = ViewBindings.findChildViewById<Button>(view, R.id.copy)
                    if (copy != null) {
                        // The root must be a LinearLayout, or this cast throws; the same root
                        // fills both the root and layoutRoot slots of the binding.
                        val layoutRoot = view as LinearLayout
                        id = R.id.md_toolbar
                        val mdToolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.md_toolbar)
                        if (mdToolbar != null) {
                            id = R.id.subImageView
                            val subImageView =
                                ViewBindings.findChildViewById<SubsamplingScaleImageView>(view, R.id.subImageView)
                            if (subImageView != null) {
                                id = R.id.targetView
                                val targetView = ViewBindings.findChildViewById<ColorTargetView>(view, R.id.targetView)
                                if (targetView != null) {
                                    return ActivityPickColorBinding(
                                        layoutRoot,
                                        appbar,
                                        color,
                                        container,
                                        copy,
                                        layoutRoot,
                                        mdToolbar,
                                        subImageView,
                                        targetView
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; e.g. if the toolbar is missing, id is
        // R.id.md_toolbar and the message names that resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar = binding.mdToolbar
        // Posted so edge-to-edge is applied when the decor view runs its queue, after onCreate has
        // set up the content.
        window.decorView.post { EdgeToEdgeUtils.applyEdgeToEdge(window, false) }
        // Pads the app bar by the top inset and the image container by the bottom inset so content
        // clears the system bars; the insets are returned as they are, so they still reach the
        // children.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutRoot) { _, insets ->
            val bars = insets.systemWindowInsets
            binding.appbar.updatePadding(top = bars.top)
            binding.container.updatePadding(bottom = bars.bottom)
            insets
        }
        setSupportActionBar(toolbar)

        Log.w("AndroidX", "Pick color: onCreate")
        // The image must arrive as a Uri extra under "_uri"; without it the activity shows an
        // error and closes before decoding anything.
        var sourceImageUri = if (intent != null) intent.getParcelableExtra<Uri?>("_uri") else null
        if (sourceImageUri == null) {
            Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // This bitmap is only sampled, never displayed; a second decode below supplies the
        // on-screen image.
        sourceBitmap = ImageUtils.decodeBitmapWithExif(contentResolver, sourceImageUri)
        if (sourceBitmap == null) {
            Toast.makeText(this, R.string.exception_photo_failed_to_load, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        setTitle(R.string.color_picker)

        // Resamples after every layout pass, so the first sample comes once the views are
        // measured, and each target move, which re-lays out through new margins, updates the
        // colour.
        binding.targetView.viewTreeObserver.addOnGlobalLayoutListener(
            ViewTreeObserver.OnGlobalLayoutListener { this.sampleCenterColor() })

        AppLogger.info("sourceBitmap isRecycled: " + (if (sourceBitmap == null) false else sourceBitmap!!.isRecycled))

        // 设置图片显示
        val limitBitmap: Bitmap? = ImageUtils.decodeBitmap(contentResolver, sourceImageUri)

        // Without a display image the activity closes and the listeners below are never attached.
        if (limitBitmap == null) {
            finish()
            Toast.makeText(this, R.string.msg_unknown_error, Toast.LENGTH_SHORT).show()
            return
        }

        binding.subImageView.setImage(ImageSource.bitmap(limitBitmap))
        // Zoom is capped at 8x; each scale or centre change moves which source pixel lies under
        // the target, so both resample.
        binding.subImageView.setMaxScale(8f)
        binding.subImageView.setOnStateChangedListener(
            object : SubsamplingScaleImageView.OnStateChangedListener {
                override fun onScaleChanged(newScale: Float, origin: Int) {
                    sampleCenterColor()
                }

                override fun onCenterChanged(newCenter: PointF, origin: Int) {
                    sampleCenterColor()
                }
            })


        // 设置取色器移动监听器
        binding.targetView.setOnColorTargetMoveListener { _, newX, newY ->
            moveTargetView(
                newX,
                newY
            )
        }


        // Both buttons share onClick, which tells them apart by identity.
        binding.copy.setOnClickListener(this)
        binding.color.setOnClickListener(this)
    }

    /**
     * The copy button offers a format dialog, while the colour button copies #AARRGGBB at once;
     * both read the colour back from the button text and show an error toast if it does not parse.
     */
    override fun onClick(v: View) {
        if (v == binding.copy) {
            val c = this.selectedColor
            if (c == null) {
                Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show()
                return
            }
            val r = Color.red(c)
            val g = Color.green(c)
            val b = Color.blue(c)
            // Always 8 digits, e.g. 0xFFFF0000 becomes "FFFF0000" and 0x0A112233 "0A112233".
            val hex = String.format("%08X", c)

            // For 0xFFFF0000 the choices are "#FFFF0000", "0xFFFF0000", "-65536" (the signed int)
            // and "rgb(255, 0, 0)"; alpha appears only in the hex forms.
            val options = arrayOf(
                "#" + hex,
                "0x" + hex,
                "" + c,
                "rgb($r, $g, $b)"
            )

            val builder = AlertDialog.Builder(
                this
            )
            builder.setTitle(R.string.title_choose_color_format)
            builder.setItems(options) { _, which ->
                val hint = String.format(getString(R.string.format_color_s_copied), options[which])
                Toast.makeText(this, hint, Toast.LENGTH_SHORT).show()
                // The copied text is exactly the option that was tapped.
                ClipboardUtils.copyToClipboard(this, options[which])
            }
            builder.setNegativeButton(R.string.cancel, null)
            builder.show()
        } else if (v == binding.color) {
            val color = this.selectedColor
            if (color == null) {
                Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show()
                return
            }
            // Uppercase here, unlike the lowercase text shown on the button, so the clipboard gets
            // e.g. "#80FF0000".
            val hex = String.format("%08X", color)
            val hexString = "#$hex"

            val s = String.format(getString(R.string.format_color_s_copied), hexString)
            Toast.makeText(this, s, Toast.LENGTH_SHORT).show()

            val curClipboard = this.getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = if (TextUtils.isEmpty(hexString)) "" else hexString

            // Copies through the clipboard service directly rather than ClipboardUtils, under the
            // label "Text".
            val clipData = ClipData.newPlainText("Text", clip)
            curClipboard.setPrimaryClip(clipData)
        }
    }

    /**
     * Parses the button label, the only place the current colour is kept; returns null, after
     * printing the exception, if the label was never set or does not parse.
     */
    private val selectedColor: Int?
        get() {
            try {
                return Color.parseColor(binding.color.getText().toString())
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }

    /**
     * Recycling the image view releases what it holds; any failure is only printed so teardown
     * continues.
     */
    override fun onDestroy() {
        super.onDestroy()
        Log.w("AndroidX", "Pick color: onDestroy")
        sourceBitmap = null
        try {
            binding.subImageView.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateColorDisplay(color: Int) {
        // Always eight digits, so a low alpha keeps its leading zero and the text parses back
        // through selectedColor.
        val hex = if (color == NO_VALUE) "00000000" else String.format("%08x", color)
        binding.color.setText("#" + hex)
        // The transparent "no value" shows as white on the target and the button tint, so the
        // swatch stays visible.
        binding.targetView.setColor(if (color == NO_VALUE) Color.WHITE else color)
        binding.color.setBackgroundTintList(ColorStateList.valueOf(if (color == NO_VALUE) Color.WHITE else color))
        val lightness = ColorUtils.calculateLuminance(if (color == NO_VALUE) Color.WHITE else color)
        // Dark colours get white text and light ones gray; e.g. pure red has a luminance of about
        // 0.21 and gets white, while yellow at about 0.93 gets gray.
        if (lightness < 0.5) {
            binding.color.setTextColor(Color.WHITE)
        } else {
            binding.color.setTextColor(Color.GRAY)
        }
    }

    /**
     * Reads the pixel under the target's centre; does nothing before sourceBitmap exists or after
     * it is recycled.
     */
    private fun sampleCenterColor() {
        if (this.sourceBitmap == null || this.sourceBitmap!!.isRecycled) {
            return
        }
        // Left and top are relative to the parent, so e.g. left 100 and width 40 give cx 120 in
        // the container's coordinates.
        val cx = (binding.targetView.getLeft() + binding.targetView.getWidth() / 2.0f).toInt()
        val cy = (binding.targetView.getTop() + binding.targetView.getHeight() / 2.0f).toInt()

        // Converts the view point to image coordinates; a null result, e.g. before the image is
        // ready, leaves the display unchanged.
        val pointF = binding.subImageView.viewToSourceCoord(cx.toFloat(), cy.toFloat())
        if (pointF == null) {
            Log.d("HHH", "pointF: 异常")
            return
        }

        Log.d("HHH", "pointF: $pointF")
        // Truncated toward zero, so 12.7 reads pixel 12.
        val srcX = pointF.x.toInt()
        val srcY = pointF.y.toInt()

        // Points off the image fall back to NO_VALUE instead of calling getPixel, which throws for
        // out-of-range coordinates.
        if (srcX >= 0 && srcX < sourceBitmap!!.getWidth() && srcY >= 0 && srcY < sourceBitmap!!.getHeight()) {
            val color = sourceBitmap!!.getPixel(srcX, srcY)
            updateColorDisplay(color)
        } else {
            updateColorDisplay(NO_VALUE)
        }
    }

    /**
     * Places the target by its top-left margins inside the FrameLayout; setLayoutParams triggers a
     * layout, and the global-layout listener then resamples.
     */
    private fun moveTargetView(x: Int, y: Int) {
        val params = binding.targetView.getLayoutParams() as FrameLayout.LayoutParams
        params.leftMargin = x
        params.topMargin = y
        binding.targetView.setLayoutParams(params)
    }
}
