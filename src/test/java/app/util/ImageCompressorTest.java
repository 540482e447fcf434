/*
 * Runs ImageCompressor.compressImage on an 800x600 noisy JPEG from TestPhotos, saving under
 * Pictures/PhotoCompressor, and checks three cases: a target it can reach, a target it cannot
 * reach, and inputs that cannot succeed at all. The last argument is the number of tries allowed.
 * The result carries the uri, size and width, or an error message.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.testing.FakeMediaStore;
import com.ps.photoeditor.testing.TestPhotos;
import com.ps.photoeditor.ui.compress.ImageResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The target-size search: binary search over JPEG quality for 90..100 % of the target. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressorTest
{
	private final Context context = RuntimeEnvironment.getApplication();
	private MediaItem photo;

	@Before
	public void setUp()
	{
		FakeMediaStore.install();
		photo = TestPhotos.noisyJpeg(context, "photo.jpg", 800, 600);
	}

	@Test
	public void landsBetweenNinetyAndAHundredPercentOfTheTarget()
	{
		// 60 KB is 61,440 bytes, so the result must land between 55,296 and 61,440 bytes.
		long target = 60 * 1024;
		ImageResult result = ImageCompressor.compressImage(context, "Pictures/PhotoCompressor", photo.getUri(), target, 6);
		assertNotNull(result.uri);
		assertTrue(result.size + " bytes", result.size <= target && result.size >= 0.9 * target);
		// The width stays 800 because the search changes only the quality, not the dimensions.
		assertEquals(800, result.width);
	}

	@Test
	public void keepsTheLastTryWhenNoTryLandsInRange()
	{
		// Even quality 1 is bigger than 1 KB: every try lowers the quality, the last one is saved.
		ImageResult result = ImageCompressor.compressImage(context, "Pictures/PhotoCompressor", photo.getUri(), 1024, 3);
		assertNotNull(result.uri);
		assertTrue(result.size > 1024);
		assertNull(result.error);
	}

	@Test
	public void failsWithoutATryOrWithoutAReadablePhoto()
	{
		// With zero tries nothing is encoded, so the result carries this error instead of a saved
		// file.
		assertEquals("resultData is null",
			ImageCompressor.compressImage(context, "Pictures/PhotoCompressor", photo.getUri(), 60 * 1024, 0).error);
		// An id with no row in the store, so reading its base info fails before any try is made.
		Uri missing = Uri.parse("content://media/external/images/media/999");
		assertEquals("getBaseInfo failed",
			ImageCompressor.compressImage(context, "Pictures/PhotoCompressor", missing, 60 * 1024, 6).error);
	}
}
