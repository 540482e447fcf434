/*
 * Checks format conversion. Two JPEG entries in the fake media store are passed to the convert
 * screen and PNG is chosen; after the conversion, the result screen receives one
 * ImageResult.Success per photo. Each output is read back from the content resolver to confirm its
 * MIME type and that its pixel size matches its source.
 */
package com.ps.photoeditor.ui.format;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ps.photoeditor.R;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.MainLooper;
import com.ps.photoeditor.ui.compress.ImageResult;
import com.ps.photoeditor.ui.result.PhotosResultActivity;

import java.io.InputStream;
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
public class PhotoFormatConvertActivityTest
{
	@Test
	public void convertToPngSavesEachPhotoAsPng() throws Exception
	{
		FakeMediaStore.install();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		ArrayList<Uri> uris = new ArrayList<>();
		uris.add(FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", "a.jpg", 400, 300, 0xFF3366CC));
		uris.add(FakeMediaStore.addImage(RuntimeEnvironment.getApplication(), "DCIM/Camera/", "b.jpg", 320, 240, 0xFFCC6633));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoFormatConvertActivity.class)
			.putParcelableArrayListExtra("_array_uri", uris);
		PhotoFormatConvertActivity activity = Robolectric.buildActivity(PhotoFormatConvertActivity.class, intent).setup().get();
		assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

		// original, jpg, png, webp
		((RadioGroup) activity.findViewById(R.id.radioGroup)).getChildAt(2).performClick();
		activity.findViewById(R.id.convert).performClick();
		// Waits until the result screen has been started. Peeking leaves the intent queued, so
		// getNextStartedActivity below can still take it.
		MainLooper.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(PhotosResultActivity.class.getName(), next.getComponent().getClassName());
		// Conversion posts no progress, so the dialog shows no percent.
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.progress_percent).getVisibility());
		ArrayList<ImageResult> results = next.getParcelableArrayListExtra("data_result");
		// Expected width and height per input, in input order: conversion to PNG must keep each
		// photo's dimensions.
		int[][] sizes = {{400, 300}, {320, 240}};
		for (int i = 0; i < 2; i++)
		{
			// The cast fails the test if a photo ended as anything other than a success.
			ImageResult.Success result = (ImageResult.Success) results.get(i);
			assertEquals("image/png", MediaUriLoader.getMediaInfo(resolver, result.uri).getMimeType());
			Bitmap saved;
			// Decoding the stored bytes, rather than relying on the recorded info, proves the file
			// itself has the expected size. try-with-resources closes the stream.
			try (InputStream in = resolver.openInputStream(result.uri))
			{
				saved = BitmapFactory.decodeStream(in);
			}
			assertEquals(sizes[i][0], saved.getWidth());
			assertEquals(sizes[i][1], saved.getHeight());
		}
	}
}
