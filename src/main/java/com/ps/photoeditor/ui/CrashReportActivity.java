/*
 * Crash screen for the CustomActivityOnCrash library. It reads the crash config from the launching
 * intent, sets the button to restart or to close the app, and, when details are enabled, lets the
 * user view, copy or email the error details. ShowDetailsClickListener and its dialog listeners
 * call back into copyToClipboard and sendErrorReport here.
 */
package com.ps.photoeditor.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.ps.photoeditor.R;

import androidx.annotation.Nullable;

import androidx.core.content.res.ResourcesCompat;

import java.util.Locale;

import app.utils.AppUtils;

public class CrashReportActivity extends BaseActivity
{

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_crash_report);

		Button btnRestart = (Button) findViewById(R.id.customactivityoncrash_error_activity_restart_button);
		final CaocConfig config = CustomActivityOnCrash.getConfigFromIntent(getIntent());
		// Without a config none of the buttons can be set up, so the screen closes before any
		// listener is set.
		if (config == null)
		{
			// No crash config in the intent, nothing to show
			finish();
			return;
		}
		// Restarting needs both the flag and a target class; if either is missing, the button
		// closes the app instead.
		if (config.isShowRestartButton() && config.getRestartActivityClass() != null)
		{
			// The button restarts the app
			btnRestart.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CustomActivityOnCrash.restartApplication(CrashReportActivity.this, config);
				}
			});
		}
		else
		{
			// The button closes the app
			btnRestart.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CustomActivityOnCrash.closeApplication(CrashReportActivity.this, config);
				}
			});
		}

		Button btnMoreInfo = (Button) findViewById(R.id.customactivityoncrash_error_activity_more_info_button);
		Button btnSend = (Button) findViewById(R.id.customactivityoncrash_error_activity_send_button);
		// The support email and the full details text are read once here, then shared by the
		// more-info dialog and the send button.
		if (config.isShowErrorDetails())
		{
			final String email = getString(R.string.support_email);
			final String details = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());

			btnMoreInfo.setOnClickListener(new ShowDetailsClickListener(this, details, email));

			btnSend.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					sendErrorReport(email, details);
				}
			});
		}
		else
		{
			// Only the more-info button is hidden; the send button stays visible and gets no
			// listener here.
			btnMoreInfo.setVisibility(View.GONE);
		}

		// Show the configured error image, if any
		Integer defaultErrorActivityDrawableId = config.getErrorDrawable();
		ImageView defaultErrorImageView = (ImageView) findViewById(R.id.customactivityoncrash_error_activity_image);
		// A null drawable id keeps whatever image the layout defines.
		if (defaultErrorActivityDrawableId != null)
		{
			Drawable errorImageDrawable = ResourcesCompat.getDrawable(getResources(), defaultErrorActivityDrawableId, getTheme());
			defaultErrorImageView.setImageDrawable(errorImageDrawable);
		}
	}

	/**
	 * Overrides the base hook with an empty body, so the base setup it would run is skipped on
	 * this screen.
	 */
	@Override
	public void applyCommonSetup()
	{

	}

	/**
	 * Copies the details as plain text. If the clipboard service is unavailable, nothing is copied
	 * and no toast appears.
	 */
	public void copyToClipboard(String details)
	{
		ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

		if (clipboardManager != null)
		{
			ClipData clipData = ClipData.newPlainText(getString(R.string.customactivityoncrash_error_activity_error_details_clipboard_label), details);
			clipboardManager.setPrimaryClip(clipData);
			Toast.makeText(this, R.string.message_copied_to_clipboard, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the mail subject from the app name, version name, version code and title, e.g.
	 * "App(1.2_12) Details", and sends the details as the body.
	 */
	public void sendErrorReport(String email, String details)
	{
		String appName = getString(R.string.app_name);
		String title = getString(R.string.crash_report_error_details);
		String appVersion = AppUtils.getVersionName(this);
		long versionCode = AppUtils.getVersionCode(this);

		AppUtils.sendEmail(this, email, String.format(Locale.getDefault(), "%s(%s_%d) %s", appName, appVersion, versionCode, title), details);
	}

}
