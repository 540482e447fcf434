/*
 * One Parcelable.Creator serves three media models, picked by the index given to the constructor:
 * createFromParcel rebuilds an instance of that model and newArray allocates a typed array of it.
 * An index that matches no constant is accepted at construction and fails only when either method
 * runs.
 */
package creators;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorretec.media.MediaInfo;
import com.lorretec.media.MediaStoreItem;
import com.lorretec.media.Resolution;

/**
 * The one Parcelable.Creator that the media models share; the index picks the model. Each case
 * reads in the order that the model's writeToParcel writes.
 */
@SuppressWarnings("rawtypes")
public final class ParcelCreator implements Parcelable.Creator
{
	public static final int MEDIA_INFO = 12;
	public static final int MEDIA_STORE_ITEM = 13;
	public static final int RESOLUTION = 15;

	/**
	 * Fixed for the creator's life; both createFromParcel and newArray switch on it.
	 */
	private final int index;

	public ParcelCreator(int index)
	{
		this.index = index;
	}

	@Override
	public Object createFromParcel(Parcel parcel)
	{
		switch (index)
		{
			case MEDIA_INFO:
				return readMediaInfo(parcel);
			case MEDIA_STORE_ITEM:
				// A store item parcel starts with its Uri, and everything after it is exactly the
				// block that readMediaInfo consumes.
				Uri uri = parcel.readParcelable(Uri.class.getClassLoader());
				return new MediaStoreItem(uri, readMediaInfo(parcel));
			case RESOLUTION:
				return new Resolution(parcel.readInt(), parcel.readInt());
			default:
				throw new IllegalStateException("No model for creator " + index);
		}
	}

	private static MediaInfo readMediaInfo(Parcel parcel)
	{
		// Java evaluates arguments left to right, so this list fixes the parcel layout: a long,
		// four strings, four longs, three ints, a long, then a string; reordering the
		// constructor's arguments shifts every later read.
		return new MediaInfo(parcel.readLong(), parcel.readString(), parcel.readString(), parcel.readString(),
			parcel.readString(), parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readLong(),
			parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readString());
	}

	@Override
	public Object[] newArray(int size)
	{
		switch (index)
		{
			case MEDIA_INFO:
				return new MediaInfo[size];
			case MEDIA_STORE_ITEM:
				return new MediaStoreItem[size];
			case RESOLUTION:
				return new Resolution[size];
			default:
				throw new IllegalStateException("No model for creator " + index);
		}
	}
}
