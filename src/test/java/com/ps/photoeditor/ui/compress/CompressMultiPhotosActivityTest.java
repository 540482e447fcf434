/*
 * Checks the multi-photo list screen. It shows one row per incoming media item, labels its button
 * with the combined size of all photos, and on a tap starts the compress settings screen with the
 * same items.
 */
package com.ps.photoeditor.ui.compress;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CompressMultiPhotosActivityTest
{
	@Test
	public void listsThePhotosAndGoesOnToTheCompressSettings()
	{
		Context context = RuntimeEnvironment.getApplication();
		FakeMediaStore.install();
		ArrayList<MediaItem> photos = new ArrayList<>();
		photos.add(TestPhotos.image(context, "a.jpg", 40, 30, 0xFF3366CC));
		photos.add(TestPhotos.image(context, "b.jpg", 60, 40, 0xFFCC6633));
		Intent intent = new Intent(context, CompressMultiPhotosActivity.class).putParcelableArrayListExtra("_array_uri", photos);
		// setup() takes the activity through create, start and resume, so the list and button are
		// filled before any assertion.
		CompressMultiPhotosActivity activity = Robolectric.buildActivity(CompressMultiPhotosActivity.class, intent).setup().get();

		RecyclerView list = activity.findViewById(R.id.recyclerView);
		assertEquals(2, list.getAdapter().getItemCount());
		Button button = activity.findViewById(R.id.compress);
		// The label is built from both items' sizes summed and passed through
		// Formatter.formatFileSize, then wrapped in the expected prefix and parentheses.
		String total = Formatter.formatFileSize(context, photos.get(0).getSize() + photos.get(1).getSize());
		assertEquals("下一步 (" + total + ")", button.getText().toString());

		button.performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(CompressConfigActivity.class.getName(), next.getComponent().getClassName());
		// The items must come through unchanged under the same "_array_uri" key the settings
		// screen reads.
		assertEquals(photos, next.getParcelableArrayListExtra("_array_uri"));
	}
}
