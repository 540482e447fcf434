/*
 * Lists the photos passed in "_array_uri" in a vertical RecyclerView and shows their combined size
 * on the compress button. Tapping it forwards the same list, under the same key, to
 * CompressConfigActivity, which reads and checks it again. A missing or empty list closes the
 * screen before any view is set up.
 */
package com.ps.photoeditor.ui.compress;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorretec.picker.MediaItem;
import com.ps.photoeditor.R;
import com.ps.photoeditor.ui.BaseActivity;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Locale;

import adapter.MediaItemAdapter;

public class CompressMultiPhotosActivity extends BaseActivity {
    public ArrayList<MediaItem> mediaItems;
    public RecyclerView recyclerView;
    public Button compressButton;
    public MediaItemAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_compress_v2);
        Intent intent = getIntent();
        if (intent != null) {
            mediaItems = intent.getParcelableArrayListExtra("_array_uri");
        }
        // Views are bound only after this check, so the click handler and adapter always start
        // with a non-empty list.
        if (mediaItems == null || mediaItems.size() == 0) {
            finish();
            return;
        }
        compressButton = findViewById(R.id.compress);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MediaItemAdapter(mediaItems);
        recyclerView.setAdapter(adapter);
        long total = 0;
        for (MediaItem item : mediaItems) {
            total += item.getSize();
        }
        // The button label carries the summed item.getSize() values, formatted as a file size.
        String text = String.format(Locale.getDefault(), "下一步 (%s)", Formatter.formatFileSize(this, total));
        compressButton.setText(text);
        compressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaItems != null && mediaItems.size() > 0) {
                    Intent intent = new Intent(CompressMultiPhotosActivity.this, CompressConfigActivity.class);
                    // Same "_array_uri" key that CompressConfigActivity reads with
                    // getParcelableArrayListExtra.
                    intent.putParcelableArrayListExtra("_array_uri", mediaItems);
                    startActivity(intent);
                } else {
                    Toast.makeText(CompressMultiPhotosActivity.this, R.string.exception_unknown_error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Shows the error toast for a null or empty list and has no other effect.
     */
    public final void checkMediaItems() {
        if (mediaItems == null || mediaItems.size() == 0) {
            Toast.makeText(this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
