/*
 * Reuses the trim screen to export the selected time range as a GIF instead of a video, and
 * relabels its button as save.
 */
package com.media.ui;

import androidx.annotation.Nullable;

import android.os.Bundle;

import core.convert.base.ConvertManager;
import core.convert.base.trim.TrimParams;

import com.media.ui.trim.VideoTrimActivity;

public class VideoToGifActivity extends VideoTrimActivity {

  @Override
  public void exportVideo() {
    TrimParams params = getTrimParams();
    long[] range = getTrimTimes();
    // range[0] and range[1] are the chosen start and end, passed straight to videoToGif.
    ConvertManager.getInstance().getConverter().videoToGif(this, videoUri, params, range[0], range[1]);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without a "uri" extra the trim screen has finished and set up no button.
    if (nextButton != null) {
      nextButton.setText(R.string.save);
    }
  }

}
