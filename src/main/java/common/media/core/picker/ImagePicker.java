package common.media.core.picker;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system picker for one image; the activity gets the pick in onActivityResult.
 */
public final class ImagePicker
{
	private static final int REQUEST_PICK_IMAGE = 3100;

	private ImagePicker()
	{
	}

	/** Any exception, such as no app handling the intent, is only printed. */
	public static void start(Activity activity)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
