/*
 * Dialog button handler that emails the error details to the support address, both read from the
 * shared ShowDetailsClickListener, through its activity's sendErrorReport.
 */
package com.ps.photoeditor.ui;

import android.content.DialogInterface;

public class SendReportClickListener implements DialogInterface.OnClickListener
{

	public final ShowDetailsClickListener showDetailsListener;

	public SendReportClickListener(ShowDetailsClickListener showDetailsListener)
	{
		this.showDetailsListener = showDetailsListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		showDetailsListener.activity.sendErrorReport(showDetailsListener.email, showDetailsListener.details);
	}
}
