package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;

final class DrawDialogCancelListener implements DialogInterface.OnCancelListener{
	final DrawDialog drawDialog;	
	
	DrawDialogCancelListener(DrawDialog _DrawActivity){
		drawDialog=_DrawActivity;
	}	
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		drawDialog.finish();		
	}
}
