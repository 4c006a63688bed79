/*
 * Gives the system a new AnimatedWallpaperEngine, built with this service, each time it asks for
 * an engine.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.os.Handler;
import android.service.wallpaper.WallpaperService;

/**
 * The live wallpaper service that the system binds; its engine posts each frame to handler.
 */
public class Wall2RyujinLegendFree extends WallpaperService
{
	final Handler handler = new Handler();

	@Override
	public Engine onCreateEngine()
	{
		return new AnimatedWallpaperEngine(this);
	}
}
