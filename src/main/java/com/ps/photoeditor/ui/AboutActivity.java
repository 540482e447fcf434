/*
 * Shows the about screen with its title from resources and a version line made from the localized
 * label and the app's version name.
 */
package com.ps.photoeditor.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.ps.photoeditor.R;

import androidx.annotation.Nullable;

import java.util.Locale;

import app.utils.AppUtils;

public class AboutActivity extends BaseActivity
{

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about);
		setTitle(R.string.about);

		TextView tvVersion = (TextView) findViewById(R.id.version);
		String version = AppUtils.getVersionName(this);
		// The label and the version are joined with one space in the default locale, e.g. "Version
		// 1.2".
		tvVersion.setText(String.format(Locale.getDefault(), "%s %s", getString(R.string.version), version));
	}

}
