package com.ps.photoeditor;

import android.app.Application;

import app.admob.AdsManager;
import app.admob.CrashConfigurator;

/**
 * Start-up of the app's process: the crash screen's config and the ad click limits.
 */
public class PhotoApp extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		CrashConfigurator.configure();
		AdsManager.getInstance().init(this);
	}
}
