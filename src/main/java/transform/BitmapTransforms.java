package transform;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Rotation and mirroring of bitmaps.
 */
public final class BitmapTransforms
{
	private BitmapTransforms()
	{
	}

	/**
	 * The bitmap turned clockwise by degrees, then mirrored left-right and/or top-bottom; null for
	 * a null bitmap.
	 */
	public static Bitmap rotateAndFlip(Bitmap bitmap, int degrees, boolean mirrorH, boolean mirrorV)
	{
		if (bitmap == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		matrix.postScale(mirrorH ? -1 : 1, mirrorV ? -1 : 1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
