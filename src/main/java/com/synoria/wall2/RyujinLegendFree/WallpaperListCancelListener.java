package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;

final class WallpaperListCancelListener implements DialogInterface.OnCancelListener{
	final OpenLiveWallpaperList list;	
	
	WallpaperListCancelListener(OpenLiveWallpaperList _OpenLiveWallpaperList ){
		list=_OpenLiveWallpaperList ;
	}	
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		list.finish();		
	}
}
