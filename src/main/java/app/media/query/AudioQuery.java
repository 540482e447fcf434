/*
 * Loads every audio entry from external MediaStore, newest first, and groups the rows into
 * MediaFolder lists. queryMedia first asks the overridden getters for the URI, sort order and
 * filter. It then builds the projection from the base columns, a path column chosen by SDK level,
 * and the DURATION column from addProjection. Each kept row becomes a MediaItem that fillItem
 * completes, and rows outside pathFilter are dropped through shouldSkip. A folder named by
 * R.string.recently, holding every kept item, is put first in the result.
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

/**
 * 查询{@link MediaStore.Audio.Media}资源数据。
 */
@Deprecated
public class AudioQuery extends MediaQueryBase {

    @Override
    public Uri getContentUri() {
        return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getSortOrder() {
        // DATE_ADDED descending makes the cursor, and so each folder list and the recently list,
        // run newest first.
        return MediaStore.MediaColumns.DATE_ADDED + " DESC";
    }

    @Override
    public String getSelection() {
        // No where clause, so every audio row is read; only pathFilter trims the result later,
        // inside the loop.
        return null;
    }

    @Override
    public String[] getSelectionArgs() {
        return null;
    }

    @Override
    public void addProjection(ArrayList<String> projection) {
        // DURATION goes after the base columns, and fillItem reads it by name, so it must stay in
        // the projection.
        projection.add(MediaStore.Audio.Media.DURATION);
    }

    @Override
    public void fillItem(Cursor cursor, MediaItem item) {
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(
                MediaStore.Audio.Media.DURATION));
        // A stored duration of -1 leaves setDuration uncalled; any other value, including 0, is
        // copied to the item.
        if (duration != -1) {
            item.setDuration(duration);
        }
    }

    @Override
    public ArrayList<MediaFolder> queryMedia(Context context, String pathFilter) {
        // A null context or resolver yields null rather than an empty list, so callers have to
        // check for both.
        if (context == null) { return null; }
        ContentResolver cr = context.getContentResolver();
        if (cr == null) { return null; }
        // 1. 查询资源的uri
        Uri contentUri = getContentUri();
        // 2. 查询资源的排序规则
        String sortOrder = getSortOrder();
        // 3. 查询资源的过滤条件
        String selection = getSelection();
        // 4. 过滤条件的参数
        String[] selectionArgs = getSelectionArgs();
        // 5. 查询的字段
        ArrayList<String> projection = new ArrayList<>();
        projection.add(MediaStore.MediaColumns._ID);
        projection.add(MediaStore.MediaColumns.DISPLAY_NAME);
        projection.add(MediaStore.MediaColumns.SIZE);
        projection.add(MediaStore.MediaColumns.MIME_TYPE);
        projection.add(MediaStore.MediaColumns.DATE_ADDED);
        projection.add(MediaStore.MediaColumns.DATE_MODIFIED);
        // From Android Q the relative path column is read instead of DATA. The loop makes the same
        // SDK check, so it reads the column that was projected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            projection.add(MediaStore.MediaColumns.RELATIVE_PATH);
        } else {
            projection.add(MediaStore.MediaColumns.DATA);
        }
        // 添加其他扩展字段
        addProjection(projection);
        String[] array = projection.toArray(new String[projection.size()]);
        // 6. 执行查询数据
        Cursor cursor = cr.query(contentUri, array, selection, selectionArgs, sortOrder);
        // A null cursor also yields null, not an empty list.
        if (cursor == null) { return null; }
        // 7. 按文件夹整理资源
        ArrayList<MediaFolder> folders = new ArrayList<>();
        ArrayList<MediaItem> recentlyList = new ArrayList<>();
        MediaFolder folder;
        MediaItem item;
        while (cursor.moveToNext()) {
            String mediaId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            // The _ID string is parsed back to a number and appended to the content URI, so id 42
            // gives the audio content URI plus /42.
            Uri mediaUri = ContentUris.withAppendedId(contentUri, Long.parseLong(mediaId));
            // 用于获取文件夹名称
            String folderName = "";
            // 文件夹路径
            String folderPath = "";
            // 当前文件绝对路径
            String dataPath = "";
            // 当前文件相对路径
            String relativePath = "";
            // Only one of dataPath and relativePath is ever filled, so only one of the folder
            // lookups below applies to a row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH));
            } else {
                dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
            // 有绝对路径时，根据绝对路径获取文件夹信息
            if (!TextUtils.isEmpty(dataPath)) {
                // getFolderInfo returns an empty name and path when the file is missing or
                // zero-length, so such rows are grouped in a folder whose name and path are both
                // empty.
                String[] info = getFolderInfo(dataPath);
                folderName = info[0];
                folderPath = info[1];
            }
            if (!TextUtils.isEmpty(relativePath)) {
                // For a relative path such as Music/Podcasts/ the name is the last non-empty
                // segment, Podcasts, and the path is the relative path itself.
                String[] info = getRelativeFolderInfo(relativePath);
                folderName = info[0];
                folderPath = info[1];
            }

            // The filter runs after the folder lookup but before any item is built, so skipped
            // rows appear in neither the folder lists nor the recently list. queryFolders passes
            // an empty filter, which keeps every row.
            if (shouldSkip(dataPath, relativePath, pathFilter)) { continue; }
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
            long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
            item = new MediaItem(mediaUri);
            item.setDisplayName(displayName);
            item.setSize(size);
            item.setMimeType(mimeType);
            item.setDateAdded(dateAdded);
            item.setDateModified(dateModified);
            item.setDataPath(dataPath);
            item.setRelativePath(relativePath);
            // 填充当前资源的私有数据
            fillItem(cursor, item);
            recentlyList.add(item);
            // 构建文件夹数据
            folder = new MediaFolder();
            folder.name = folderName;
            folder.path = folderPath;
            // contains and indexOf match through MediaFolder's equals, so rows with an equal
            // folder share one list; each lookup scans the whole folder list.
            if (folders.contains(folder)) {
                // 存在，将资源添加到相同路径下的文件夹中
                folders.get(folders.indexOf(folder)).items.add(item);
            } else {
                ArrayList<MediaItem> itemList = new ArrayList<>();
                itemList.add(item);
                folder.items = itemList;
                folders.add(folder);
            }
        }
        // The combined folder is inserted at index 0 only when at least one row survived; it holds
        // the same MediaItem objects as the per-folder lists.
        if (cursor.getCount() > 0 && recentlyList.size() > 0) {
            MediaFolder allMediaFolder = new MediaFolder();
            allMediaFolder.name = context.getString(R.string.recently);
            allMediaFolder.path = "";
            allMediaFolder.items = recentlyList;
            folders.add(0, allMediaFolder);
        }
        // The cursor is closed only after the loop has read every row.
        cursor.close();
        return folders;
    }

}
