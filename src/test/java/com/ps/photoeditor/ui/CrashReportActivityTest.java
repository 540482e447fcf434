/*
 * Starts the crash screen with the extras CustomActivityOnCrash passes it. The tests check that
 * the details dialog shows the stack trace, that its copy button puts the trace on the clipboard,
 * and that the screen finishes when started with no config.
 */
package com.ps.photoeditor.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.ps.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashReportActivityTest
{
	/**
	 * A short trace; the tests only check that it is contained, since the dialog and clipboard may
	 * hold more text.
	 */
	private static final String TRACE = "java.lang.IllegalStateException: boom\n\tat a.b.C.d(C.java:1)";

	private static CrashReportActivity startAfterCrash()
	{
		// The extras that CustomActivityOnCrash hands its crash screen
		Intent intent = new Intent()
			.putExtra("cat.ereza.customactivityoncrash.EXTRA_CONFIG", CaocConfig.Builder.create().get())
			.putExtra("cat.ereza.customactivityoncrash.EXTRA_STACK_TRACE", TRACE);
		return Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();
	}

	/**
	 * Idles so the dialog opened by the click is shown before the latest dialog is read.
	 */
	private static AlertDialog openDetails(CrashReportActivity activity)
	{
		activity.findViewById(R.id.customactivityoncrash_error_activity_more_info_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void detailsButtonShowsTheErrorDetails()
	{
		AlertDialog dialog = openDetails(startAfterCrash());

		assertTrue(dialog.isShowing());
		TextView message = dialog.findViewById(android.R.id.message);
		assertTrue(message.getText().toString().contains(TRACE));
	}

	@Test
	public void copyButtonPutsTheDetailsOnTheClipboard()
	{
		CrashReportActivity activity = startAfterCrash();
		AlertDialog dialog = openDetails(activity);

		// The neutral button is the one that copies.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
		assertTrue(copied.contains(TRACE));
	}

	@Test
	public void closesWithoutACrashConfig()
	{
		// Started without extras, and so without a config, the screen finishes at once.
		CrashReportActivity activity = Robolectric.buildActivity(CrashReportActivity.class).setup().get();

		assertTrue(activity.isFinishing());
	}
}
