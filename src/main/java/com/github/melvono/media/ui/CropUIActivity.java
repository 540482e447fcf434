/*
 * Lets the user choose a crop rectangle over a GIF or MP4 and returns it to the caller as a
 * CropBundle. The caller starts the screen for a result with a source Uri and, optionally, a
 * previous CropBundle. onCreate builds the ratio radio buttons and then waits for the container's
 * first layout. At that point computeCropRect adds the media view and reads its pixel size, and a
 * crop overlay is sized to the media's place in the container, with any passed bundle restored
 * onto it. Save puts the overlay's rectangle and ratio into the result, and onPause/onResume keep
 * the video position across pauses.
 */
package com.github.melvono.media.ui;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;

import app.utils.DensityUtils;
import app.media.base.file.MediaFileUtils;
import app.media.base.video.ui.drawable.RatioDrawable;

import core.convert.base.trim.VideoMetaData;
import core.convert.base.trim.VideoMetaDataReader;

import com.didikee.android.media.R;
import com.github.melvono.media.ui.bean.CropBundle;
import com.github.soltetec.CropLayoutView;

import pl.droidsonroids.gif.GifDrawable;

public class CropUIActivity extends BaseMediaActivity {
    public static final String TAG = "CropUIActivity";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_CROP_BUNDLE = "CropBundle";
    public static final int REQUEST_CODE = 4000;
    public FrameLayout container;
    public RadioGroup ratioGroup;
    /**
     * Ratio tags in "w:h" form, where the empty entry means free cropping. Buttons are created in
     * this order, so child index i of the group carries ratioOptions[i], and index 0 is the free
     * option.
     */
    public String[] ratioOptions;
    public CropLayoutView cropLayoutView;
    public VideoView videoView;
    public Uri sourceUri;
    /**
     * Pixel size of the source, filled in by computeCropRect; it stays 0 for an unsupported type
     * or a size that can't be read.
     */
    public int mediaWidth;
    public int mediaHeight;
    /**
     * Turns the checked button's tag into the overlay's ratio mode. An empty tag unlocks the
     * ratio. A tag such as "16:9" splits into w=16 and h=9 and locks the overlay to that ratio.
     */
    public RadioGroup.OnCheckedChangeListener ratioCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            RadioButton radio = radioGroup.findViewById(checkId);
            String tag = (String) radio.getTag();
            if (TextUtils.isEmpty(tag)) {
                cropLayoutView.setFixedAspectRatio(false);
            } else {
                String[] split = tag.split(":");
                int w = Integer.valueOf(split[0]);
                int h = Integer.valueOf(split[1]);
                cropLayoutView.setFixedAspectRatio(true);
                cropLayoutView.setAspectRatio(w, h);
            }
        }
    };

    /**
     * The result reaches the caller's onActivityResult under REQUEST_CODE, with the
     * EXTRA_CROP_BUNDLE extra when the result is RESULT_OK.
     */
    public static void startCrop(Activity activity, Uri uri) {
        Intent intent = new Intent(activity, CropUIActivity.class);
        intent.putExtra(EXTRA_PATH, uri);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * A non-null cropBundle has its rectangle and ratio restored once the overlay exists; a null
     * one behaves like startCrop.
     */
    public static void startCropWithBundle(Activity activity, Uri uri, @Nullable CropBundle cropBundle) {
        Intent intent = new Intent(activity, CropUIActivity.class);
        intent.putExtra(EXTRA_PATH, uri);
        intent.putExtra(EXTRA_CROP_BUNDLE, cropBundle);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            sourceUri = getIntent().getParcelableExtra(EXTRA_PATH);
        }
        // Without a source Uri there is nothing to crop, so the screen closes before its layout is
        // inflated.
        if (sourceUri == null) {
            Toast.makeText(this, R.string.exception_invalid_media_path, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.media_activity_crop_ui);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setTitle("");
        ratioOptions = new String[]{"", "1:1", "16:9", "4:3", "3:2", "5:4", "7:5"};

        container = findViewById(R.id.container);
        ratioGroup = findViewById(R.id.radioGroup);


        // The container's size is known only after layout, so the media view and overlay are built
        // here. The listener removes itself first so that this runs only once.
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Besides measuring, computeCropRect adds the GIF or video view to the container,
                // so the overlay added below sits on top of it.
                RectF cropRectF = computeCropRect();
                if (cropRectF == null) {
                    Toast.makeText(CropUIActivity.this, R.string.exception_unknown_error, Toast.LENGTH_SHORT).show();
                    finish();
                    Log.d(TAG, "矩形内容为空");
                    return;
                } else {
                    Log.d(TAG, "矩形: " + cropRectF.toString());
                }
                int parentW = container.getWidth();
                int parentH = container.getHeight();
                RectF parent = new RectF(0, 0, parentW, parentH);
                Log.d(TAG, "容器: " + parent.toString());
                // showCrop is the media rectangle as DensityUtils.fitCenter places it in the
                // container. The margins below turn its edges into insets. For example, showCrop
                // (0, 446, 1080, 1054) in a 1080x1500 container gives margins 0, 446, 0, 446, so
                // the overlay covers only the media.
                RectF showCrop = DensityUtils.fitCenter(cropRectF, parent);
                Log.d(TAG, "显示: " + showCrop.toString());


                cropLayoutView = new CropLayoutView(CropUIActivity.this);
                cropLayoutView.setGuidelines(1);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                );
                params.gravity = Gravity.CENTER;
                params.setMargins((int) showCrop.left, (int) showCrop.top,
                        (int) (parentW - showCrop.right), (int) (parentH - showCrop.bottom));
                container.addView(cropLayoutView, params);


                Intent intent = getIntent();
                if (intent != null) {
                    final CropBundle cropBundle = intent.getParcelableExtra(EXTRA_CROP_BUNDLE);
                    if (cropBundle != null) {
                        final int aspectX = cropBundle.getAspectX();
                        final int aspectY = cropBundle.getAspectY();
                        // Falls back to index 0, the free option, when the bundle's ratio matches
                        // no entry. A free crop returned earlier carries 0 and 0, which builds
                        // "0:0" and so stays at 0.
                        int radioChildIndex = 0;
                        for (int i = 0; i < ratioOptions.length; i++) {
                            String ratioString = aspectX + ":" + aspectY;
                            if (ratioOptions[i].equalsIgnoreCase(ratioString)) {
                                radioChildIndex = i;
                                break;
                            }
                        }

                        // The listener is detached while the matching button is clicked, so that
                        // click doesn't push the ratio to the overlay; setCropRect below applies
                        // the ratio together with the rectangle.
                        ratioGroup.setOnCheckedChangeListener(null);
                        ratioGroup.getChildAt(radioChildIndex).performClick();
                        ratioGroup.setOnCheckedChangeListener(ratioCheckListener);
                        // Posting runs setCropRect on a later main-thread pass, after the overlay
                        // has been added with its margins.
                        cropLayoutView.post(new Runnable() {
                            @Override
                            public void run() {
                                cropLayoutView.setCropRect(cropBundle.getRect(), aspectX, aspectY, cropBundle.isFixed());
                            }
                        });
                    }
                }
            }
        });

        // Runs before the layout listener fires, so the buttons already exist when the bundle
        // restore reaches them through getChildAt.
        setupRatioButtons();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.media_check, menu);
        return true;
    }

    /**
     * Builds one button's background from two RatioDrawables: the accent-coloured one for the
     * checked state and a default one otherwise. The free option passes 0 by 0 as its ratio.
     */
    private Drawable createRatioBackground(String ratioString) {
        int ratioW = 0;
        int ratioH = 0;
        if (!TextUtils.isEmpty(ratioString)) {
            String[] split = ratioString.split(":");
            ratioW = Integer.valueOf(split[0]);
            ratioH = Integer.valueOf(split[1]);
        }
        int strokeWidth = DensityUtils.dpToPx(CropUIActivity.this, 2);
        int textSize = DensityUtils.spToPx(CropUIActivity.this, 15);
        int accentColor = ContextCompat.getColor(this, R.color.colorAccent);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_checked},
                new RatioDrawable(ratioW, ratioH, accentColor, accentColor, strokeWidth, textSize));
        // StateListDrawable uses the first state that matches, so the empty catch-all state has to
        // come after state_checked.
        stateListDrawable.addState(new int[]{}, new RatioDrawable(ratioW, ratioH, -1, -1, strokeWidth, textSize));
        return stateListDrawable;
    }

    /**
     * Adds one button per ratioOptions entry and tags it with that entry so the listener can read
     * it back. The first (free) button is checked before the listener is attached, because
     * cropLayoutView is still null until the first layout.
     */
    private void setupRatioButtons() {
        int ratioWidth = DensityUtils.dpToPx(this, 56);
        int ratioHeight = DensityUtils.dpToPx(this, 42);
        int horizontalSpace = DensityUtils.dpToPx(this, 8);
        int verticalSpace = DensityUtils.dpToPx(this, 8);
        for (int i = 0; i < ratioOptions.length; i++) {
            String ratioOption = ratioOptions[i];
            RadioButton radioButton = new RadioButton(this);
            radioButton.setTag(ratioOption);
            radioButton.setBackground(createRatioBackground(ratioOption));
            // With the radio circle removed, only the ratio background shows.
            radioButton.setButtonDrawable(null);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    ratioWidth, ratioHeight
            );
            layoutParams.setMargins(horizontalSpace, verticalSpace, horizontalSpace, verticalSpace);
            ratioGroup.addView(radioButton, layoutParams);
        }
        ratioGroup.getChildAt(0).performClick();
        ratioGroup.setOnCheckedChangeListener(ratioCheckListener);
    }

    /**
     * Picks the media type from the lower-cased file name ending. ".gif" goes to a GifDrawable in
     * a fit-centred ImageView, and ".mp4" goes to a looping VideoView whose size comes from
     * metadata; any other ending adds nothing. The method returns a rectangle from (0,0) to the
     * media size, or null when either dimension isn't positive.
     */
    private RectF computeCropRect() {
        RectF rectF = new RectF();
        String suffix = MediaFileUtils.getFileName(this, sourceUri);
        suffix = suffix.toLowerCase();
        if (suffix.endsWith(".gif")) {
            try {
                GifDrawable gifDrawable = new GifDrawable(getContentResolver(), sourceUri);
                ImageView imageView = new ImageView(this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageDrawable(gifDrawable);
                container.addView(imageView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
                );
                mediaWidth = gifDrawable.getIntrinsicWidth();
                mediaHeight = gifDrawable.getIntrinsicHeight();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (suffix.endsWith(".mp4")) {
            videoView = new VideoView(this);
            videoView.setVideoURI(sourceUri);
            // Playback loops once the player is prepared, so the clip keeps running under the crop
            // overlay.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                }
            });
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
            );
            layoutParams.gravity = Gravity.CENTER;
            container.addView(videoView, layoutParams);
            // The size is read from the file's metadata within this call, so the rectangle is
            // ready in the same layout callback.
            VideoMetaData metaData = VideoMetaDataReader.read(this, sourceUri);
            if (metaData != null) {
                int[] wh = metaData.getVideoSize();
                mediaWidth = wh[0];
                mediaHeight = wh[1];
            }
        }

        if (mediaWidth > 0 && mediaHeight > 0) {
            rectF.set(0, 0, mediaWidth, mediaHeight);
            return rectF;
        }
        return null;
    }

    /**
     * If the overlay was never created, the screen closes with the default cancelled result.
     * Otherwise the rectangle is returned along with the aspect numbers, which are filled only for
     * a fixed ratio; a free crop reports 0 and 0.
     */
    private void returnCropResult() {
        if (cropLayoutView != null) {
            RectF rectF = cropLayoutView.getCropRectF();
            boolean fixed = cropLayoutView.isFixedAspectRatio();
            int aspectX = 0, aspectY = 0;
            if (fixed) {
                aspectX = cropLayoutView.getAspectRatioX();
                aspectY = cropLayoutView.getAspectRatioY();
            }
            Intent intent = new Intent();
            CropBundle cropBundle = new CropBundle(rectF, aspectX, aspectY, fixed);
            intent.putExtra(EXTRA_CROP_BUNDLE, cropBundle);

            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.save) {
            //返回结果
            returnCropResult();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Video position in milliseconds saved on pause; -1 means no pause has happened yet.
     */
    public int savedPosition = -1;

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume savedPosition is still -1, so starting playback is left to the
        // prepared listener.
        if (videoView != null && savedPosition >= 0) {
            videoView.seekTo(savedPosition);
            videoView.start();
        }
    }
}
