/*
 * Checks batch rotation in two ways. Through the screen, a 90-degree turn must save each photo
 * with width and height swapped and in its source format. Through the view model alone, results
 * finished before any collector exists must still reach a collector that starts later.
 */
package com.ps.photoeditor.ui.rotate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorretec.media.MediaInfo;
import com.lorretec.media.MediaStoreItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.engine.RotateHelper;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.MainLooper;
import com.ps.photoeditor.ui.compress.ImageResult;
import com.ps.photoeditor.ui.result.PhotosResultActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.TimeoutKt;
import kotlinx.coroutines.flow.FlowKt;

import media.MediaUriLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotosRotateActivityTest
{
	@Test
	public void rotate90SavesEachPhotoTurnedInItsOwnFormat() throws Exception
	{
		FakeMediaStore.install();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ArrayList<MediaStoreItem> items = new ArrayList<>();
		// One JPEG and one PNG name, so the check below can see that each output keeps its own
		// MIME type.
		for (String name : new String[]{"a.jpg", "b.png"})
		{
			Uri uri = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", name, 400, 300, 0xFF3366CC);
			items.add(new MediaStoreItem(uri, MediaUriLoader.getMediaInfo(resolver, uri)));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosRotateActivity.class)
			.putParcelableArrayListExtra("_array_uri", items);
		PhotosRotateActivity activity = Robolectric.buildActivity(PhotosRotateActivity.class, intent).setup().get();
		assertTrue(((TextView) activity.findViewById(R.id.desc)).getText().toString().startsWith("2 photos"));

		((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(1).performClick();
		// Next is tapped with child 1 of the radio group chosen just above, the option that yields
		// the quarter turn checked below.
		activity.findViewById(R.id.next).performClick();
		MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotosResultActivity.class.getName(), next.getComponent().getClassName());
		// The progress dialog shows what RotateHelper posted after the last photo.
		assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.progress_percent)).getText().toString());
		ArrayList<ImageResult> results = next.getParcelableArrayListExtra("data_result");
		assertEquals(2, results.size());
		String[] types = {"image/jpeg", "image/png"};
		for (int i = 0; i < 2; i++)
		{
			ImageResult.Success result = (ImageResult.Success) results.get(i);
			Bitmap saved;
			try (InputStream in = resolver.openInputStream(result.uri))
			{
				saved = BitmapFactory.decodeStream(in);
			}
			// 400x300 turned a quarter gives 300 wide and 400 high.
			assertEquals(300, saved.getWidth());
			assertEquals(400, saved.getHeight());
			MediaInfo info = MediaUriLoader.getMediaInfo(resolver, result.uri);
			assertEquals(types[i], info.getMimeType());
			// The result screen adds this size up as the output's.
			assertEquals(info.getSize(), result.size);
		}
	}

	@Test
	public void aBatchThatEndsWhileNoScreenCollectsReachesTheNextScreen() throws Exception
	{
		FakeMediaStore.install();
		Uri uri = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", "a.jpg", 40, 30, 0xFF3366CC);
		ArrayList<MediaStoreItem> items = new ArrayList<>();
		items.add(new MediaStoreItem(uri, MediaUriLoader.getMediaInfo(RuntimeEnvironment.getApplication().getContentResolver(), uri)));
		PhotosRotateViewModel model = new PhotosRotateViewModel();
		// The helper gets the view model's own progress holder and an angle of 90. No activity is
		// created, so nothing collects results while the batch runs.
		model.startRotate(new RotateHelper(RuntimeEnvironment.getApplication(), items, 90, false, false, model.getProgress()));
		// The loading value is unboxed here, so it must hold a value from the start; the wait ends
		// once it turns false.
		MainLooper.idleUntil(() -> !model.getLoading().getValue());

		// The screen recreated meanwhile starts collecting only now.
		List<ImageResult> results = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, waiting) ->
			TimeoutKt.withTimeoutOrNull(2000, (timed, first) -> FlowKt.first(model.getResults(), first), waiting));
		// The flow was read inside runBlocking with a 2000-millisecond withTimeoutOrNull. If
		// nothing had been kept for the late collector, results would be null and the test would
		// fail here.
		assertEquals(1, results.size());
		assertTrue(results.get(0) instanceof ImageResult.Success);
	}
}
