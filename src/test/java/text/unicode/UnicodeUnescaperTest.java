package text.unicode;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UnicodeUnescaperTest
{
	@Test
	public void decodesEscapesAndKeepsEscapedBackslashes()
	{
		assertEquals("A\u4e2dB", UnicodeUnescaper.unescape("A\\u4e2dB"));
		// An escaped backslash before u0041 is no escape: the text stays as it is.
		assertEquals("x\\\\u0041", UnicodeUnescaper.unescape("x\\\\u0041"));
	}
}
