/*
 * Builds a styled RadioButton at runtime and appends it to the group. The checked look comes from
 * a background drawable and a colour state list instead of the usual radio circle.
 */
package widgets

import android.content.Context
import android.view.Gravity
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import app.utils.DensityUtils
import com.ps.photoeditor.R

/** Adds an option to [group] as an equal-width, 40dp-high button that shows when it is checked. */
fun addRadioButton(context: Context, text: String, group: RadioGroup) {
    val button = RadioButton(context)
    button.text = text
    button.compoundDrawablePadding = DensityUtils.dpToPx(context, 8.0f)
    button.setBackgroundResource(R.drawable.btn_radio_check_background)
    // Removing the radio circle leaves the background and the text colour as the only checked
    // indicators.
    button.buttonDrawable = null
    button.gravity = Gravity.CENTER
    button.textSize = 15f
    button.setTextColor(ContextCompat.getColorStateList(context, R.color.btn_radio_check))

    val height = DensityUtils.dpToPx(context, 40.0f)
    val margin = DensityUtils.dpToPx(context, 4.0f)
    val params = RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, height)
    // Each button gets 4dp on both sides, so neighbouring buttons sit 8dp apart.
    params.leftMargin = margin
    params.rightMargin = margin
    // Every button added this way has the same weight of 1, so a horizontal group splits its width
    // evenly among them.
    params.weight = 1f
    group.addView(button, params)
}
