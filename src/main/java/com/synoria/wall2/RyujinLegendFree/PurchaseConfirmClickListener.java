/*
 * OK handler for the purchase confirmation. It shows the spinner unless a flow is already in
 * progress, then sends an ordered broadcast with wait_data 1 whose result goes to
 * PurchaseStartReceiver. Any exception is swallowed.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;
import android.content.Intent;

final class PurchaseConfirmClickListener implements DialogInterface.OnClickListener{
	final FullVersionSettings settings;
		
	PurchaseConfirmClickListener(FullVersionSettings settings){
		this.settings=settings;
	}
		
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		try{
			if(!settings.purchaseInProgress&&!settings.progressDialog.isShowing()){
				settings.progressDialog.show();
				settings.purchaseInProgress=true;							
			}
			Intent pIntent=new Intent("com.synoria.DMFPoints.pr");
			pIntent.setPackage("com.synoria.DMFPoints");
			pIntent.putExtra("wait_data", 1);
			settings.sendOrderedBroadcast(pIntent,null,settings.purchaseStartReceiver,null,1,null,null);
		}catch(Exception e){
		}
	}
	
}
