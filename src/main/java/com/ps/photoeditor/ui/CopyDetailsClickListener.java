/*
 * Dialog button handler that copies the error details held by the shared ShowDetailsClickListener
 * to the clipboard, through that listener's crash-report activity.
 */
package com.ps.photoeditor.ui;

import android.content.DialogInterface;

public class CopyDetailsClickListener implements DialogInterface.OnClickListener
{

	public final ShowDetailsClickListener showDetailsListener;

	public CopyDetailsClickListener(ShowDetailsClickListener showDetailsListener)
	{
		this.showDetailsListener = showDetailsListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		showDetailsListener.activity.copyToClipboard(showDetailsListener.details);
	}
}
