/*
 * OK handler for the fallback dialog in OpenLiveWallpaperList; finishing the activity is its only
 * action.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;

final class WallpaperListCloseListener implements DialogInterface.OnClickListener{
	final OpenLiveWallpaperList list;	
	
	WallpaperListCloseListener(OpenLiveWallpaperList list){
		this.list=list;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which){
		list.finish();
	}
	
}
