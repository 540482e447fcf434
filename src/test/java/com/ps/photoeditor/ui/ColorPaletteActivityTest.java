/*
 * Types a colour and moves the opacity bar, then checks the hex text and the swatch the screen
 * shows.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ps.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorPaletteActivityTest
{
	@Test
	public void opacityAppliesToTheTypedColour()
	{
		ColorPaletteActivity activity = Robolectric.buildActivity(ColorPaletteActivity.class).setup().get();
		TextView result = activity.findViewById(R.id.result);
		assertEquals("不透明度：50%", ((TextView) activity.findViewById(R.id.tv_transparent)).getText().toString());
		// At the starting 50%, half of 255 is 127.5, shown as alpha 7F over black.
		assertEquals("#7F000000", result.getText().toString());

		((EditText) activity.findViewById(R.id.edit)).setText("3366CC");
		((SeekBar) activity.findViewById(R.id.sb_transparent)).setProgress(20);

		// 20% of 255 is 51, hex 33, so alpha 33 is placed before the typed RGB.
		assertEquals("#333366CC", result.getText().toString());
		assertEquals(Color.parseColor("#333366CC"), ((ColorDrawable) activity.findViewById(R.id.color).getBackground()).getColor());
	}
}
