/*
 * A screen that only sets its layout. start puts a source MediaInfo and a destination uri into the
 * intent under "src" and "dest" and opens it.
 */
package com.ps.photoeditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorretec.media.MediaInfo;
import com.ps.photoeditor.R;

import androidx.annotation.Nullable;

public class PhotoFormatConvertResultActivity extends BaseActivity
{
    public static final String SRC_EXTRA = "src";
    public static final String DEST_EXTRA = "dest";

    /**
     * Any exception while building or starting the intent is printed and swallowed, so the caller
     * gets no sign that the screen did not open.
     */
    public static void start(Activity activity, MediaInfo src, Uri dest)
    {
        try
        {
            Intent intent = new Intent(activity, PhotoFormatConvertResultActivity.class);
            intent.putExtra(SRC_EXTRA, src);
            intent.putExtra(DEST_EXTRA, dest);
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_format_convert_result);
    }
}
