package common.media.core.io;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the whole content of a Uri into memory.
 */
public final class ImageReader
{
	private static final ImageReader INSTANCE = new ImageReader();

	private ImageReader()
	{
	}

	public static ImageReader getInstance()
	{
		return INSTANCE;
	}

	/** The bytes of the Uri, or null when it cannot be opened or read. */
	public byte[] readBytes(Context context, Uri uri)
	{
		try (InputStream in = context.getContentResolver().openInputStream(uri))
		{
			if (in == null)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
