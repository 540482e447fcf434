/*
 * Shows one image in a zoomable view along with its file size, pixel dimensions, date added, file
 * name and path. A factory puts the image URI into the fragment arguments. onViewCreated reads the
 * URI back, binds the text views, loads the picture with Glide and starts a background task. That
 * task queries the media info off the main thread and passes the result, which may be null, to
 * showMediaInfo, which fills the text views.
 */
package preview;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lorretec.media.MediaInfo;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.ps.photoeditor.R;

import app.logging.AppLogger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import media.MediaUriLoader;

import callback.MediaInfoCallback;

import app.util.PlaceholderOptions;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class PhotoPreviewFragment extends Fragment implements MediaInfoCallback {
    public Uri imageUri;
    public PhotoView photoView;
    public TextView pathText;
    public TextView fileNameText;
    public TextView timeText;
    public TextView sizeText;

    /**
     * Keeps the URI in the arguments bundle, under the key onViewCreated reads, so it survives
     * when the system recreates the fragment.
     */
    public static PhotoPreviewFragment newInstance(Uri imageUri) {
        PhotoPreviewFragment fragment = new PhotoPreviewFragment();
        Bundle args = new Bundle();
        args.putParcelable("_image_uri", imageUri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showMediaInfo(MediaInfo info) {
        // Null arrives when the query found nothing or the task gave up early, for example
        // because the fragment was already detached; a detached fragment has no context to toast.
        if (info == null) {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Context context = getContext();
        // The text views are assigned only in onViewCreated, so a result that arrives while they
        // are still null is dropped.
        if (sizeText == null || timeText == null || pathText == null) return;

        // Produces a readable size, two spaces, then width x height, for example a 4000 by 3000
        // image ends in "4000x3000".
        String size = Formatter.formatFileSize(context, info.getSize());
        sizeText.setText(String.format(Locale.getDefault(), "%s  %dx%d",
            size, info.getWidth(), info.getHeight()));

        AppLogger.log("DateTaken: " + info.getDateTaken());
        AppLogger.log("getDateAdded: " + info.getDateAdded());
        AppLogger.log("getDateModified: " + info.getDateModified());
        // The added date is multiplied by 1000, so it is read as seconds and turned into
        // milliseconds; 90 becomes 90000 ms, a minute and a half after the epoch.
        CharSequence format = DateFormat.format("yyyy-MM-dd HH:mm:ss", info.getDateAdded() * 1000L);
        timeText.setText(format);
        fileNameText.setText(info.getDisplayName());
        pathText.setText(info.getPath());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_photo_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // With no arguments imageUri stays null, and both Glide and the task receive null.
            imageUri = arguments.getParcelable("_image_uri");
        }

        sizeText = view.findViewById(R.id.tv_size);
        timeText = view.findViewById(R.id.tv_time);
        pathText = view.findViewById(R.id.tv_path);
        fileNameText = view.findViewById(R.id.tv_filename);

        // This view id comes from the com.lorretec resource class rather than the app's own R.
        photoView = view.findViewById(com.lorretec.R.id.image);

        Glide.with(this)
            .load(imageUri)
            .apply(PlaceholderOptions.defaultPlaceholderOptions())
            .into(photoView);

        // Started last so that the views it fills are already bound when its result is posted
        // back.
        new LoadMediaInfoTask(this).execute(imageUri);
    }

    /**
     * The class is static and holds only a weak reference, so a running query does not keep a
     * finished fragment alive.
     */
    public static class LoadMediaInfoTask extends AsyncTask<Uri, Void, MediaInfo> {
        public WeakReference<PhotoPreviewFragment> fragmentRef;

        public LoadMediaInfoTask(PhotoPreviewFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public MediaInfo doInBackground(Uri... uris) {
            PhotoPreviewFragment fragment = fragmentRef.get();
            if (fragment == null) return null;
            
            Context context = fragment.getContext();
            if (context == null) return null;
            
            // Only the first URI passed to execute is used.
            return MediaUriLoader.getMediaInfo(context.getContentResolver(), uris[0]);
        }

        @Override
        public void onPostExecute(MediaInfo mediaInfo) {
            super.onPostExecute(mediaInfo);
            PhotoPreviewFragment fragment = fragmentRef.get();
            // If the fragment has been collected the result is discarded; otherwise showMediaInfo
            // runs on the main thread, even when the result is null.
            if (fragment != null) {
                fragment.showMediaInfo(mediaInfo);
            }
        }
    }

}
