/*
 * Checks that the media model classes survive parceling. A generic round trip writes a value,
 * rewinds, and reads it back through the type's creator. It requires every byte to be consumed and
 * the copy to be a distinct but equal object. A list of MediaStoreItem is also sent inside a whole
 * Intent, and each AndSource kind goes through its own creator.
 */
package com.lorretec.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaModelsParcelTest
{
	private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator)
	{
		Parcel parcel = Parcel.obtain();
		try
		{
			value.writeToParcel(parcel, 0);
			// Rewinds before reading; otherwise the reader would start at the end of the written
			// data.
			parcel.setDataPosition(0);
			T copy = creator.createFromParcel(parcel);
			// Unread bytes mean the reader reads fewer fields than the writer wrote, which equals
			// alone could miss.
			assertEquals("all bytes read", parcel.dataSize(), parcel.dataPosition());
			assertNotSame(value, copy);
			return copy;
		}
		finally
		{
			// Recycling in finally returns the parcel to the pool even when an assertion fails.
			parcel.recycle();
		}
	}

	/** Every field different, so that two read in each other's place do not pass. */
	private static MediaInfo info()
	{
		return new MediaInfo(7, "clip.mp4", "video/mp4", "/sdcard/DCIM/clip.mp4", "DCIM/", 123456, 1700000001,
			1700000002, 1700000003000L, 1920, 1080, 90, 3000, "<x:xmpmeta/>");
	}

	@Test
	public void mediaStoreItemsTravelAsAnIntentsList()
	{
		ArrayList<MediaStoreItem> items = new ArrayList<>();
		items.add(new MediaStoreItem(Uri.parse("content://media/external/video/media/7"), info()));
		// A default MediaInfo covers the empty case alongside the fully filled one.
		items.add(new MediaStoreItem(Uri.fromFile(new java.io.File("/sdcard/b.jpg")), new MediaInfo()));
		Intent intent = new Intent().putParcelableArrayListExtra("_array_uri", items);

		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// The copied Intent's extras need a class loader that knows MediaStoreItem before the list
		// can be read back.
		copy.setExtrasClassLoader(MediaStoreItem.class.getClassLoader());

		assertEquals(items, copy.getParcelableArrayListExtra("_array_uri"));
	}

	@Test
	public void eachAndSourceComesBackAsItsKind()
	{
		AndSource.FromAssets assets = new AndSource.FromAssets("media/clip.mp4");
		AndSource.FromFile file = new AndSource.FromFile("/sdcard/clip.mp4");
		AndSource.FromUri uri = new AndSource.FromUri(Uri.parse("content://media/external/video/media/7"));

		assertEquals(assets, roundTrip(assets, AndSource.FromAssets.CREATOR));
		assertEquals(file, roundTrip(file, AndSource.FromFile.CREATOR));
		assertEquals(uri, roundTrip(uri, AndSource.FromUri.CREATOR));
		// After the round trip, an assets source still maps to an android_asset file Uri.
		assertEquals("file:///android_asset/media/clip.mp4", roundTrip(assets, AndSource.FromAssets.CREATOR).toUri().toString());
	}
}
