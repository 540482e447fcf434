/*
 * Tests the home screen's tool lists, the route each tool takes and the share menu. Tool routes
 * are checked through the intents the shadow records, with results fed back by hand through
 * receiveResult. The crop test runs the real crop screen against the fake media store and waits
 * for its background work.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.imageselector.ImageSelectorActivity;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics let the crop screen decode and encode real bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest
{
	private MainActivity activity;

	@Before
	public void setUp()
	{
		// Installed before the activity is built so every resolver call in these tests reaches the
		// fake store.
		FakeMediaStore.install();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects the title of each laid-out row, in child order.
	 */
	private List<String> titles(int listId)
	{
		RecyclerView list = activity.findViewById(listId);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
		return titles;
	}

	/**
	 * The child index equals the adapter position only while the list is unscrolled. The next
	 * start-for-result intent is null if the tap started none.
	 */
	private ShadowActivity.IntentForResult tap(int listId, int position)
	{
		RecyclerView list = activity.findViewById(listId);
		list.getChildAt(position).performClick();
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void listsTheSevenTools()
	{
		assertEquals(List.of("Compress photos", "Resize photos", "Crop photo"), titles(R.id.recyclerView1));
		assertEquals(List.of("Convert photo format", "Rotate photos", "Color picker", "Material design colors"),
			titles(R.id.recyclerView2));
	}

	@Test
	public void resizeGoesThroughThePickerToItsScreen()
	{
		// Position 1 of the first list is "Resize photos".
		ShadowActivity.IntentForResult picker = tap(R.id.recyclerView1, 1);
		assertEquals(ImageSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
		assertEquals(MainActivity.SELECT_IMAGES_REQUEST, picker.requestCode);

		ArrayList<MediaItem> chosen = new ArrayList<>();
		chosen.add(TestPhotos.image(activity, "a.jpg", 40, 30, Color.BLUE));
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
			new Intent().putParcelableArrayListExtra("select_images", chosen));

		// The resize screen is started plainly, not for a result.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotosResizeActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<MediaItem> handed = next.getParcelableArrayListExtra("_array_uri");
		assertEquals(chosen, handed);
	}

	@Test
	public void convertGoesThroughTheSystemPickerToItsScreen()
	{
		// Position 0 of the second list is "Convert photo format", which uses the system picker
		// instead of the app's own.
		ShadowActivity.IntentForResult picker = tap(R.id.recyclerView2, 0);
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals(MainActivity.PICK_IMAGE_REQUEST, picker.requestCode);

		// The URI need not exist; it is only passed on as "_uri".
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotoFormatConvertActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(photo, next.getParcelableExtra("_uri"));
	}

	@Test
	public void cropSavesTheChosenSquareAsANewImage() throws Exception
	{
		// A 60 x 40 source, so a 1:1 crop is 40 x 40, the largest square that fits the shorter
		// side.
		Uri photo = FakeMediaStore.addImage(activity, "DCIM/Camera/", "a.png", 60, 40, Color.RED);
		// Position 2 of the first list is "Crop photo".
		ShadowActivity.IntentForResult picker = tap(R.id.recyclerView1, 2);
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(photo));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UCrop.REQUEST_CROP, crop.requestCode);

		// The crop screen as the user chooses 1:1 and confirms it
		UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
		idle();
		cropScreen.findViewById(com.yalantis.ucrop.R.id.crop_ratio_1_1).performClick();
		// The confirm control is found by the platform's OK string.
		findByText(cropScreen.getWindow().getDecorView(), cropScreen.getString(android.R.string.ok)).performClick();
		// Cropping runs off the main thread, so the loop sleeps and idles, up to 500 times 10 ms,
		// until the crop screen finishes.
		for (int i = 0; i < 500 && !cropScreen.isFinishing(); i++)
		{
			Thread.sleep(10);
			idle();
		}
		// Feeds the crop screen's result back to the main screen as the system would.
		shadowOf(activity).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
		// The save also runs in the background; its toast marks the end.
		for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++)
		{
			Thread.sleep(10);
			idle();
		}

		assertEquals(activity.getString(R.string.saved_to_album), ShadowToast.getTextOfLatestToast());
		// The saved copy is found by its "Crop_" name prefix among the images in the fake store.
		try (Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[]{"_display_name", "relative_path", "width", "height"}, "_display_name LIKE ?", new String[]{"Crop_%"}, null))
		{
			assertTrue(saved.moveToFirst());
			assertTrue(saved.getString(0).endsWith(".jpg"));
			assertEquals("Pictures/PhotoCompressor", saved.getString(1));
			assertEquals(40, saved.getInt(2));
			assertEquals(40, saved.getInt(3));
		}
	}

	@Test
	public void shareOffersTheStoreLink()
	{
		// The share intent is wrapped in a chooser, so the send intent is read from its
		// EXTRA_INTENT.
		shadowOf(activity).clickMenuItem(R.id.share);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertNotNull(send);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ps.photoeditor"));
	}

	/**
	 * Depth-first search that returns the first TextView whose text equals text, or null if there
	 * is none.
	 */
	private static View findByText(View view, String text)
	{
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
