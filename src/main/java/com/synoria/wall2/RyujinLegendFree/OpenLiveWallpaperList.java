/*
 * Launcher that opens the system live wallpaper picker, tells the user by toast to choose this
 * app's wallpaper, then finishes. It tries the list activity first and then the single picker
 * activity, each by explicit class name. If both launches throw, a dialog carries the same
 * instruction and its listeners finish the activity.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class OpenLiveWallpaperList extends Activity{
	/**
	 * The message is app_chooseF, app_name and app_chooseB joined without spaces. Finishing here
	 * means the activity ends right after the picker opens.
	 */
	private void showToastAndFinish(){
		Toast.makeText(this, this.getResources().getString(R.string.app_chooseF)+this.getResources().getString(R.string.app_name)+this.getResources().getString(R.string.app_chooseB), Toast.LENGTH_LONG).show();
		finish();		
	}	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			Intent intent = new Intent();
			intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperListActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);	
			showToastAndFinish();
		}catch(Exception e){					
			try{
				Intent intent = new Intent();      
				intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperActivity"); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				showToastAndFinish();
			}catch(Exception ee){
				// Puts app_chooseP before the same text. Finishing is left to
				// WallpaperListCloseListener and WallpaperListCancelListener.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(this.getResources().getString(R.string.app_chooseP)+this.getResources().getString(R.string.app_chooseF)+this.getResources().getString(R.string.app_name)+this.getResources().getString(R.string.app_chooseB))
				.setPositiveButton("OK",new WallpaperListCloseListener(this))
				.setOnCancelListener(new WallpaperListCancelListener(this))
				.setCancelable(true)
				.show();
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		
	}
}
