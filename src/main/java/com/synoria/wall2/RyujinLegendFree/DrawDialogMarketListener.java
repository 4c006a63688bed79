/*
 * Positive-button handler for the trial notice: opens the store details page for the package named
 * in the URI, then finishes DrawDialog.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DrawDialogMarketListener implements DialogInterface.OnClickListener{
	final DrawDialog drawDialog;	
	
	DrawDialogMarketListener(DrawDialog drawDialog){
		this.drawDialog=drawDialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which){
		Uri uri = Uri.parse("market://details?id=com.synoria.wall2.RyujinLegend");     
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);     
		drawDialog.startActivity(intent);     
		// Finishing after startActivity leaves the store page in front and takes the empty host
		// activity off the back stack.
		drawDialog.finish();
	}
	
}
