/*
 * Robolectric tests of the colour-picker screen on a 400x300 PNG of a single colour. open() stores
 * the image and starts the activity with "_uri". It then draws the decor view once into an
 * offscreen bitmap and advances the main looper by 500 ms so the first sample arrives. The tests
 * check the colour label, the copy formats it offers, a pixel with low alpha, and dragging the
 * target off the photo. clipboard() reads back what each copy action put on the system clipboard.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;
import com.ps.photoeditor.ui.widget.ColorTargetView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickColorActivityTest
{
	@Before
	public void setUp()
	{
		FakeMediaStore.install();
	}

	/**
	 * Set by open() so a test can later count the descriptors still open on the photo.
	 */
	private Uri uri;

	/** Opens the screen on a PNG of the colour, lets the image view draw once and waits for the first sample. */
	private PickColorActivity open(int color)
	{
		uri = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", "a.png", 400, 300, color);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickColorActivity.class).putExtra("_uri", uri);
		PickColorActivity activity = Robolectric.buildActivity(PickColorActivity.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		// The canvas takes the decor view's laid-out size, so setup must already have measured the
		// window. A view of zero size would make createBitmap throw.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		// idleFor advances the paused looper's clock, so callbacks posted with delays up to 500 ms
		// run as well.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	private static String clipboard(Context context)
	{
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Reads the text of the first item of the primary clip, which throws if nothing has been
		// copied yet.
		return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void centredTargetShowsTheCentreColourAndCopiesTheChosenForm() throws Exception
	{
		PickColorActivity activity = open(0xFF3366CC);
		Button color = activity.findViewById(R.id.color);
		// The label shows lower-case eight-digit hex, alpha included.
		assertEquals("#ff3366cc", color.getText().toString());
		// After sampling, the screen holds no open descriptor on the photo.
		assertEquals("the photo's streams are closed", 0, TestPhotos.openDescriptors(activity, uri));

		activity.findViewById(R.id.copy).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.getListView();
		// Four forms of 0xFF3366CC: upper-case #AARRGGBB, 0x-prefixed hex, the signed int in
		// decimal (negative because alpha 0xFF sets the top bit), and rgb with 0x33=51, 0x66=102,
		// 0xCC=204.
		assertEquals(4, list.getCount());
		assertEquals("#FF3366CC", list.getItemAtPosition(0));
		assertEquals("0xFF3366CC", list.getItemAtPosition(1));
		assertEquals(String.valueOf(0xFF3366CC), list.getItemAtPosition(2));
		assertEquals("rgb(51, 102, 204)", list.getItemAtPosition(3));
		// Clicking position 3 copies the rgb form.
		list.performItemClick(null, 3, 3);
		assertEquals("rgb(51, 102, 204)", clipboard(activity));

		// Tapping the colour button copies the upper-case #AARRGGBB form without opening the list.
		color.performClick();
		assertEquals("#FF3366CC", clipboard(activity));
	}

	@Test
	public void aFaintPixelStillCopiesAsEightDigitHex()
	{
		// A white pixel with alpha 0x08 still keeps its alpha byte in the label instead of
		// collapsing to six digits.
		PickColorActivity activity = open(0x08FFFFFF);
		Button color = activity.findViewById(R.id.color);
		assertTrue(color.getText().toString(), color.getText().toString().startsWith("#08"));

		color.performClick();
		// Only the alpha byte is pinned, and the six colour digits are matched by pattern.
		assertTrue(clipboard(activity).matches("#08[0-9A-F]{6}"));
	}

	@Test
	public void draggingTheTargetOffThePhotoShowsTransparent()
	{
		PickColorActivity activity = open(0xFF3366CC);
		ColorTargetView target = activity.findViewById(R.id.targetView);
		long t = SystemClock.uptimeMillis();
		// The down event is at the target's own origin, and the move goes up by the target's top
		// offset, which carries the point above the photo.
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, -target.getTop(), 0));

		// A point outside the photo reads as fully transparent black.
		assertEquals("#00000000", ((Button) activity.findViewById(R.id.color)).getText().toString());
	}
}
