package model;

/**
 * One choice of output format: its MIME type ("" keeps the source's own type) and its label.
 */
public class FormatOption
{
	public final String mimeType;
	public final String label;

	public FormatOption(String mimeType, String label)
	{
		this.mimeType = mimeType;
		this.label = label;
	}
}
