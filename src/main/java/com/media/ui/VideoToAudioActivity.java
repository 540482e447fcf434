/*
 * Lets the user turn the video passed in the "uri" extra into an audio file. onCreate binds the
 * layout, starts a preview in SimpleVideoView and prefills the output name from the media's
 * display name. Two radio groups choose aac or mp3 and, for mp3, constant or variable bitrate,
 * while one shared seek bar listener keeps each slider's label in step. convert reads these
 * controls and hands the format, name and bitrate or quality to the converter from ConvertManager.
 * If the source reports no audio, a dialog closes the screen.
 */
package com.media.ui;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import core.convert.base.AudioBitrateTable;
import core.convert.base.ConvertManager;

import com.lorretec.media.MediaInfo;
import com.media.ui.view.SimpleVideoView;

import java.io.IOException;
import java.util.Locale;

import media.MediaUriLoader;

public class VideoToAudioActivity extends BaseUiActivity {

  public static final String TAG = "VideoToAudioActivity";

  public SimpleVideoView videoView;
  public View playLayout;
  public ImageView playButton;
  public RadioGroup audioFormatGroup;
  public RadioGroup audioEncoderGroup;
  public View mp3Layout;
  public View cbrLayout;
  public View vbrLayout;
  public SeekBar cbrSeekBar;
  public SeekBar vbrSeekBar;
  public TextView cbrText;
  public TextView vbrText;
  public Button convertButton;
  public View adContainer;
  public EditText nameEdit;

  public Uri videoUri;

  /**
   * One listener serves both sliders, told apart by identity. The CBR slider indexes
   * AudioBitrateTable.bitrates directly. The VBR slider runs 0 to 9 and is read in reverse, so
   * progress 9 shows quality 10 with qualityLabels[0].
   */
  public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (seekBar == cbrSeekBar) {
        int bitrate = AudioBitrateTable.bitrates[progress];
        cbrText.setText(String.format(Locale.getDefault(), "%s (%d Kbit/s)", getString(R.string.bitrate), bitrate));
      } else if (seekBar == vbrSeekBar) {
        String bitrate = AudioBitrateTable.qualityLabels[9 - progress];
        vbrText.setText(String.format(Locale.getDefault(), "%s: %d (%s Kbit/s)", getString(R.string.quality), progress + 1, bitrate));
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
  };

