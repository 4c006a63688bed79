/*
 * Shows a trial notice in a dialog over an otherwise empty activity. Every way out of the dialog
 * finishes the activity, and the positive button first opens a store details page.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class DrawDialog extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(getResources().getString(R.string.trial_title));
		builder.setMessage(getResources().getString(R.string.trial_text));
		
		builder.setPositiveButton(getResources().getString(R.string.trial_ok),new DrawDialogMarketListener(this));
		builder.setNegativeButton(getResources().getString(R.string.trial_cancel),new DrawDialogCloseListener(this));
		builder.setOnCancelListener(new DrawDialogCancelListener(this));
		
		// The back key cancels the dialog, which fires DrawDialogCancelListener and so still
		// finishes the activity.
		builder.setCancelable(true);
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
