package save;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import media.CollectionUris;

/**
 * Saves a copy of an image file as a new picture in the gallery, under dirPath (relative to the
 * storage root) and fileName, off the main thread; the callback gets the new Uri, or null.
 */
public class SaveImageTask extends AsyncTask<Void, Void, Uri>
{
	private final File source;
	private final String fileName;
	private final String dirPath;
	private final SaveCallback callback;
	private final Activity host;

	public SaveImageTask(File source, String fileName, String dirPath, SaveCallback callback)
	{
		this.source = source;
		this.fileName = fileName;
		this.dirPath = dirPath;
		this.callback = callback;
		this.host = callback.getHostActivity();
	}

	@Override
	protected Uri doInBackground(Void... nothing)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(source.getPath(), options);
		try (InputStream in = new FileInputStream(source))
		{
			return CollectionUris.insertImage(host.getContentResolver(), in, dirPath, fileName,
				Math.max(options.outWidth, 0), Math.max(options.outHeight, 0), 0);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(Uri uri)
	{
		if (!host.isFinishing())
			callback.onSaved(uri);
	}
}
