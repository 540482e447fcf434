/*
 * Loads images from external MediaStore, newest first, and groups them into MediaFolder lists,
 * with a folder named by R.string.recently holding every kept image placed first. queryWithMode
 * sets the mode and mimeType fields, which getSelection, getSelectionArgs and the row loop in
 * queryImages then read, so those fields must be set before queryImages runs. Gif-only filtering
 * happens in the database query through a MIME_TYPE selection, while excluding gifs happens per
 * row by file name. WIDTH and HEIGHT are added to the projection and copied into each item by
 * fillItem.
 */
package app.media.query;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lorretec.R;
import com.lorretec.picker.MediaFolder;
import com.lorretec.picker.MediaItem;

import java.util.ArrayList;

/**
 * 查询{@link MediaStore.Images.Media}资源数据
 */
@Deprecated
public class ImageQuery extends MediaQueryBase {

    /**
     * The three modes run from 0 to 2, and queryWithMode returns null for any value outside that
     * range.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_EXCLUDE_GIF = 1;
    public static final int MODE_GIF_ONLY = 2;

    /**
     * Read by the loop in queryImages, where only MODE_EXCLUDE_GIF changes which rows are kept.
     */
    public int mode;
    /**
     * 查询的文件类型
     */
    public String mimeType = "";

    @Override
    public Uri getContentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    public String getSortOrder() {
        return MediaStore.MediaColumns.DATE_ADDED + " DESC";
    }

    @Override
    public String getSelection() {
        // With mimeType "image/gif" the query becomes MIME_TYPE=? with that single argument. An
        // empty mimeType sends no where clause, so all images come back.
        return TextUtils.isEmpty(mimeType) ? null : MediaStore.MediaColumns.MIME_TYPE + "=?";
    }

    @Override
    public String[] getSelectionArgs() {
        // Must agree with getSelection: one argument for the one placeholder, and null when there
        // is no placeholder.
        return TextUtils.isEmpty(mimeType) ? null : new String[]{mimeType};
    }

    @Override
    public void addProjection(ArrayList<String> projection) {
        // fillItem reads both columns by name, so they must stay in the projection.
        projection.add(MediaStore.MediaColumns.WIDTH);
        projection.add(MediaStore.MediaColumns.HEIGHT);
    }

