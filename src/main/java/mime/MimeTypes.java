package mime;

/**
 * The kind of a MIME type, by its prefix. A null type is none of them.
 */
public final class MimeTypes
{
	private MimeTypes()
	{
	}

	public static boolean isImage(String mimeType)
	{
		return mimeType != null && mimeType.startsWith("image/");
	}

	public static boolean isVideo(String mimeType)
	{
		return mimeType != null && mimeType.startsWith("video/");
	}

	public static boolean isAudio(String mimeType)
	{
		return mimeType != null && mimeType.startsWith("audio/");
	}
}
