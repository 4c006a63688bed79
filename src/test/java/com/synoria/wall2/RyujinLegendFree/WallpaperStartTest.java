/*
 * Checks that frame i shows main(i mod 16), so frames 16 and 17 wrap to main00 and main01. It also
 * checks that the tile moves 4 pixels right per frame and that the signup overlay stays on top.
 */
package com.synoria.wall2.RyujinLegendFree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import host.ShadowWallpaperSurface;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: plays the system's part of showing the live wallpaper on a 1080x1920 surface, lets
 * frames run and writes what was drawn to target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStartTest
{
	@Test
	public void wallpaperLoopsSixteenFramesOverScrollingTile() throws Exception
	{
		Wall2RyujinLegendFree service = Robolectric.setupService(Wall2RyujinLegendFree.class);
		Bitmap surface = ShadowWallpaperSurface.show(service.onCreateEngine(), 1080, 1920);
		int firstEdge = Pixels.tileEdge(surface);
		for(int i = 0; i < 18; i++)
		{
			assertEquals("frame " + i, Pixels.frameColour(i % 16), Pixels.frame(surface));
			assertEquals(firstEdge + 4 * i, Pixels.tileEdge(surface));
			assertEquals(Pixels.signupColour(), Pixels.overlay(surface));
			// show() already drew frame 0, so 17 tasks give 18 frames and the saved image is the
			// last one.
			if(i < 17) shadowOf(Looper.getMainLooper()).runOneTask();
		}
		try(OutputStream out = new FileOutputStream("target/wallpaper.png"))
		{
			surface.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
