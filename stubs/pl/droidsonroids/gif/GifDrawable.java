// Stand-in for android-gif-drawable (pl.droidsonroids.gif; the served AAR's native libraries are
// built for Android and cannot load on the JVM): a Drawable of a GIF read from a Uri. On Android 9+
// the platform decoder animates it; on older versions, or where that decoder fails, the first
// frame is shown still.
package pl.droidsonroids.gif;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

/**
 * Delegates drawing, bounds, alpha and color filter to one decoded platform Drawable and relays
 * its redraw and frame scheduling through this object's callback; unlike this stub, the library's
 * GifDrawable animates on every API level and itself implements Animatable, so start and stop
 * calls are missing here.
 */
public class GifDrawable extends Drawable implements Drawable.Callback {

    private final Drawable frames;

    public GifDrawable(ContentResolver resolver, Uri uri) throws IOException {
        Drawable decoded = null;
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                decoded = ImageDecoder.decodeDrawable(ImageDecoder.createSource(resolver, uri));
            } catch (IOException | RuntimeException e) {
                decoded = null;
            }
        }
        if (decoded == null) {
            Bitmap first;
            try (InputStream in = resolver.openInputStream(uri)) {
                first = BitmapFactory.decodeStream(in);
            }
            if (first == null) {
                throw new IOException("Not a GIF that can be decoded: " + uri);
            }
            decoded = new BitmapDrawable(null, first);
        }
        frames = decoded;
        frames.setCallback(this);
        if (frames instanceof Animatable) {
            ((Animatable) frames).start();
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return frames.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return frames.getIntrinsicHeight();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        frames.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        frames.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        frames.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        frames.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
