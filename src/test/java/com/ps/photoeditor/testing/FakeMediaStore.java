package com.ps.photoeditor.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's MediaStore provider (authority "media"), for tests and the start
 * harness: rows in an in-memory SQLite table, the data in files under the app's files/media. It
 * serves the images, video, audio, downloads and files collections of any volume.
 */
public class FakeMediaStore extends ContentProvider
{
	/**
	 * The default projection when a query passes none, and the column order of the table.
	 */
	private static final String[] COLUMNS = {"_id", "media_type", "_display_name", "title", "mime_type", "_data",
		"relative_path", "bucket_id", "bucket_display_name", "volume_name", "_size", "date_added", "date_modified",
		"datetaken", "width", "height", "orientation", "duration", "is_pending", "resolution"};
	/**
	 * These columns get INTEGER DEFAULT 0 and the rest TEXT. Because is_pending defaults to 0, new
	 * rows are visible to collection queries unless a caller sets it.
	 */
	private static final String[] INTEGER_COLUMNS = {"bucket_id", "_size", "date_added", "date_modified",
		"datetaken", "width", "height", "orientation", "duration", "is_pending"};

	/**
	 * An in-memory database, so its rows last only as long as this provider instance.
	 */
	private SQLiteDatabase db;

	/** Registers the provider with the running (Robolectric) app. */
	public static FakeMediaStore install()
	{
		return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
	}

