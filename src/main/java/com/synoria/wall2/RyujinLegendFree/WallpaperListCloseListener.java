package com.synoria.wall2.RyujinLegendFree;

import android.content.DialogInterface;

final class WallpaperListCloseListener implements DialogInterface.OnClickListener{
	final OpenLiveWallpaperList list;	
	
	WallpaperListCloseListener(OpenLiveWallpaperList _OpenLiveWallpaperList ){
		list=_OpenLiveWallpaperList ;
	}
	
	@Override
	public final void onClick(DialogInterface dialog,int which){
		list.finish();
	}
	
}
