/*
 * Lets callers get a Uri from any implementing object without knowing its type.
 */
package media.image;

import android.net.Uri;

public interface UriProvider {
    Uri getUri();
}
