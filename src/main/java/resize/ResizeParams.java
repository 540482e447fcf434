package resize;

/**
 * How to resize a photo: to a percentage of its size, or to a width and height in pixels (a side
 * of 0 or less keeps the aspect ratio); quality is the JPEG quality.
 */
public class ResizeParams
{
	public boolean resizeBySize;
	public float percent;
	public int destWidth;
	public int destHeight;
	public int quality;

	@Override
	public String toString()
	{
		return "ResizeParams{resizeBySize=" + resizeBySize + ", percent=" + percent + ", destWidth=" + destWidth
			+ ", destHeight=" + destHeight + ", quality=" + quality + '}';
	}
}
