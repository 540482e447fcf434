package com.ps.photoeditor.testing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorretec.media.MediaInfo;
import com.lorretec.picker.MediaItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;

import media.MediaUriLoader;

/**
 * Photos for the screen tests, in the FakeMediaStore (install it first), as the picker hands them
 * on: MediaItems with name, type, size and bounds.
 */
public final class TestPhotos
{
	private TestPhotos()
	{
	}

	/** A w x h JPEG (quality 95) of a gradient with noise, so its size depends on its quality. */
	public static MediaItem noisyJpeg(Context context, String name, int width, int height)
	{
		int[] pixels = new int[width * height];
		Random random = new Random(width * 31L + height);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
			{
				int n = random.nextInt(64);
				pixels[y * width + x] = 0xFF000000 | ((x * 255 / width + n) & 0xFF) << 16
					| ((y * 255 / height + n) & 0xFF) << 8 | (128 + n);
			}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bytes);
		return item(context, FakeMediaStore.addFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "DCIM/Camera/",
			name, "image/jpeg", bytes.toByteArray(), width, height));
	}

	/** FakeMediaStore.addImage's picture (a fill with a stripe over its top-left quarter) as an item. */
	public static MediaItem image(Context context, String name, int width, int height, int color)
	{
		return item(context, FakeMediaStore.addImage(context, "DCIM/Camera/", name, width, height, color));
	}

	public static MediaItem item(Context context, Uri uri)
	{
		MediaInfo info = MediaUriLoader.getMediaInfo(context.getContentResolver(), uri);
		MediaItem item = new MediaItem(uri);
		item.setDisplayName(info.getDisplayName());
		item.setMimeType(info.getMimeType());
		item.setSize(info.getSize());
		item.setWidth(info.getWidth());
		item.setHeight(info.getHeight());
		item.setRelativePath(info.getRelativePath());
		return item;
	}

	/** How many of this process's file descriptors are open on the file behind uri (Linux's /proc). */
	public static int openDescriptors(Context context, Uri uri) throws IOException
	{
		Path file = new File(MediaUriLoader.getPath(context, uri)).toPath().toRealPath();
		int count = 0;
		for (File fd : new File("/proc/self/fd").listFiles())
		{
			try
			{
				count += Files.readSymbolicLink(fd.toPath()).equals(file) ? 1 : 0;
			}
			catch (IOException gone)
			{
				// A descriptor closed while the list was read.
			}
		}
		return count;
	}

	/** The picture stored under uri. */
	public static Bitmap decode(Context context, Uri uri) throws Exception
	{
		try (InputStream in = context.getContentResolver().openInputStream(uri))
		{
			return BitmapFactory.decodeStream(in);
		}
	}
}
