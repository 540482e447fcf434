package com.yalantis.ucrop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/** Crop, as MainActivity starts it: a picture in, a JPEG written and returned under REQUEST_CROP. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UCropTest {

    private Intent startCrop(Activity host, Uri source, Uri destination) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarTitle("Crop");
        UCrop.of(source, destination).withOptions(options).start(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, started.requestCode);
        return started.intent;
    }

    @Test
    public void cropWritesTheImageAndReturnsItsUri() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File source = new File(host.getCacheDir(), "photo.png");
        Bitmap picture = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File output = new File(host.getCacheDir(), "crop/Crop_1.jpg");

        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class,
                startCrop(host, Uri.fromFile(source), Uri.fromFile(output))).setup().get();
        ViewGroup toolbar = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        toolbar = (ViewGroup) toolbar.getChildAt(0);
        assertEquals("Crop", ((TextView) toolbar.getChildAt(0)).getText().toString());
        toolbar.getChildAt(1).performClick();
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri result = UCrop.getOutput(shadowOf(crop).getResultIntent());
        assertEquals(Uri.fromFile(output), result);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(output)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals(120, bounds.outWidth);
        assertEquals(80, bounds.outHeight);
        assertEquals("image/jpeg", bounds.outMimeType);
    }

    @Test
    public void anUnreadableSourceReturnsAnError() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Uri missing = Uri.fromFile(new File(host.getCacheDir(), "missing.jpg"));

        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class,
                startCrop(host, missing, Uri.fromFile(new File(host.getCacheDir(), "out.jpg")))).setup().get();

        assertTrue(crop.isFinishing());
        assertEquals(UCrop.RESULT_ERROR, shadowOf(crop).getResultCode());
        assertTrue(UCrop.getError(shadowOf(crop).getResultIntent()) != null);
    }
}
