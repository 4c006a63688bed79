/*
 * Handles the answer to the spend request sent by PurchaseStartReceiver. Values 1, 2, 3 and 6 are
 * echoed back with wait_data 1. Values 1 and 3 both store is_full but show different texts, and 1
 * also lowers the balance shown. Values 2 and 6 end in an error, as every other value does. All
 * paths dismiss the spinner and clear purchaseInProgress before showing their dialog.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

final class PurchaseResultReceiver extends BroadcastReceiver{
	final FullVersionSettings settings;			
	
	PurchaseResultReceiver(FullVersionSettings settings){
		this.settings=settings;
	}

	@Override
	public final void onReceive(Context context,	Intent intent){
		try{
			// A null result bundle throws on getInt and ends in the outer catch's error dialog.
			Bundle data=getResultExtras(false);
			int waitData=data.getInt("wait_data",0);	
			if(waitData==1||waitData==2||waitData==3||waitData==6){//購入完了
				//リクエストをこちらから返す
				Intent pIntent=new Intent("com.synoria.DMFPoints.pr");
				pIntent.setPackage("com.synoria.DMFPoints");
				pIntent.putExtra("wait_data",1);
				// Sent before branching, so the error cases 2 and 6 are acknowledged as well.
				settings.sendBroadcast(pIntent);				
				// Value 3 stores is_full, shows dialog_purchased_text and leaves the points
				// summary alone.
				if(waitData==3){
					SharedPreferences.Editor editor=settings.settingsPrefs.edit();
					editor.putBoolean("is_full", true);
					editor.commit();	
					
					//OKダイアログ
					try{
						if(settings.progressDialog.isShowing()){//進行中に終了しそうな場合はキャンセル
							settings.progressDialog.dismiss();
							settings.purchaseInProgress=false;						
						}
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(settings);		
						alertDialogBuilder.setMessage(settings.getResources().getString(R.string.dialog_purchased_text));
						alertDialogBuilder.setPositiveButton("OK",new ErrorDialogListener(settings))
						.setCancelable(true)
						.show();
					}catch(Exception e){
					}
					
				}else if(waitData==1){//完了
					// Same write as the value 3 branch; only the message and the summary refresh
					// differ.
					SharedPreferences.Editor editor=settings.settingsPrefs.edit();
					editor.putBoolean("is_full", true);
					editor.commit();	
												
					//OKダイアログ
					try{
						if(settings.progressDialog.isShowing()){//進行中に終了しそうな場合はキャンセル
							settings.progressDialog.dismiss();
							settings.purchaseInProgress=false;						
						}
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(settings);		
						alertDialogBuilder.setMessage(settings.getResources().getString(R.string.dialog_purchase_text));
						alertDialogBuilder.setPositiveButton("OK",new ErrorDialogListener(settings))
						.setCancelable(true)
						.show();
					}catch(Exception e){
					}
					
					//ポイント再設定				
					try{
						// Subtracts 100 from the balance read in onResume without changing
						// settings.points. With 250 points, the entry shows 150 until onResume
						// reads the balance again.
						settings.getPreferenceScreen().findPreference("get_points_key").setSummary((settings.points-100)+" "+settings.getResources().getString(R.string.points_text));	
					}catch(Exception e){						
					}
					
				}else{
					// Reached for values 2 and 6.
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
			}else{
				// Any value outside 1, 2, 3 and 6, including 0, is treated as an error.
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
			// Catches a null bundle or a failed echo broadcast.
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
			}catch(Exception ee){
			}
		}
	}
}