  public static final String EXTRA_URI = "uri";


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent != null) {
      videoUri = intent.getParcelableExtra(EXTRA_URI);
    }

    // Finishing before setContentView leaves every view field null, which is why onDestroy checks
    // videoView before releasing it.
    if (videoUri == null) {
      Toast.makeText(this, R.string.exception_video_not_found, Toast.LENGTH_SHORT).show();
      finish();
      return;
    }

    setContentView(R.layout.ui_activity_mp4_to_audio);

    setTitle(R.string.video_to_audio);

    videoView = findViewById(R.id.simple_video_view);
    playLayout = findViewById(R.id.play_layout);
    playButton = findViewById(R.id.play);
    audioFormatGroup = findViewById(R.id.audio_format);
    audioEncoderGroup = findViewById(R.id.audio_encoder);
    mp3Layout = findViewById(R.id.layout_mp3);
    cbrLayout = findViewById(R.id.layout_cbr);
    vbrLayout = findViewById(R.id.layout_vbr);
    cbrSeekBar = findViewById(R.id.sb_cbr);
    vbrSeekBar = findViewById(R.id.sb_vbr);
    cbrText = findViewById(R.id.tv_cbr);
    vbrText = findViewById(R.id.tv_vbr);
    convertButton = findViewById(R.id.convert);
    adContainer = findViewById(R.id.ad_container);
    nameEdit = findViewById(R.id.edit_name);

    findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });

    videoView.setOnSimpleVideoViewListener(new SimpleVideoView.SimpleVideoViewListener() {
      @Override
      public void onPlayStateChanged(boolean isPausing) {
        if (isPausing) {
          playButton.setImageResource(R.drawable.video_play);
        } else {
          playButton.setImageBitmap(null);
        }
      }

      @Override
      public void onPrepared(MediaPlayer mp) {

      }

      @Override
      public void onCompletion(MediaPlayer mp) {

      }

      @Override
      public void onSurfaceReady() {

      }
    });

    videoView.setOnVideoProgressListener(new SimpleVideoView.VideoProgressListener() {
      @Override
      public void onProgress(int progress) {

      }
    });

    videoView.setVideoSource(this, videoUri);

    playLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        videoView.togglePlayback();
      }
    });

    /**
     * 音频编码 恒定比特率(cbr) 或 可变比特率(vbr)
     */
    audioEncoderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.vbr) {
          vbrLayout.setVisibility(View.VISIBLE);
          cbrLayout.setVisibility(View.GONE);
        } else if (id == R.id.cbr) {
          vbrLayout.setVisibility(View.GONE);
          cbrLayout.setVisibility(View.VISIBLE);
        }
      }
    });

    /**
     * 输出音频格式：aac 或 mp3
     */
    audioFormatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.mp3) {
          mp3Layout.setVisibility(View.VISIBLE);
        } else if (id == R.id.aac) {
          mp3Layout.setVisibility(View.GONE);
        }
      }
    });

    // Clicking the first button of each group fires the listeners set just above, so the mp3, cbr
    // and vbr layouts start out matching the checked buttons. This only works because the
    // listeners are attached first.
    audioEncoderGroup.getChildAt(0).performClick();
    audioFormatGroup.getChildAt(0).performClick();

    // A maximum of 9 matches the "9 - progress" used in the listener and in convert, so those
    // indices stay within 0..9.
    vbrSeekBar.setMax(9);

    cbrSeekBar.setMax(AudioBitrateTable.bitrates.length - 1);
    // The listener is attached before setProgress, so the starting positions below also fill in
    // cbrText and vbrText.
    cbrSeekBar.setOnSeekBarChangeListener(seekBarListener);
    vbrSeekBar.setOnSeekBarChangeListener(seekBarListener);

    // Both sliders start at their top end: the last entry of the bitrate table, and VBR quality 0.
    cbrSeekBar.setProgress(AudioBitrateTable.bitrates.length - 1);
    vbrSeekBar.setProgress(9);

    convertButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        convert();
      }
    });

    MediaInfo uriInfo = MediaUriLoader.getMediaInfo(getContentResolver(), videoUri);

    // Only the extension is stripped, so "clip.mp4" becomes "clip". A null display name throws
    // inside the try and is caught, leaving the name field empty.
    if (uriInfo != null) {
      try {
        String title = uriInfo.getDisplayName();
        int extensionIndex = title.lastIndexOf(".");
        Log.d(TAG, "name: " + title);
        // Names without an extension are used as they are
        String name = extensionIndex >= 0 ? title.substring(0, extensionIndex) : title;
        nameEdit.setText(name);
        nameEdit.setSelection(name.length());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    // The check comes last because its dialog is posted through videoView, which must already be
    // bound.
    checkAudioTrack();
  }


  @Override
  public void onDestroy() {
    if (videoView != null) {
      // Frees the preview player. This is skipped when onCreate finished early and never bound the
      // view.
      videoView.releasePlayer();
    }
    super.onDestroy();
  }

  private void checkAudioTrack() {
    // When no audio is found, a dialog that cannot be cancelled is posted 200 ms later, and its OK
    // button finishes the activity.
    if (!hasAudioTrack(this, videoUri)) {
      videoView.postDelayed(new Runnable() {
        @Override
        public void run() {
          new AlertDialog.Builder(VideoToAudioActivity.this)
              .setTitle(R.string.no_audio_found)
              .setCancelable(false)
              .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  dialogInterface.dismiss();
                  finish();
                }
              }).show();
        }
      }, 200L);
    }
  }

  private void convert() {
    // Any checked id other than mp3 counts as aac.
    String audioFormat = audioFormatGroup.getCheckedRadioButtonId() == R.id.mp3 ? "mp3" : "aac";

    // -1 marks a setting as unused. With aac both stay -1. With mp3, at most one is set, chosen by
    // whichever encoder button is checked.
    int vbrQuality = -1;
    int cbrBitrate = -1;

    if (("aac").equalsIgnoreCase(audioFormat)) {
      Log.d(TAG, "audio: " + audioFormat);
    } else {
      int checkedId = audioEncoderGroup.getCheckedRadioButtonId();
      if (checkedId == R.id.cbr) {
        int index = cbrSeekBar.getProgress();
        cbrBitrate = AudioBitrateTable.bitrates[index];
      } else if (checkedId == R.id.vbr) {
        // The slider is reversed here: progress 9 gives quality 0, and progress 0 gives quality 9.
        vbrQuality = 9 - vbrSeekBar.getProgress();
      }
    }

    startAudioConversion(videoUri, audioFormat, getFileName(), cbrBitrate, vbrQuality);
  }

  private void startAudioConversion(Uri uri, String audioFormat, String name, int cbrBitrate,
                                    int vbrQuality) {
    Log.d(TAG, "Audio format: " + audioFormat +
        " File name: " + name +
        " bitrate: " + cbrBitrate +
        " quality: " + vbrQuality);
    // The work is handed to the converter, and this activity neither waits for it nor finishes.
    ConvertManager.getInstance().getConverter().videoToAudio(this, uri, audioFormat, name, cbrBitrate, vbrQuality);
  }

  /**
   * Returns the trimmed text, or "" only when nameEdit was never bound.
   */
  private String getFileName() {
    if (nameEdit != null) {
      return nameEdit.getText().toString().trim();
    }
    return "";
  }


  /**
   * Any non-empty METADATA_KEY_HAS_AUDIO value counts as audio. A failing setDataSource or
   * extraction is caught and reported as no audio, and the retriever is released in every case.
   */
  private boolean hasAudioTrack(Context context, Uri uri) {
    boolean hasAudioTrack = false;
    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
    try {
      mediaMetadataRetriever.setDataSource(context, uri);
      String hasAudio = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);

      if (!TextUtils.isEmpty(hasAudio)) {
        hasAudioTrack = true;
        Log.d(TAG, "has audio");
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        mediaMetadataRetriever.release();
      } catch (IOException ignored) {
        // release() declares IOException since SDK 33; nothing is left to free then.
      }
    }
    return hasAudioTrack;
  }

}