	/**
	 * Saves a w x h picture (JPEG or PNG by the name's extension) of the given colour, with a
	 * contrasting stripe across its top-left quarter, in folder (relative, e.g. "DCIM/Camera/").
	 */
	public static Uri addImage(Context context, String folder, String name, int width, int height, int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);
		Paint paint = new Paint();
		// XOR with white keeps full alpha and inverts the RGB bits; for example, 0xFF3366CC gives
		// a 0xFFCC9933 stripe.
		paint.setColor(Color.WHITE ^ (color & 0xFFFFFF));
		// The stripe covers the left half and the top quarter; for 400 x 300 that is 200 x 75.
		canvas.drawRect(0, 0, width / 2f, height / 4f, paint);
		// Only a .png ending, in any case, selects PNG; every other name is saved as JPEG.
		boolean png = name.toLowerCase().endsWith(".png");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, bytes);
		return addFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, folder, name, png ? "image/png" : "image/jpeg",
			bytes.toByteArray(), width, height);
	}

	/** Saves the bytes as a new item of the collection, as an app or the camera would. */
	public static Uri addFile(Context context, Uri collection, String folder, String name, String mimeType, byte[] data,
		int width, int height)
	{
		// Seconds, the unit of the date columns.
		long now = System.currentTimeMillis() / 1000;
		ContentValues values = new ContentValues();
		values.put("_display_name", name);
		values.put("mime_type", mimeType);
		values.put("relative_path", folder);
		values.put("width", width);
		values.put("height", height);
		values.put("date_added", now);
		values.put("date_modified", now);
		Uri uri = context.getContentResolver().insert(collection, values);
		// Writing through the resolver reaches openFile, which creates the folder recorded at
		// insert.
		try (OutputStream out = context.getContentResolver().openOutputStream(uri))
		{
			out.write(data);
		}
		catch (Exception e)
		{
			// Wrapped as unchecked so that callers need no throws clause.
			throw new IllegalStateException(e);
		}
		return uri;
	}

	@Override
	public boolean onCreate()
	{
		db = SQLiteDatabase.create(null);
		// AUTOINCREMENT keeps ids from being reused after a delete.
		StringBuilder sql = new StringBuilder("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String column : COLUMNS)
			if (!column.equals("_id"))
				sql.append(", ").append(column).append(isInteger(column) ? " INTEGER DEFAULT 0" : " TEXT");
		db.execSQL(sql.append(")").toString());
		return true;
	}

	private static boolean isInteger(String column)
	{
		for (String c : INTEGER_COLUMNS)
			if (c.equals(column))
				return true;
		return false;
	}

	/** "images", "video", "audio", "downloads" or "file", from content://media/<volume>/<type>/... */
	private static String mediaType(Uri uri)
	{
		List<String> segments = uri.getPathSegments();
		return segments.size() > 1 ? segments.get(1) : "file";
	}

	/**
	 * Returns the id only when the last segment is all digits, so ".../media/7" gives 7 and
	 * ".../media" gives -1.
	 */
	private static long itemId(Uri uri)
	{
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
	}

	/**
	 * The clause starts with "1" so every condition can be added with AND. outArgs follows the
	 * order of the placeholders: type, then id, then the caller's args. For example,
	 * images/media/7 with "x=?" gives "1 AND media_type=? AND _id=? AND (x=?)" with ["images",
	 * "7", arg].
	 */
	private String where(Uri uri, String selection, String[] args, List<String> outArgs)
	{
		StringBuilder where = new StringBuilder("1");
		String type = mediaType(uri);
		// The file collection adds no type condition, so it matches rows of every type.
		if (!type.equals("file"))
		{
			where.append(" AND media_type=?");
			outArgs.add(type);
		}
		long id = itemId(uri);
		if (id >= 0)
		{
			where.append(" AND _id=?");
			outArgs.add(String.valueOf(id));
		}
		if (!TextUtils.isEmpty(selection))
		{
			where.append(" AND (").append(selection).append(")");
			if (args != null)
				for (String a : args)
					outArgs.add(a);
		}
		return where.toString();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// No thumbnails are kept: image loaders (Glide) that ask for one then read the item itself.
		if (uri.getPathSegments().contains("thumbnails"))
			return new android.database.MatrixCursor(projection == null ? new String[]{"_id", "_data"} : projection);
		// Runs before every query so that sizes reflect bytes written after the row was inserted.
		refreshSizes();
		List<String> args = new ArrayList<>();
		String where = where(uri, selection, selectionArgs, args);
		// Pending rows are hidden only from collection queries; a query for a single item still
		// finds its row.
		if (itemId(uri) < 0)
			where += " AND is_pending=0";
		return db.query("files", projection == null ? COLUMNS : projection, where, args.toArray(new String[0]), null, null, sortOrder);
	}

	/** What the real provider learns by scanning: each file's size and a picture's bounds. */
	private void refreshSizes()
	{
		try (Cursor c = db.query("files", new String[]{"_id", "_data", "width", "height", "mime_type"}, null, null, null, null, null))
		{
			while (c.moveToNext())
			{
				File file = new File(c.getString(1));
				ContentValues values = new ContentValues();
				values.put("_size", file.length());
				String mime = c.getString(4);
				if ((c.getInt(2) <= 0 || c.getInt(3) <= 0) && mime != null && mime.startsWith("image/") && file.length() > 0)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(file.getPath(), options);
					values.put("width", options.outWidth);
					values.put("height", options.outHeight);
				}
				db.update("files", values, "_id=?", new String[]{c.getString(0)});
			}
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		ContentValues row = new ContentValues(values);
		String type = mediaType(uri);
		// Rows inserted into the file collection are typed "files", so type-scoped queries such as
		// images do not match them.
		row.put("media_type", type.equals("file") ? "files" : type);
		String folder = values.getAsString("relative_path");
		if (folder == null)
			folder = "";
		String name = values.getAsString("_display_name");
		if (!row.containsKey("_data"))
		{
			// For example, folder "DCIM/Camera/" and name "a.jpg" give
			// <files>/media/DCIM/Camera/a.jpg; a missing name falls back to "item".
			File dir = new File(getContext().getFilesDir(), "media/" + folder);
			row.put("_data", new File(dir, name == null ? "item" : name).getAbsolutePath());
		}
		// The bucket is the parent directory's name, for example "Camera". bucket_id is its hash,
		// so equally named folders share an id.
		String bucket = new File(new File(row.getAsString("_data")).getParent()).getName();
		row.put("bucket_display_name", bucket);
		row.put("bucket_id", bucket.hashCode());
		// The volume is the first path segment, for example "external".
		row.put("volume_name", uri.getPathSegments().get(0));
		long id = db.insert("files", null, row);
		// db.insert returns -1 on failure, which becomes a null URI.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		List<String> args = new ArrayList<>();
		return db.update("files", values, where(uri, selection, selectionArgs, args), args.toArray(new String[0]));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		// The files are deleted first, found with the same clause, and then the rows.
		List<String> args = new ArrayList<>();
		String where = where(uri, selection, selectionArgs, args);
		String[] whereArgs = args.toArray(new String[0]);
		try (Cursor c = db.query("files", new String[]{"_data"}, where, whereArgs, null, null, null))
		{
			while (c.moveToNext())
				new File(c.getString(0)).delete();
		}
		return db.delete("files", where, whereArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		// A collection URI gives a dir type such as vnd.android.cursor.dir/images; an item gives
		// its stored MIME type, or null when no row has that id.
		if (itemId(uri) < 0)
			return "vnd.android.cursor.dir/" + mediaType(uri);
		try (Cursor c = db.query("files", new String[]{"mime_type"}, "_id=?", new String[]{String.valueOf(itemId(uri))}, null, null, null))
		{
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		try (Cursor c = db.query("files", new String[]{"_data"}, "_id=?", new String[]{String.valueOf(itemId(uri))}, null, null, null))
		{
			if (!c.moveToFirst())
				throw new FileNotFoundException(uri.toString());
			File file = new File(c.getString(0));
			// insert only records the path, so the folder may not exist until a first open for
			// writing.
			file.getParentFile().mkdirs();
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}
	}
}
