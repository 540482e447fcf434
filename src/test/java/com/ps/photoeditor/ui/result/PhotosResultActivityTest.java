/*
 * Checks the result screen on its own. It receives two originals and two outputs through the
 * "data_result", "data_origin" and "_text_format" extras. It shows a summary message built from
 * the format, the before and after totals, and a list of the outputs. Confirming replace removes
 * the originals from the media store while the outputs stay.
 */
package com.ps.photoeditor.ui.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretec.media.MediaInfo;
import com.lorretec.media.MediaStoreItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.MainLooper;
import com.ps.photoeditor.ui.compress.ImageResult;

import java.util.ArrayList;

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
public class PhotosResultActivityTest
{
	@Test
	public void showsTheSummaryAndReplaceDeletesTheOriginals()
	{
		FakeMediaStore.install();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ArrayList<MediaStoreItem> origins = new ArrayList<>();
		ArrayList<ImageResult> results = new ArrayList<>();
		// before sums the originals' stored sizes and after sums the outputs' sizes; these are the
		// totals the screen must show.
		long before = 0, after = 0;
		for (String name : new String[]{"a.jpg", "b.jpg"})
		{
			Uri origin = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", name, 400, 300, 0xFF3366CC);
			MediaInfo info = MediaUriLoader.getMediaInfo(resolver, origin);
			origins.add(new MediaStoreItem(origin, info));
			before += info.getSize();
			// Each output is a half-size copy under Pictures/PhotoCompressor with an "r_" prefix,
			// so originals and outputs are distinct entries.
			Uri output = FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "Pictures/PhotoCompressor/", "r_" + name, 200, 150, 0xFF3366CC);
			long size = MediaUriLoader.getMediaInfo(resolver, output).getSize();
			results.add(new ImageResult.Success(output, "r_" + name, 200, 150, size));
			after += size;
		}
		Bundle extras = new Bundle();
		extras.putParcelableArrayList("data_result", results);
		extras.putParcelableArrayList("data_origin", origins);
		// %1$d receives the count done and %2$d the count skipped, giving "2 done, 0 skipped"
		// below.
		extras.putString("_text_format", "%1$d done, %2$d skipped");
		// The extras travel through a Parcel, as between two screens.
		Parcel parcel = Parcel.obtain();
		extras.writeToParcel(parcel, 0);
		// Writing leaves the position at the end, so it is rewound for createFromParcel to read
		// from the start. The parcel is recycled once the bundle is built.
		parcel.setDataPosition(0);
		Bundle received = Bundle.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotosResultActivity.class).putExtras(received);
		PhotosResultActivity activity = Robolectric.buildActivity(PhotosResultActivity.class, intent).setup().get();

		assertEquals("2 done, 0 skipped", ((TextView) activity.findViewById(R.id.message)).getText().toString());
		assertEquals(Formatter.formatFileSize(activity, before), ((TextView) activity.findViewById(R.id.tv_before_size)).getText().toString());
		assertEquals(Formatter.formatFileSize(activity, after), ((TextView) activity.findViewById(R.id.tv_after_size)).getText().toString());
		assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

		// Tapping replace opens a confirmation dialog whose positive button starts the deletion.
		activity.findViewById(R.id.tv_replace).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The replace button is hidden once the work is done, which is the signal to stop idling.
		MainLooper.idleUntil(() -> activity.findViewById(R.id.tv_replace).getVisibility() == View.GONE);

		for (MediaStoreItem origin : origins)
			assertNull(MediaUriLoader.getMediaInfo(resolver, origin.getUri()));
		for (ImageResult result : results)
			assertEquals(200, MediaUriLoader.getMediaInfo(resolver, result.uri).getWidth());
	}
}
