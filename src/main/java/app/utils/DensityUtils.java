package app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;

/**
 * Screen size and unit conversions. The files also import it as ScreenSize (get, dp2px, dpToPx):
 * those callers point here.
 */
public final class DensityUtils
{
	private DensityUtils()
	{
	}

	public static int dpToPx(Context context, float dp)
	{
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
	}

	/** The screen's width and height in pixels, width first. */
	public static Pair<Integer, Integer> getScreenSize(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new Pair<>(metrics.widthPixels, metrics.heightPixels);
	}

	public static int getStatusBarHeight(Context context)
	{
		Resources res = context.getResources();
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}
}
