/*
 * Picks the storage permissions that fit the running Android version and checks whether they have
 * been granted. On Android 13 (TIRAMISU) and later it uses the read-media permissions for images
 * and video, and on older versions the legacy read and write external storage pair.
 */
package app.util;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class PermissionUtil {

    public static final String[] LEGACY_STORAGE_PERMISSIONS = new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public static String[] MEDIA_PERMISSIONS = new String[]{READ_MEDIA_IMAGES, READ_MEDIA_VIDEO};

    public static String[] getStoragePermissions() {
        // The branch makes sure the TIRAMISU-only MEDIA_PERMISSIONS array is only handed out on
        // API 33 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return MEDIA_PERMISSIONS;
        } else {
            return LEGACY_STORAGE_PERMISSIONS;
        }
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // The check is delegated to EasyPermissions.
        return pub.devrel.easypermissions.EasyPermissions.hasPermissions(context, permissions);
    }
}
