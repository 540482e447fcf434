/*
 * Checks the colour picker. A photo from the fake media store is shown and the target view is
 * moved over it. The button then shows the pixel under the target as a lowercase hex string, and
 * copies it in uppercase when tapped.
 */
package com.ps.photoeditor.ui.mdcolor;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.MainLooper;
import com.ps.photoeditor.ui.widget.ColorTargetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickColorActivityTest
{
	@Test
	public void showsThePixelUnderTheTargetAndCopiesIt()
	{
		FakeMediaStore.install();
		// Solid 0xFF3366CC but for a stripe over the top-left quarter.
		Uri uri = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", "a.png", 400, 300, 0xFF3366CC);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickColorActivity.class).putExtra("_uri", uri);
		PickColorActivity activity = Robolectric.buildActivity(PickColorActivity.class, intent).setup().get();

		// The image view places the photo when it first draws.
		View image = activity.findViewById(R.id.subImageView);
		// The bitmap only gives the draw call a canvas of the view's size; what gets drawn into it
		// is not checked.
		image.draw(new Canvas(Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888)));
		// Drag the target to the middle of the photo.
		View container = activity.findViewById(R.id.container);
		ColorTargetView target = activity.findViewById(R.id.targetView);
		// The listener is called directly with a centred position, (container − target) / 2 on
		// each axis; for example, a 1000-pixel container and a 100-pixel target give 450. Centred,
		// the target sits clear of the stripe in the top-left quarter.
		target.moveListener.onColorTargetMove(target, (container.getWidth() - target.getWidth()) / 2,
			(container.getHeight() - target.getHeight()) / 2);
		Button color = activity.findViewById(R.id.color);
		// The text can change after posted work, so the looper is idled until the expected colour
		// appears.
		MainLooper.idleUntil(() -> color.getText().toString().equals("#ff3366cc"));

		color.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("#FF3366CC", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
