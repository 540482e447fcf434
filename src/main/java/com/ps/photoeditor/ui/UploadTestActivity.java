/*
 * Test screen that loads a picked image and displays it. A button launches the image picker, and a
 * successful result hands the returned URI to a background task. That task reads the bytes through
 * `ImageReader` and decodes them into a Bitmap off the main thread. Back on the main thread, it
 * shows the Bitmap in the image view only if the activity still exists and is not finishing.
 */
package com.ps.photoeditor.ui;

import androidx.annotation.Nullable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import common.media.core.io.ImageReader;
import common.media.core.picker.ImagePicker;

import com.ps.photoeditor.R;

import java.lang.ref.WeakReference;

public class UploadTestActivity extends BaseActivity {

    public ImageView imageView;

    public int pickState = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_test);
        setTitle("API测试");
        imageView = findViewById(R.id.image);

        findViewById(R.id.bt1).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickImage();
                    }
                }
        );
    }

    private void pickImage() {
        pickState = 1;
        // The picker delivers its choice later through `onActivityResult`.
        ImagePicker.start(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // Any request code is accepted; only an OK result with non-null data starts a decode,
            // and a cancelled pick does nothing.
            new ImageDecodeTask(this).execute(data.getData());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public static class ImageDecodeTask extends AsyncTask<Uri, Void, Bitmap> {

        /**
         * Held weakly so that a pending decode does not keep a closed activity reachable.
         */
        public WeakReference<UploadTestActivity> activityRef;

        public ImageDecodeTask(UploadTestActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public Bitmap doInBackground(Uri... uris) {
            UploadTestActivity activity = activityRef.get();

            // The activity is used as the context for reading the URI's bytes; only the first URI
            // passed to `execute` is read.
            byte[] thumbBytes = ImageReader.getInstance().readBytes(
                activity,
                uris[0]
            );
            if (thumbBytes != null) {
                // A null byte result, or bytes `BitmapFactory` cannot decode, yields a null
                // Bitmap, which `onPostExecute` ignores.
                return BitmapFactory.decodeByteArray(thumbBytes, 0, thumbBytes.length);
            }
            return null;
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            UploadTestActivity activity = activityRef.get();
            // Runs on the main thread; the image is shown only if decoding produced a Bitmap and
            // the activity was not collected or finishing meanwhile.
            if (bitmap != null && activity != null) {
                if (!activity.isFinishing()) {
                    activity.showBitmap(bitmap);
                }
            }
        }
    }

}
