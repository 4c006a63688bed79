/*
 * Second step of a purchase: reads the result of the broadcast sent by
 * PurchaseConfirmClickListener. A wait_data of 0 leads to an ordered spend request whose answer
 * goes to PurchaseResultReceiver. Any other value shows an error and ends the flow.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

final class PurchaseStartReceiver extends BroadcastReceiver {
	final FullVersionSettings settings;			
	
	PurchaseStartReceiver(FullVersionSettings settings){
		this.settings=settings;
	}

	@Override
	public final void onReceive(Context context,	Intent intent){
		try{
			Bundle data=getResultExtras(false);
			int waitData=data.getInt("wait_data",0);	
			if(waitData==0){//購入処理
				
				Intent purIntent=new Intent("com.synoria.DMFPoints.pr");
				purIntent.setPackage("com.synoria.DMFPoints");
				// The amount is a literal 100, which matches pointsCost in FullVersionSettings
				// only while that field stays 100. package_data names this app to the points
				// package.
				purIntent.putExtra("spend_data", 100);
				purIntent.putExtra("package_data", settings.getPackageName());
				settings.sendOrderedBroadcast(purIntent,null,settings.purchaseResultReceiver,null,1,null,null);						
				
			}else{//エラー
				try{
					if(settings.progressDialog.isShowing()){//進行中に終了しそうな場合はキャンセル
						settings.progressDialog.dismiss();
						settings.purchaseInProgress=false;						
					}
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(settings);		
					alertDialogBuilder.setMessage("error");
					alertDialogBuilder.setPositiveButton("OK",new ErrorDialogListener(settings))
					.setCancelable(true)
					.show();
				}catch(Exception e){
				}
			}
		}catch(Exception e){
			// Reached when no result bundle came back. After clearing the spinner, it opens the
			// points package's store page, as PointsCheckReceiver does.
			if(settings.progressDialog.isShowing()){//進行中に終了しそうな場合はキャンセル
				settings.progressDialog.dismiss();
				settings.purchaseInProgress=false;						
			}
			Uri uri = Uri.parse("market://details?id=com.synoria.DMFPoints");     
			Intent purIntent = new Intent(Intent.ACTION_VIEW, uri);     
			settings.startActivity(purIntent);  
		}
	}
}
