/*
 * When clicked, opens a dialog showing the crash details. The send and copy button listeners it
 * creates read back its activity, details and email, so these fields must stay set.
 */
package com.ps.photoeditor.ui;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ps.photoeditor.R;

public class ShowDetailsClickListener implements View.OnClickListener
{

	public final CrashReportActivity activity;
	public final String details, email;


	public ShowDetailsClickListener(CrashReportActivity activity, String details, String email) {
		this.activity = activity;
		this.details = details;
		this.email = email;
	}

	@Override
	public void onClick(View v) {
		// findViewById runs on the dialog returned by show(), because the message view exists only
		// once the dialog is shown.
		TextView tv = (TextView) new AlertDialog.Builder(activity)
			.setTitle(R.string.crash_report_error_details)
			.setMessage(details)
			.setNegativeButton(R.string.close, null)
			.setPositiveButton(R.string.crash_report_send_log, new SendReportClickListener(this))
			.setNeutralButton(R.string.copy, new CopyDetailsClickListener(this))
			.show()
			.findViewById(android.R.id.message);

		// Use the smaller text size for the error details
		if (tv != null) {
			// The dimension is already in pixels, so COMPLEX_UNIT_PX applies it without scaling it
			// again by density.
			Resources res = activity.getResources();
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				res.getDimension(R.dimen.customactivityoncrash_error_activity_error_details_text_size));
		}
	}
}