    @Override
    public void fillItem(Cursor cursor, MediaItem item) {
        int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT));
        item.setWidth(width);
        item.setHeight(height);
    }

    /**
     * 判断是否为 gif 图片
     *
     * @param displayName 图片名称
     * @param mimeType    图片类型
     */
    public boolean isGif(String displayName, String mimeType) {
        // The decision rests only on the name. "Anim.GIF" lowercases to end with .gif and counts
        // as a gif, a gif file named without that extension does not, and an empty or null name
        // never counts.
        return !TextUtils.isEmpty(displayName) && displayName.toLowerCase().endsWith(".gif");
    }

    /**
     * 查询全部图片，relativePath 不参与查询
     */
    @Override
    public ArrayList<MediaFolder> queryMedia(Context context, String relativePath) {
        // The relativePath argument is not used, so no path filtering happens, and the mode and
        // mimeType fields are reset to all images.
        return queryWithMode(context, ImageQuery.MODE_ALL);
    }

    /**
     * Depends on the mode and mimeType fields. Called directly, it uses whatever queryWithMode
     * last stored, or all images on a fresh instance.
     */
    public final ArrayList<MediaFolder> queryImages(Context context) {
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
        // On Q and later, DATA is projected only under legacy external storage, and RELATIVE_PATH
        // otherwise. The loop repeats exactly this choice, so it never asks getColumnIndexOrThrow
        // for a column that was not projected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 旧版存储模式下使用 DATA 列，否则使用相对路径
            if (Environment.isExternalStorageLegacy()) {
                projection.add(MediaStore.MediaColumns.DATA);
            } else {
                projection.add(MediaStore.MediaColumns.RELATIVE_PATH);
            }
        } else {
            projection.add(MediaStore.MediaColumns.DATA);
        }
        // 添加其他扩展字段
        addProjection(projection);
        String[] array = projection.toArray(new String[projection.size()]);
        // 6. 执行查询数据
        Cursor cursor = cr.query(contentUri, array, selection, selectionArgs, sortOrder);
        if (cursor == null) { return null; }
        // 7. 按文件夹整理资源
        ArrayList<MediaFolder> folders = new ArrayList<>();
        ArrayList<MediaItem> recentlyList = new ArrayList<>();
        MediaFolder folder;
        MediaItem item;
        while (cursor.moveToNext()) {
            String mediaId = cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.MediaColumns._ID));
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.MediaColumns.DISPLAY_NAME));
            // This local mimeType shadows the field, so the item gets the row's own type rather
            // than the filter value.
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(
                    MediaStore.MediaColumns.MIME_TYPE));
            Uri mediaUri = ContentUris.withAppendedId(contentUri, Long.parseLong(mediaId));
            // 根据查询类型判断是否添加该 item ，同时判断是否为 gif 图片
            if (mode == MODE_EXCLUDE_GIF && isGif(displayName, mimeType)) {
                // In exclude mode, gifs are dropped before any path or item work. In MODE_ALL and
                // MODE_GIF_ONLY, every row the cursor returns is kept.
                continue;
            }

            // 用于获取文件夹名称
            String folderName = "";
            // 文件夹路径
            String folderPath = "";
            // 当前文件绝对路径
            String dataPath = "";
            // 当前文件相对路径
            String relativePath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!Environment.isExternalStorageLegacy()) {
                    relativePath = cursor.getString(cursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.RELATIVE_PATH));
                } else {
                    dataPath = cursor.getString(cursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.DATA));
                }
            } else {
                dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }

            // 有绝对路径时，根据绝对路径获取文件夹信息
            if (!TextUtils.isEmpty(dataPath)) {
                // getFolderInfo returns an empty name and path for a missing or zero-length file,
                // so such images share a folder whose name and path are both empty.
                String[] info = getFolderInfo(dataPath);
                folderName = info[0];
                folderPath = info[1];
            }
            if (!TextUtils.isEmpty(relativePath)) {
                // For Pictures/Screenshots/ the folder name is Screenshots and the folder path is
                // the relative path itself.
                String[] info = getRelativeFolderInfo(relativePath);
                folderName = info[0];
                folderPath = info[1];
            }

            // Each item keeps both path fields, one of which stays empty, depending on which
            // column was read.
            item = new MediaItem(mediaUri);
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
            long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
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
            // 如果已存在相同路径的文件夹，就返回位置
            int folderIndex = folders.indexOf(folder);
            // 不存在
            if (folderIndex == -1) {
                // indexOf, matching through MediaFolder's equals, returned -1, so this folder is
                // new and gets a fresh list holding this first item.
                ArrayList<MediaItem> itemList = new ArrayList<>();
                itemList.add(item);
                folder.items = itemList;
                folders.add(folder);
            } else {
                // 存在，在将照片添加到相同路径下的文件夹中
                folders.get(folderIndex).items.add(item);
            }
        }
        // The recently folder goes to index 0 only when at least one image was kept; it shares its
        // MediaItem objects with the per-folder lists.
        if (cursor.getCount() > 0 && recentlyList.size() > 0) {
            MediaFolder allMediaFolder = new MediaFolder();
            allMediaFolder.name = context.getString(R.string.recently);
            allMediaFolder.path = "";
            allMediaFolder.items = recentlyList;
            folders.add(0, allMediaFolder);
        }
        cursor.close();
        return folders;
    }

    /**
     * 按模式查询图片：全部、排除 gif 或仅 gif，模式无效时返回 null
     */
    public ArrayList<MediaFolder> queryWithMode(Context context, int mode) {
        this.mode = mode;
        // Values below 0 or above 2 return null without running any query.
        if (mode < MODE_ALL || mode > MODE_GIF_ONLY) { return null; }
        // 仅查询gif
        if (mode == MODE_GIF_ONLY) {
            // Gif-only selection is done by the database, through the MIME_TYPE=? clause built in
            // getSelection.
            this.mimeType = "image/gif";
        } else {
            // Other modes clear the filter that an earlier gif-only query left.
            this.mimeType = "";
        }
        // queryImages now reads the mode and mimeType just set.
        return queryImages(context);
    }

}
