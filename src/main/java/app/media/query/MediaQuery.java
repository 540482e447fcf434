/*
 * Queries the Android MediaStore through a ContentResolver and turns each matching row into a
 * result built by a pluggable RowCollector. A Builder gathers the collection URI, selection, sort
 * order, MIME include and exclude lists, a path prefix filter and extra columns, and its load
 * methods build a MediaQuery and call execute with a ready-made collector. execute builds the
 * projection for the platform version and storage mode, runs the query, drops rows failing the
 * MIME and path filters in memory, and hands each surviving row's common fields to the collector.
 * FolderCollector wraps an ItemCollector so that one pass yields both a flat item list and items
 * grouped by parent folder.
 */
package app.media.query;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.lorretec.picker.MediaFolder;
import com.lorretec.picker.MediaItem;

import media.CollectionUris;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MediaQuery {
    /**
     * Sort clause on DATE_ADDED, newest first, for callers to pass to setSortOrder.
     */
    public static final String DEFAULT_SORT_ORDER = MediaStore.Images.Media.DATE_ADDED + " DESC";
    /**
     * Not final because execute replaces a null collection with the images collection, so the
     * default sticks to this instance.
     */
    @Nullable public Uri collection;
    @Nullable public final String sortOrder;
    @Nullable public final String selection;
    @Nullable public final String[] selectionArgs;
    @Nullable public final String pathFilter;
    @Nullable public final String[] mimeTypes;
    @Nullable public final String[] extraColumns;
    @Nullable public final String[] excludedMimeTypes;
    @NonNull public final ContentResolver resolver;

    /**
     * Called once per row that passed the filters, with the cursor positioned on that row;
     * projection here holds only the extra columns (built-in width, height or duration plus any
     * caller extras), not the full query projection. getResult is called once after the last row.
     */
    public interface RowCollector<T> {
        T addRow(@NonNull Cursor cursor, @NonNull ArrayList<String> projection,
                 @NonNull Uri uri, String displayName, String mimeType, long size, long dateAdded, long dateModified,
                 String absolutePath, String relativePath);

        ArrayList<T> getResult();
    }

    public static class Builder {
        public ContentResolver resolver;
        public Uri collection;
        public String sortOrder;
        public String selection;
        public String[] selectionArgs;
        public String pathFilter;
        public String[] mimeTypes;
        public String[] excludedMimeTypes;
        public String[] extraColumns;

        /**
         * The resolver must be non-null, since execute calls query on it without a check.
         */
        public Builder(ContentResolver resolver) {
            this.resolver = resolver;
        }

        public MediaQuery.Builder useImages() {
            collection = CollectionUris.IMAGES;
            return this;
        }

        public MediaQuery.Builder useVideos() {
            collection = CollectionUris.VIDEOS;
            return this;
        }

        public MediaQuery.Builder useAudio() {
            collection = CollectionUris.AUDIO;
            return this;
        }

        /**
         * Annotated as needing Android Q (API 29) or later.
         */
        @RequiresApi(api = Build.VERSION_CODES.Q)
        public MediaQuery.Builder useDownloads() {
            collection = CollectionUris.DOWNLOADS;
            return this;
        }

        public MediaQuery.Builder setCollection(Uri collection) {
            this.collection = collection;
            return this;
        }

        public MediaQuery.Builder setSortOrder(String sortOrder) {
            this.sortOrder = sortOrder;
            return this;
        }

        /**
         * Both values go unchanged to ContentResolver.query; each ? in selection is bound to the
         * next entry of selectionArgs.
         */
        public MediaQuery.Builder setSelection(String selection, String[] selectionArgs) {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            return this;
        }

        /**
         * Matched case-insensitively in memory after the query, not in the SQL selection; null or
         * empty keeps every type.
         */
        public MediaQuery.Builder setMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
            return this;
        }

        /**
         * Checked before the inclusion list, so a type listed in both is dropped.
         */
        public MediaQuery.Builder setExcludedMimeTypes(String[] excludedMimeTypes) {
            this.excludedMimeTypes = excludedMimeTypes;
            return this;
        }

        /**
         * Prefix match on the row's folder; see isInFolder for how absolute and relative paths are
         * tested.
         */
        public MediaQuery.Builder setPathFilter(String filter) {
            this.pathFilter = filter;
            return this;
        }

        /**
         * Appended to the projection after the built-in extras with duplicates skipped; a custom
         * RowCollector can read their values from the cursor.
         */
        public MediaQuery.Builder setExtraColumns(String[] extraColumns) {
            this.extraColumns = extraColumns;
            return this;
        }

        /**
         * Each load call snapshots the builder into a new MediaQuery, so the builder can be
         * changed and reused afterwards.
         */
        public ArrayList<MediaItem> loadItems() {
            ItemCollector itemCollector = new ItemCollector();
            return new MediaQuery(this).execute(itemCollector);
        }

        /**
         * Folders come out in order of first appearance under the query's sort order; when any row
         * passed, an extra folder holding every item, with an empty path and named recently or
         * "Recently" if that is null or empty, is put first.
         */
        public ArrayList<MediaFolder> loadFolders(@Nullable String recently) {
            FolderCollector folderCollector = new FolderCollector();
            ArrayList<MediaFolder> folders = new MediaQuery(this).execute(folderCollector);
            ArrayList<MediaItem> mediaItems = folderCollector.getItems();
            if (mediaItems.size() > 0) {
                MediaFolder mediaFolder = new MediaFolder();
                mediaFolder.name = TextUtils.isEmpty(recently) ? "Recently" : recently;
                mediaFolder.path = "";
                mediaFolder.items = mediaItems;
                // add folder Recent to head
                folders.add(0, mediaFolder);
            }
            return folders;
        }

        public ArrayList<Uri> loadUris() {
            UriCollector uriCollector = new UriCollector();
            return new MediaQuery(this).execute(uriCollector);
        }

        public <T> ArrayList<T> loadWith(RowCollector<T> rowCollector) {
            return new MediaQuery(this).execute(rowCollector);
        }
    }

    /**
     * Missing extras stay 0: audio rows have no width or height, and duration is only requested on
     * Q and later.
     */
    public static class ItemCollector implements MediaQuery.RowCollector<MediaItem> {
        public final ArrayList<MediaItem> items = new ArrayList<>();

        @Override
        public MediaItem addRow(@NonNull final Cursor cursor, @NonNull final ArrayList<String> projection,
                                @NonNull final Uri uri, final String displayName, final String mimeType,
                                final long size, final long dateAdded, final long dateModified,
                                final String absolutePath, final String relativePath) {
            long duration = 0;
            int width = 0;
            int height = 0;
            // Only the extra columns are scanned; any caller-added extras fall through the switch
            // and are ignored here.
            for (String column : projection) {
                switch (column) {
                    case MediaStore.Images.Media.WIDTH:
                        width = cursor.getInt(cursor.getColumnIndexOrThrow(column));
                        break;
                    case MediaStore.Images.Media.HEIGHT:
                        height = cursor.getInt(cursor.getColumnIndexOrThrow(column));
                        break;
                    case MediaStore.Audio.Media.DURATION: {
                        // The same version test as in execute, so before Q a caller-supplied
                        // duration column is never read.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            duration = cursor.getLong(cursor.getColumnIndexOrThrow(column));
                        }
                        break;
                    }
                }
            }
            MediaItem item = new MediaItem(uri);
            item.setDisplayName(displayName);
            item.setSize(size);
            item.setMimeType(mimeType);
            item.setDateAdded(dateAdded);
            item.setDateModified(dateModified);
            item.setDataPath(absolutePath);
            item.setRelativePath(relativePath);
            item.setWidth(width);
            item.setHeight(height);
            item.setDuration(duration);
            items.add(item);
            return item;
        }

        @Override
        public ArrayList<MediaItem> getResult() {
            return items;
        }
    }

    /**
     * Keeps only each row's content URI and ignores every other field.
     */
    public static class UriCollector implements MediaQuery.RowCollector<Uri> {
        public final ArrayList<Uri> rows = new ArrayList<>();

        @Override
        public Uri addRow(@NonNull Cursor cursor, @NonNull ArrayList<String> projection,
                          @NonNull Uri uri, String displayName, String mimeType, long size, long dateAdded,
                          long dateModified, String absolutePath, String relativePath
        ) {
            rows.add(uri);
            return uri;
        }

        @Override
        public ArrayList<Uri> getResult() {
            return rows;
        }
    }

    public static class FolderCollector implements MediaQuery.RowCollector<MediaFolder> {
        /**
         * Receives every row in query order; loadFolders uses its list as the all-items folder.
         */
        public final ItemCollector itemCollector;
        // 文件夹
        public final ArrayList<MediaFolder> folders = new ArrayList<>();

        public FolderCollector() {
            itemCollector = new MediaQuery.ItemCollector();
        }

        public ArrayList<MediaItem> getItems() {
            return itemCollector.getResult();
        }

        @Override
        public MediaFolder addRow(
                @NonNull Cursor cursor, @NonNull ArrayList<String> projection,
                @NonNull Uri uri, String displayName, String mimeType, long size, long dateAdded,
                long dateModified, String absolutePath, String relativePath) {

            // Delegating first means the same MediaItem instance sits in both the flat list and
            // its folder.
            MediaItem mediaItem = itemCollector.addRow(cursor, projection, uri, displayName, mimeType, size, dateAdded,
                    dateModified, absolutePath, relativePath);

            String folderName = "";
            String folderPath = "";
            if (!TextUtils.isEmpty(absolutePath)) {
                String[] parent = parentFolderOf(absolutePath);
                folderName = parent[0];
                folderPath = parent[1];
            }

            // execute fills only one of the two paths per row, but if both were set the relative
            // path would win because it is applied second.
            if (!TextUtils.isEmpty(relativePath)) {
                String[] parent = parseRelativePath(relativePath);
                folderName = parent[0];
                folderPath = parent[1];
            }

            MediaFolder mediaFolder = new MediaFolder();
            mediaFolder.name = folderName;
            mediaFolder.path = folderPath;
            // indexOf compares with MediaFolder's equals, so grouping depends on that method
            // treating a fresh probe with the same name and path as equal; the scan is linear in
            // the number of folders.
            int index = folders.indexOf(mediaFolder);
            if (index == -1) {
                ArrayList<MediaItem> items = new ArrayList<>();
                items.add(mediaItem);
                mediaFolder.items = items;
                folders.add(mediaFolder);
            } else {
                folders.get(index).items.add(mediaItem);
            }
            // The returned object is the stored folder only when it was new; for an existing
            // folder it is the probe, which is not in the list.
            return mediaFolder;
        }

        @Override
        public ArrayList<MediaFolder> getResult() {
            return folders;
        }

        /**
         * Returns {parent name, parent absolute path}, e.g. "/sdcard/DCIM/Camera/a.jpg" gives
         * {"Camera", "/sdcard/DCIM/Camera"}.
         */
        public String[] parentFolderOf(String absolutePath) {
            if (TextUtils.isEmpty(absolutePath)) return new String[]{"", ""};
            File file = new File(absolutePath);
            // Touches the file system per row; a file that is missing, has zero length or has no
            // parent yields {"", ""}, so such rows group under the folder with empty name and
            // path.
            if (!file.exists() || file.length() <= 0) return new String[]{"", ""};
            File parent = file.getParentFile();
            if (parent != null) {
                return new String[]{parent.getName(), parent.getAbsolutePath()};
            }
            return new String[]{"", ""};
        }

        /**
         * Returns {folder name, folder path}; the path is always the relative path as given,
         * trailing separator included.
         */
        public String[] parseRelativePath(String relativePath) {
            String folderPath = "";
            String name = "";
            if (TextUtils.isEmpty(relativePath)) return new String[]{name, folderPath};

            if (TextUtils.isEmpty(relativePath)) return new String[]{name, folderPath};
            if (!relativePath.contains(File.separator)) { // 没有/，比如 DCIM
                name = relativePath;
                folderPath = relativePath;
                return new String[]{name, folderPath};
            } else { // 包含/,比如 DCIM/，就多处理一下
                // String.split drops trailing empty strings, so "Pictures/Screenshots/" splits to
                // ["Pictures", "Screenshots"] and the name is "Screenshots"; a path of only
                // separators splits to an empty array, leaving the name "".
                String[] folders = relativePath.split(File.separator);
                int length = folders.length;
                if (length > 0) {
                    name = folders[length - 1];
                    if (TextUtils.isEmpty(name)) { // DCIM/
                        int parentIndex = length - 2;
                        if (parentIndex >= 0) {
                            String nameParent = folders[parentIndex];
                            if (TextUtils.isEmpty(nameParent)) {
                                name = "";
                            } else {
                                name = nameParent;
                            }
                        }
                    }
                }
                folderPath = relativePath;
                return new String[]{name, folderPath};
            }
        }
    }

    /**
     * Copies references only, so arrays stay shared with the builder.
     */
    public MediaQuery(MediaQuery.Builder builder) {
        this.resolver = builder.resolver;
        this.collection = builder.collection;
        this.sortOrder = builder.sortOrder;
        this.selection = builder.selection;
        this.selectionArgs = builder.selectionArgs;
        this.mimeTypes = builder.mimeTypes;
        this.excludedMimeTypes = builder.excludedMimeTypes;
        this.pathFilter = builder.pathFilter;
        this.extraColumns = builder.extraColumns;
    }

    @NonNull
    public final <T> ArrayList<T> execute(MediaQuery.RowCollector<T> rowCollector) {
        ArrayList<String> projection = new ArrayList<>();
        projection.add(MediaStore.Files.FileColumns._ID);       //0
        projection.add(MediaStore.Files.FileColumns.DISPLAY_NAME);   //1
        projection.add(MediaStore.Files.FileColumns.SIZE);   //2
        projection.add(MediaStore.Files.FileColumns.MIME_TYPE);//3
        projection.add(MediaStore.Files.FileColumns.DATE_ADDED); //4
        projection.add(MediaStore.Files.FileColumns.DATE_MODIFIED); //5
        // The path column is DATA when storage access is legacy (below Q, or legacy mode on Q and
        // later) and RELATIVE_PATH otherwise; the same test in the row loop picks which one to
        // read, so both must change together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageLegacy()) {
                projection.add(MediaStore.MediaColumns.DATA);  //6 absolute path
            } else {
                projection.add(MediaStore.MediaColumns.RELATIVE_PATH); //6 // 相对sdcard/路径的路径
            }
        } else {
            projection.add(MediaStore.MediaColumns.DATA); //6 // 绝对路径
        }

        if (collection == null) {
            // default to images
            collection = CollectionUris.IMAGES;
        }

        // used in extra('width', 'height', 'duration')
        ArrayList<String> extra = new ArrayList<>();
        // Collections are matched by their string form; any other collection, such as downloads,
        // gets no built-in extras.
        final String images = CollectionUris.IMAGES.toString();
        final String videos = CollectionUris.VIDEOS.toString();
        final String audios = CollectionUris.AUDIO.toString();

        if (images.equals(collection.toString())) {
            extra.add(MediaStore.Images.Media.WIDTH);
            extra.add(MediaStore.Images.Media.HEIGHT);
        } else if (videos.equals(collection.toString())) {
            extra.add(MediaStore.Images.Media.WIDTH);
            extra.add(MediaStore.Images.Media.HEIGHT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                extra.add(MediaStore.Audio.Media.DURATION);
            }
        } else if (audios.equals(collection.toString())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                extra.add(MediaStore.Audio.Media.DURATION);
            }
        }

        // add extra
        if (extraColumns != null) {
            extra.addAll(Arrays.asList(extraColumns));
        }
        // Keeps order and skips columns already present, e.g. extras [width, height, width,
        // orientation] add width, height and orientation once each; the undeduplicated extra list
        // is what collectors receive.
        addUnique(projection, extra);

        // A null sort order leaves ordering to the provider.
        Cursor cursor = resolver.query(collection,
                projection.toArray(new String[projection.size()]),
                selection, selectionArgs, sortOrder);

        // On a null cursor the collector is never consulted and a fresh empty list is returned.
        if (cursor == null) {
            return new ArrayList<>();
        }

        while (cursor.moveToNext()) {
            // The id is read as text and later parsed with Long.parseLong, which throws on a
            // non-numeric value.
            String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
            String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));

            // mimeType filter
            if (containsIgnoreCase(excludedMimeTypes, mimeType)) continue;
            if (mimeTypes != null && mimeTypes.length > 0) {
                if (!containsIgnoreCase(mimeTypes, mimeType)) continue;
            }

            // folder info
            String absolutePath = "";
            String relativePath = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (Environment.isExternalStorageLegacy()) {
                    absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                } else {
                    relativePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.RELATIVE_PATH));
                }
            } else {
                absolutePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }

            // filter
            if (!isInFolder(absolutePath, relativePath, pathFilter)) continue;
            Uri uri = ContentUris.withAppendedId(collection, Long.parseLong(id));
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_ADDED));
            long dateModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATE_MODIFIED));
            // extra info(width, height, duration)
            rowCollector.addRow(cursor, extra, uri, displayName, mimeType, size, dateAdded, dateModified,
                    absolutePath, relativePath);
        }
        cursor.close();
        // Returns the collector's own list, so a collector reused across runs keeps adding to the
        // same list.
        return rowCollector.getResult();
    }

    /**
     * An empty filter accepts every row. For filter "DCIM/Camera", an absolute path passes if it
     * starts with the external storage directory plus "/DCIM/Camera", and a relative path passes
     * if it starts with "DCIM/Camera"; being a plain prefix test, "DCIM/Cam" would also match
     * "DCIM/Camera/".
     */
    public boolean isInFolder(@Nullable String absolutePath, @Nullable String relativePath, @Nullable String pathFilter) {
        if (TextUtils.isEmpty(pathFilter)) return true;
        // 如果是二级目录：
        // legacy -> abs
        // !legacy -> rel
        if (absolutePath != null && absolutePath.length() > 0 &&
                absolutePath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + pathFilter)) {
            return true;
        } else return relativePath != null && relativePath.length() > 0 && relativePath.startsWith(pathFilter);
    }

    /**
     * Uses List.contains, so cost grows with the product of both list sizes.
     */
    public void addUnique(ArrayList<String> target, ArrayList<String> source) {
        for (String item : source) {
            if (!target.contains(item)) {
                target.add(item);
            }
        }
    }

    /**
     * False for a null or empty type or list; null entries in the list never match, because
     * equalsIgnoreCase(null) is false.
     */
    public final boolean containsIgnoreCase(@Nullable String[] mimeTypes, @Nullable String mimeType) {
        if (mimeType == null || mimeType.length() == 0 || mimeTypes == null || mimeTypes.length <= 0) return false;
        for (String arg : mimeTypes) {
            if (mimeType.equalsIgnoreCase(arg)) {
                return true;
            }
        }
        return false;
    }
}
