package feature;

/**
 * One tool of the main screen: its id (which the screen routes by), title, description and icon.
 */
public class FeatureItem
{
	public final int id;
	public final String title;
	public final String description;
	public final int iconRes;

	public FeatureItem(int id, String title, String description, int iconRes)
	{
		this.id = id;
		this.title = title;
		this.description = description;
		this.iconRes = iconRes;
	}
}
