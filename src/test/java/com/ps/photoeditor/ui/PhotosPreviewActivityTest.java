/*
 * Robolectric tests of the preview screen, opened the way the app does it. launch() is called from
 * a throwaway host activity, and the intent it recorded is replayed. One test checks the details
 * shown for a stored photo under a fixed time zone. The other holds the detail query back until
 * the screen is destroyed and checks that the late result shows nothing. tearDown restores the
 * default time zone, the AsyncTask executor and Glide, because all three outlive a single test.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosPreviewActivityTest
{
	/**
	 * Captured when the test instance is built, before any test changes the default zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown()
	{
		TimeZone.setDefault(zone);
		ShadowPausedAsyncTask.reset();
		// Clears Glide's singleton so the next test starts with a fresh instance bound to its own
		// application.
		Glide.tearDown();
	}

	/** Opens the preview of the photo as the app does, through launch. */
	private static ActivityController<PhotosPreviewActivity> open(Uri photo)
	{
		// A bare activity is enough as the host, because launch() only needs something to call
		// startActivity on.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<Uri> uris = new ArrayList<>();
		uris.add(photo);
		PhotosPreviewActivity.launch(host, uris);
		// getNextStartedActivity pops the intent launch() recorded, and the preview is built from
		// exactly that intent.
		return Robolectric.buildActivity(PhotosPreviewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
	}

	@Test
	public void showsThePhotoWithItsDetails()
	{
		// The DATE_ADDED seconds set below format to the asserted time string only in UTC, so the
		// zone is pinned for this test.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		FakeMediaStore.install();
		Uri photo = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", "a.jpg", 400, 300, 0xFF3366CC);
		ContentValues values = new ContentValues();
		// DATE_ADDED is stored in seconds since the epoch, not milliseconds.
		values.put(MediaStore.MediaColumns.DATE_ADDED, 1700000000L);
		RuntimeEnvironment.getApplication().getContentResolver().update(photo, values, null, null);

		PhotosPreviewActivity preview = open(photo).get();
		// Idling runs the posted result of the detail query, which fills the text views.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("Preview", preview.getTitle().toString());
		assertTrue(preview.findViewById(R.id.image) instanceof PhotoView);
		String size = ((TextView) preview.findViewById(R.id.tv_size)).getText().toString();
		// The size line is a decimal kilobyte figure, two spaces, then width x height. The byte
		// count depends on the encoder, so only its form is matched.
		assertTrue(size, size.matches("[0-9.]+ kB  400x300"));
		assertEquals("2023-11-14 22:13:20", ((TextView) preview.findViewById(R.id.tv_time)).getText().toString());
		assertEquals("a.jpg", ((TextView) preview.findViewById(R.id.tv_filename)).getText().toString());
		// Only the end of the path is fixed, since the prefix comes from the fake store's root.
		assertTrue(((TextView) preview.findViewById(R.id.tv_path)).getText().toString().endsWith("/DCIM/Camera/a.jpg"));
	}

	@Test
	public void detailsThatArriveAfterThePageClosedShowNothing()
	{
		List<Runnable> queries = new ArrayList<>();
		// Detail queries are queued so they can be run only after the screen is gone.
		ShadowPausedAsyncTask.overrideExecutor(queries::add);
		FakeMediaStore.install();
		Uri photo = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", "a.jpg", 40, 30, 0xFF3366CC);
		ActivityController<PhotosPreviewActivity> preview = open(photo);
		// With one uri there is one page fragment, kept so it can be inspected after destruction.
		Fragment page = preview.get().getSupportFragmentManager().getFragments().get(0);

		// The activity goes through the full pause, stop and destroy sequence before any queued
		// query runs.
		preview.pause().stop().destroy();
		queries.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();

		// A detached fragment has no context, and no toast appeared, so the late result was
		// dropped instead of touching the dead page.
		assertNull(page.getContext());
		assertNull(ShadowToast.getLatestToast());
	}
}
