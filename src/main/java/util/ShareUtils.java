package util;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Intents that share text.
 */
public final class ShareUtils
{
	private ShareUtils()
	{
	}

	/** A chooser that shares the text (and subject, if any); null when there is no text. */
	public static Intent createShareIntent(String text, String subject, String chooserTitle)
	{
		if (TextUtils.isEmpty(text))
			return null;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		if (!TextUtils.isEmpty(subject))
			send.putExtra(Intent.EXTRA_SUBJECT, subject);
		return Intent.createChooser(send, chooserTitle);
	}
}
