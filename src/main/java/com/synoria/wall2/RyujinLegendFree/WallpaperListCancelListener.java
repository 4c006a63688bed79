/*
 * Finishes OpenLiveWallpaperList when its fallback dialog is cancelled, so the launcher activity
 * never stays open and empty.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;

final class WallpaperListCancelListener implements DialogInterface.OnCancelListener{
	final OpenLiveWallpaperList list;	
	
	WallpaperListCancelListener(OpenLiveWallpaperList list){
		this.list=list;
	}	
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		list.finish();		
	}
}
