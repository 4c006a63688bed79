/*
 * Runnable posted on the service handler that calls the engine's scheduleFrame, driving the
 * animation loop.
 */
package com.synoria.wall2.RyujinLegendFree;

final class EngineRedrawTask implements Runnable
{
	final AnimatedWallpaperEngine engine;
	
	EngineRedrawTask(AnimatedWallpaperEngine engineInstance)
	{
		engine = engineInstance;
	}
	
	@Override
	public final void run()
	{
		engine.scheduleFrame();
	}

}
