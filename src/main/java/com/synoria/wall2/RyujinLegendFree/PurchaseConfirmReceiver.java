/*
 * Handles the result of the purchased-check broadcast started in PointsCheckReceiver. Any nonzero
 * wait_data is first echoed back with wait_data 1. After that, 3 stores is_full and shows
 * dialog_conf_text, 5 or 6 shows an error, other nonzero values show dialog_not_text, and 0 shows
 * an error. Every branch dismisses the spinner and clears purchaseInProgress before showing its
 * dialog.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

final class PurchaseConfirmReceiver extends BroadcastReceiver{
	final FullVersionSettings settings;			
	
	PurchaseConfirmReceiver(FullVersionSettings settings){
		this.settings=settings;
	}

	@Override
	public final void onReceive(Context context,	Intent intent){
		try{
			// A null bundle makes getInt throw, which lands in the outer catch and the generic
			// error dialog rather than a store page.
			Bundle data=getResultExtras(false);
			int conData=data.getInt("wait_data",0);	
			if(conData!=0){			
				//リクエストをこちらから返す
				Intent cIntent=new Intent("com.synoria.DMFPoints.pr");
				cIntent.setPackage("com.synoria.DMFPoints");
				cIntent.putExtra("wait_data",1);
				// A plain broadcast, not ordered, so no result comes back. It is sent before the
				// value is examined, so every nonzero result gets it.
				settings.sendBroadcast(cIntent);
				
				if(conData==3){		
					SharedPreferences.Editor editor=settings.settingsPrefs.edit();
					editor.putBoolean("is_full", true);
					// commit writes synchronously, so WallpaperSettings sees is_full the next time
					// it is created and leaves out settings_full.
					editor.commit();							
										
					//OKダイアログ					
					try{
						if(settings.progressDialog.isShowing()){//進行中に終了しそうな場合はキャンセル
							settings.progressDialog.dismiss();
							settings.purchaseInProgress=false;						
						}
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(settings);		
						alertDialogBuilder.setMessage(settings.getResources().getString(R.string.dialog_conf_text));
						alertDialogBuilder.setPositiveButton("OK",new ErrorDialogListener(settings))
						.setCancelable(true)
						.show();
					}catch(Exception e){
					}					
				}else if(conData==5||conData==6){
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
				}else{
					//エラーダイアログ
					try{
						// Nonzero values other than 3, 5 and 6 land here, for example 1 or 2.
						if(settings.progressDialog.isShowing()){//進行中に終了しそうな場合はキャンセル
							settings.progressDialog.dismiss();
							settings.purchaseInProgress=false;						
						}
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(settings);		
						alertDialogBuilder.setMessage(settings.getResources().getString(R.string.dialog_not_text));
						alertDialogBuilder.setPositiveButton("OK",new ErrorDialogListener(settings))
						.setCancelable(true)
						.show();
					}catch(Exception e){
					}						
				}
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
			// Reached when the bundle is null or the echo broadcast throws; the dialog shown
			// matches the zero case.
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
