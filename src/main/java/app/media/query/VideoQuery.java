/*
 * Video-only folder loader, marked deprecated, that fills the hooks of MediaQueryBase: content
 * URI, sort order, a selection limited to one MIME type, and extra width, height and duration
 * columns. queryMedia runs the query, builds a MediaItem for each row not rejected by shouldSkip,
 * groups items by folder info from the base class helpers, and puts an all-videos folder named
 * from a string resource at the head of the list.
 */
package app.media.query;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorretec.R;
import com.lorretec.picker.MediaFolder;
import com.lorretec.picker.MediaItem;

import java.util.ArrayList;

@Deprecated
public class VideoQuery extends MediaQueryBase {
    @Override
    public void addProjection(ArrayList<String> projection) {
        // All three columns are requested on every version, unlike MediaQuery, which asks for
        // duration only on Q and later.
        projection.add(MediaStore.Video.VideoColumns.WIDTH);
        projection.add(MediaStore.Video.VideoColumns.HEIGHT);
        projection.add(MediaStore.Video.VideoColumns.DURATION);
    }

    @Override
    public void fillItem(Cursor cursor, MediaItem mediaItem) {
        int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT));
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
        mediaItem.setWidth(width);
        mediaItem.setHeight(height);
        // A duration of -1 leaves the item's duration as MediaItem sets it by default.
        if (duration != -1) {
            mediaItem.setDuration(duration);
        }
    }

    @Override
    public ArrayList<MediaFolder> queryMedia(Context context, String pathFilter) {
        // Returns null, not an empty list, for a null context, resolver or cursor, so callers must
        // check; no matching rows gives an empty list.
        if (context == null) return null;

        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) return null;

        Uri uri = getContentUri();
        String sortOrder = getSortOrder();
        String selection = getSelection();
        String[] selectionArgs = getSelectionArgs();

        ArrayList<String> projection = new ArrayList<>();
        projection.add(MediaStore.Video.VideoColumns._ID);       //0
        projection.add(MediaStore.Video.VideoColumns.DISPLAY_NAME);   //1
        projection.add(MediaStore.Video.VideoColumns.SIZE);   //2
        projection.add(MediaStore.Video.VideoColumns.MIME_TYPE);//3
        projection.add(MediaStore.Video.VideoColumns.DATE_ADDED); //4
        projection.add(MediaStore.Video.VideoColumns.DATE_MODIFIED); //5
        // On Q and later this always reads RELATIVE_PATH, even in legacy storage mode, so on those
        // versions absolutePath stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection.add(MediaStore.MediaColumns.RELATIVE_PATH); //6
        } else {
            projection.add(MediaStore.MediaColumns.DATA); //6
        }


        // add extra
        addProjection(projection);
        Cursor cursor = resolver.query(uri,
                projection.toArray(new String[projection.size()]),
                selection, selectionArgs, sortOrder);
        if (cursor == null) return null;
        ArrayList<MediaFolder> folders = new ArrayList<>();
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
            Uri contentUri = ContentUris.withAppendedId(uri, Long.parseLong(id));
            String folderName = "";
            String folderPath = "";
            String absolutePath = "";
            String relativePath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH));
            } else {
                absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            // Folder info is worked out before the skip test; when both paths are set, the
            // relative one wins since it is applied second.
            if (!TextUtils.isEmpty(absolutePath)) {
                String[] parent = getFolderInfo(absolutePath);
                folderName = parent[0];
                folderPath = parent[1];
            }
            if (!TextUtils.isEmpty(relativePath)) {
                String[] relative = getRelativeFolderInfo(relativePath);
                folderName = relative[0];
                folderPath = relative[1];
            }

            // filter
            if (shouldSkip(absolutePath, relativePath, pathFilter)) continue;

            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE));
            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED));
            long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED));
            MediaItem mediaItem = new MediaItem(contentUri);
            mediaItem.setDisplayName(displayName);
            mediaItem.setSize(size);
            mediaItem.setMimeType(mimeType);
            mediaItem.setDateAdded(dateAdded);
            mediaItem.setDateModified(dateModified);
            mediaItem.setDataPath(absolutePath);
            mediaItem.setRelativePath(relativePath);
            // extra info
            fillItem(cursor, mediaItem);
            mediaItems.add(mediaItem);

            MediaFolder mediaFolder = new MediaFolder();
            mediaFolder.name = folderName;
            mediaFolder.path = folderPath;
            // contains and indexOf both scan the list and depend on MediaFolder's equals to match
            // folders by name and path.
            if (folders.contains(mediaFolder)) {
                folders.get(folders.indexOf(mediaFolder)).items.add(mediaItem);
            } else {
                ArrayList<MediaItem> newMediaItems = new ArrayList<>();
                newMediaItems.add(mediaItem);
                mediaFolder.items = newMediaItems;
                folders.add(mediaFolder);
            }
        }
        if (cursor.getCount() > 0) {
            // The all-videos folder is added only when at least one row passed the filter.
            if (mediaItems.size() > 0) {
                MediaFolder mediaFolder = new MediaFolder();
                mediaFolder.name = context.getString(R.string.recently);
                mediaFolder.path = "";
                mediaFolder.items = mediaItems;
                // add folder Recent to head
                folders.add(0, mediaFolder);
            }
        }
        cursor.close();
        return folders;
    }

    @Override
    public Uri getContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getSortOrder() {
      // Newest videos first by DATE_ADDED.
      return  MediaStore.Video.Media.DATE_ADDED + " DESC";
    }

    @Override
    public String getSelection() {
        // The single placeholder is bound to the value from getSelectionArgs, so only rows of that
        // exact MIME type come back.
        return  MediaStore.Video.Media.MIME_TYPE + "=?";
    }

    @Override
    public String[] getSelectionArgs() {
        // Only "video/mp4" rows are returned; other video formats are excluded by the query
        // itself.
        return new String[]{"video/mp4"};
    }
}
