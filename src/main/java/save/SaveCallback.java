package save;

import android.app.Activity;
import android.net.Uri;

/**
 * Receives the outcome of a SaveImageTask on the main thread.
 */
public interface SaveCallback
{
	/** The saved image, or null when the save failed. */
	void onSaved(Uri savedPath);

	Activity getHostActivity();
}
