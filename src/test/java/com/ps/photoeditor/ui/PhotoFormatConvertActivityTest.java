/*
 * Robolectric tests of the format-conversion screen. Each test opens the activity on an image
 * stored in FakeMediaStore through the "_uri" extra, picks a format radio button and taps convert.
 * It then checks the stored output, the dialog or toast shown, or how a rotation or an absent
 * extra is handled. setUp runs AsyncTask work on the calling thread so a conversion completes
 * inside the click. The rotation test swaps that executor for a queue so the work waits until
 * after the screen is recreated.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorretec.media.MediaInfo;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import media.MediaUriLoader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFormatConvertActivityTest
{
	@Before
	public void setUp()
	{
		FakeMediaStore.install();
		// Submitted background work runs at once on the submitting thread, so only its main-thread
		// result is left pending, and convert() drains that by idling the looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/**
	 * Builds the launch intent with the "_uri" extra and drives the activity through setup(), so
	 * it is created, started and resumed before any view is touched.
	 */
	private static PhotoFormatConvertActivity open(Uri uri)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFormatConvertActivity.class).putExtra("_uri", uri);
		return Robolectric.buildActivity(PhotoFormatConvertActivity.class, intent).setup().get();
	}

	/**
	 * formatIndex is a child position in the radio group. Index 1 produces image/jpeg in the PNG
	 * test, and index 0 keeps the source type. The final idle runs whatever the conversion posted
	 * back to the main looper.
	 */
	private static void convert(PhotoFormatConvertActivity activity, int formatIndex)
	{
		RadioGroup group = activity.findViewById(R.id.radioGroup);
		group.getChildAt(formatIndex).performClick();
		activity.findViewById(R.id.convert).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pngConvertedToJpgIsSavedAsJpegOfTheSameSize() throws Exception
	{
		// A 3x2 PNG filled with one colour, small enough that its size survives the JPEG round
		// trip exactly.
		Uri png = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "Pictures/", "b.png", 3, 2, 0xFF3366CC);
		PhotoFormatConvertActivity activity = open(png);
		assertEquals("b.png", ((TextView) activity.findViewById(R.id.title)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.desc)).getText().toString().startsWith("image/png"));
		// A PNG source offers four format choices.
		assertEquals(4, ((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildCount());

		convert(activity, 1);

		ContentResolver resolver = activity.getContentResolver();
		Uri saved;
		// Sorting by _id descending makes the first row the most recent insert, which is the
		// converted copy, provided ids grow with each insert.
		try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, null, null, "_id DESC"))
		{
			c.moveToFirst();
			saved = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getString(0));
		}
		// The conversion writes a new row instead of overwriting the source.
		assertTrue(!saved.equals(png));
		MediaInfo info = MediaUriLoader.getMediaInfo(resolver, saved);
		assertEquals("image/jpeg", info.getMimeType());
		byte[] head = new byte[2];
		try (InputStream in = resolver.openInputStream(saved))
		{
			in.read(head);
		}
		// The stored mime type alone could be set without real JPEG content, so the first two
		// bytes are checked against the JPEG start-of-image marker 0xFF 0xD8.
		assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// With inJustDecodeBounds only the header is read and outWidth/outHeight are filled, so
		// the 3x2 size is checked without decoding pixels.
		bounds.inJustDecodeBounds = true;
		try (InputStream in = resolver.openInputStream(saved))
		{
			BitmapFactory.decodeStream(in, null, bounds);
		}
		assertEquals(3, bounds.outWidth);
		assertEquals(2, bounds.outHeight);

		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView message = dialog.findViewById(android.R.id.message);
		// The success dialog names the relative folder Pictures/PhotoCompressor/ followed by the
		// display name the store gave the new row.
		assertEquals("Saved to Pictures/PhotoCompressor/" + info.getDisplayName(), message.getText().toString());
	}

	@Test
	public void originalFormatOfAnUnsupportedTypeShowsAnError()
	{
		// Raw bytes holding only a GIF signature are stored with mime type image/gif and a
		// declared 1x1 size.
		Uri gif = FakeMediaStore.addFile(RuntimeEnvironment.getApplication(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			"Pictures/", "c.gif", "image/gif", new byte[]{'G', 'I', 'F', '8', '9', 'a'}, 1, 1);
		PhotoFormatConvertActivity activity = open(gif);

		convert(activity, 0);

		// Keeping the original format for a type the converter cannot write ends in the generic
		// "Unknown error" toast, not a crash.
		assertEquals("Unknown error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rotatedWhileConvertingClosesTheProgressWithTheOldScreen()
	{
		List<Runnable> conversions = new ArrayList<>();
		// Conversions are queued here instead of run, so the task is still pending when the screen
		// is recreated.
		ShadowPausedAsyncTask.overrideExecutor(conversions::add);
		Uri png = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "Pictures/", "e.png", 4, 4, 0xFF3366CC);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFormatConvertActivity.class).putExtra("_uri", png);
		ActivityController<PhotoFormatConvertActivity> screen = Robolectric.buildActivity(PhotoFormatConvertActivity.class, intent).setup();
		// No format is picked first, so convert runs with the group's default selection and shows
		// a progress dialog straight away.
		screen.get().findViewById(R.id.convert).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// recreate() destroys the old instance and builds a new one, and the old screen's progress
		// dialog has to be dismissed with it.
		screen.recreate();
		assertFalse(progress.isShowing());
		// The result of the old screen comes to nothing: no dialog on a destroyed screen.
		conversions.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		// The latest dialog is still the same progress instance, which shows the late result
		// created no success dialog.
		assertEquals(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void withoutAUriTheScreenCloses()
	{
		// Built with no intent extras at all, the activity finishes itself during setup.
		PhotoFormatConvertActivity activity = Robolectric.buildActivity(PhotoFormatConvertActivity.class).setup().get();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resultScreenStartsWithItsExtras()
	{
		Uri png = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "Pictures/", "d.png", 4, 4, 0xFF3366CC);
		PhotoFormatConvertActivity activity = open(png);
		// mediaInfo is read straight from the activity field, and the source uri is passed as the
		// destination only to trace it through the intent.
		PhotoFormatConvertResultActivity.start(activity, activity.mediaInfo, png);

		Intent started = shadowOf(activity).getNextStartedActivity();
		// The destination uri travels under DEST_EXTRA.
		assertEquals(png, started.getParcelableExtra(PhotoFormatConvertResultActivity.DEST_EXTRA));
		PhotoFormatConvertResultActivity result = Robolectric.buildActivity(PhotoFormatConvertResultActivity.class, started).setup().get();
		// The result screen built from the recorded intent stays open, so the extras start() wrote
		// are the ones it needs.
		assertTrue(!result.isFinishing());
	}
}
