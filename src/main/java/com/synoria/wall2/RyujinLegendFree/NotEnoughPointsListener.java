/*
 * OK handler for the not-enough-points dialog; its empty body leaves the dialog's own dismissal as
 * the only effect.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;

final class NotEnoughPointsListener implements DialogInterface.OnClickListener{
	final FullVersionSettings settings;
		
	NotEnoughPointsListener(FullVersionSettings settings){
		this.settings=settings;
	}
		
	@Override
	public final void onClick(DialogInterface dialog, int which) {
			
	}
	
}
