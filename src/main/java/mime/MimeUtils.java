package mime;

import android.webkit.MimeTypeMap;

/**
 * MIME type and file extension look-ups.
 */
public final class MimeUtils
{
	private MimeUtils()
	{
	}

	/** The MIME type of a file name by its extension, or null. */
	public static String getMimeTypeFromName(String fileName)
	{
		if (fileName == null)
			return null;
		int dot = fileName.lastIndexOf('.');
		if (dot < 0 || dot == fileName.length() - 1)
			return null;
		String extension = fileName.substring(dot + 1).toLowerCase(java.util.Locale.ROOT);
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	}

	/** The extension, without a dot, of a MIME type, or null. */
	public static String getExtensionFromMimeType(String mimeType)
	{
		return mimeType == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
	}
}
