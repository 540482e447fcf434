/*
 * Fills FakeMediaStore and checks how ImageQuery.queryWithMode groups images into MediaFolders. A
 * "Recently" folder with an empty path comes first, then one folder for each relative path, with
 * items ordered newest first by DATE_ADDED. add writes JPEGs of 40x30 through addImage and GIFs as
 * a small raw file of type image/gif, then overwrites DATE_ADDED so that the test decides the
 * order. names flattens a folder to "name@path:items" so it can be compared in one line.
 */
package app.media.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.lorretec.picker.MediaFolder;
import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.testing.FakeMediaStore;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageQueryTest
{
	private Context context;

	@Before
	public void setUp()
	{
		context = RuntimeEnvironment.getApplication();
		FakeMediaStore.install();
	}

	private Uri add(String folder, String name, long dateAdded)
	{
		Uri uri = name.endsWith(".gif")
			? FakeMediaStore.addFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder, name, "image/gif",
				new byte[]{'G', 'I', 'F', '8', '9', 'a'}, 1, 1)
			: FakeMediaStore.addImage(context, folder, name, 40, 30, 0xFF3366CC);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
		// The update replaces the time set at insert, so only the values the test passes decide
		// the order.
		context.getContentResolver().update(uri, values, null, null);
		return uri;
	}

	private static String names(MediaFolder folder)
	{
		StringBuilder names = new StringBuilder();
		for (MediaItem item : folder.items)
			names.append(names.length() == 0 ? "" : ",").append(item.getDisplayName());
		return folder.name + "@" + folder.path + ":" + names;
	}

	@Test
	public void groupsNewestFirstByFolderPathAfterRecently()
	{
		add("DCIM/Camera/", "a.jpg", 100);
		add("Pictures/Camera/", "b.jpg", 300);
		add("DCIM/Camera/", "c.jpg", 200);

		ArrayList<MediaFolder> folders = new ImageQuery().queryWithMode(context, ImageQuery.MODE_ALL);

		// Two folders of the same name in different places stay apart; one path is one folder.
		assertEquals(3, folders.size());
		// b (300) comes before c (200), which comes before a (100): Recently holds every image,
		// newest first.
		assertEquals("Recently@:b.jpg,c.jpg,a.jpg", names(folders.get(0)));
		assertEquals("Camera@Pictures/Camera/:b.jpg", names(folders.get(1)));
		assertEquals("Camera@DCIM/Camera/:c.jpg,a.jpg", names(folders.get(2)));
		// A width of 40 shows that each item's dimensions come through from the query.
		assertEquals(40, folders.get(2).items.get(0).getWidth());
	}

	@Test
	public void modesKeepAllNoGifsOrOnlyGifs()
	{
		add("DCIM/Camera/", "a.jpg", 100);
		add("Pictures/Anim/", "b.gif", 200);

		assertEquals("Recently@:b.gif,a.jpg", names(new ImageQuery().queryWithMode(context, ImageQuery.MODE_ALL).get(0)));
		ArrayList<MediaFolder> noGif = new ImageQuery().queryWithMode(context, ImageQuery.MODE_EXCLUDE_GIF);
		// Without GIFs only Recently and DCIM/Camera/ remain; the Anim folder, whose only item is
		// the GIF, is not listed at all.
		assertEquals(2, noGif.size());
		assertEquals("Recently@:a.jpg", names(noGif.get(0)));
		ArrayList<MediaFolder> gifOnly = new ImageQuery().queryWithMode(context, ImageQuery.MODE_GIF_ONLY);
		// Recently plus Anim: the folder holding only the JPEG drops out.
		assertEquals(2, gifOnly.size());
		assertEquals("Anim@Pictures/Anim/:b.gif", names(gifOnly.get(1)));
		// A mode outside the three named ones yields null rather than an empty list.
		assertNull(new ImageQuery().queryWithMode(context, 3));
	}

	@Test
	public void aGifOnlyQueryLeavesNoFilterForTheNextQueryOfTheSameInstance()
	{
		add("DCIM/Camera/", "a.jpg", 100);
		add("Pictures/Anim/", "b.gif", 200);
		ImageQuery query = new ImageQuery();
		// The result is discarded here; the assert below checks that the GIF filter of this call
		// does not carry over to the next call on the same instance.
		query.queryWithMode(context, ImageQuery.MODE_GIF_ONLY);

		assertEquals("Recently@:b.gif,a.jpg", names(query.queryWithMode(context, ImageQuery.MODE_ALL).get(0)));
	}
}
