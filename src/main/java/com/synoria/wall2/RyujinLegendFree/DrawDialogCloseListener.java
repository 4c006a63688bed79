/*
 * Negative-button handler that finishes the owning DrawDialog, closing the trial notice without
 * any other action.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;

final class DrawDialogCloseListener implements DialogInterface.OnClickListener{
	final DrawDialog drawDialog;	
	
	DrawDialogCloseListener(DrawDialog drawDialog){
		this.drawDialog=drawDialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which){
		drawDialog.finish();
	}
	
}
