package utils;

/**
 * Links to an app's store listing.
 */
public final class StoreUtils
{
	private StoreUtils()
	{
	}

	/** The https link to the listing of the package, the one AppUtils.openAppInStore falls back to. */
	public static String getStoreUrl(String packageName)
	{
		return "https://play.google.com/store/apps/details?id=" + packageName;
	}
}
