package com.ps.photoeditor.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the Java screens: the action bar with its up arrow, which closes the screen.
 */
public abstract class BaseActivity extends AppCompatActivity
{
	/**
	 * The progress dialog of the work last started from this screen. It belongs to this screen's
	 * window, so it is closed in onDestroy when the screen goes (a rotation) before the work ends.
	 */
	public Dialog workDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		applyCommonSetup();
	}

	/**
	 * Setup that every screen gets unless it overrides this: the up arrow on the action bar.
	 */
	public void applyCommonSetup()
	{
		setupActionBar();
	}

	/**
	 * Shows the title and the up arrow on the support action bar, where the screen has one.
	 */
	public void setupActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		if (workDialog != null)
		{
			workDialog.dismiss();
		}
		super.onDestroy();
	}
}
