package core.convert.base;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.media.base.file.MediaFileUtils;

/**
 * Where the media jobs read and write: a local file for a source Uri, and new output files in
 * the app's own media folders (Movies, Pictures, Music).
 */
public final class MediaFiles {

    private MediaFiles() {
    }

    /**
     * The source as a local file: the file itself for a file Uri or a bare path, else a copy of
     * the content in the cache folder.
     */
    public static File localFile(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return new File(uri.getPath());
        }
        File copy = File.createTempFile("source", ".tmp", context.getCacheDir());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return copy;
    }

    /** Deletes the file if localFile made it as a copy of the Uri's content. */
    public static void discardCopy(Uri uri, File file) {
        String scheme = uri.getScheme();
        if (scheme != null && !ContentResolver.SCHEME_FILE.equals(scheme)) {
            file.delete();
        }
    }

    /**
     * The source's file name less its extension, or "video" when it has none.
     */
    public static String baseName(Context context, Uri uri) {
        String name = MediaFileUtils.getFileName(context, uri);
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            name = name.substring(0, dot);
        }
        return name.isEmpty() ? "video" : name;
    }

    /**
     * A new file name + "." + extension in the app's folder of that type (Environment.DIRECTORY_*),
     * numbered "name (2).ext" and up where the name is taken.
     */
    public static File newOutputFile(Context context, String type, String name, String extension) throws IOException {
        File folder = context.getExternalFilesDir(type);
        if (folder == null) {
            folder = new File(context.getFilesDir(), type);
        }
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        String safe = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        File file = new File(folder, safe + "." + extension);
        for (int i = 2; file.exists(); i++) {
            file = new File(folder, safe + " (" + i + ")." + extension);
        }
        return file;
    }
}
