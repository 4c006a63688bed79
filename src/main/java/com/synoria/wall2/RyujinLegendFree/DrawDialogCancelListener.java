/*
 * Finishes the owning DrawDialog when its dialog is cancelled, for example by the back key, so no
 * empty activity stays behind.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;

final class DrawDialogCancelListener implements DialogInterface.OnCancelListener{
	final DrawDialog drawDialog;	
	
	DrawDialogCancelListener(DrawDialog drawDialog){
		this.drawDialog=drawDialog;
	}	
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		drawDialog.finish();		
	}
}
