/*
 * Samples colours at fixed points instead of comparing whole images. frameColour adds the frame
 * number to R.drawable.main00, so it relies on the frame drawables having consecutive ids.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import org.robolectric.RuntimeEnvironment;

/** Reads a 1080x1920 wallpaper surface: frame rectangle (0,339)-(1080,1581), overlay at y 216 to 427, tile above. */
final class Pixels
{
	/**
	 * Above the overlay band, so this row shows only the tile or the system wallpaper.
	 */
	static final int TILE_ROW = 200;

	static int pixel(int drawable, int x, int y)
	{
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(x, y);
	}

	static int frameColour(int frame)
	{
		return pixel(R.drawable.main00 + frame, 315, 362);
	}

	static int signupColour()
	{
		return pixel(R.drawable.signup, 5, 5);
	}

	static int frame(Bitmap surface)
	{
		return surface.getPixel(540, 960);
	}

	static int overlay(Bitmap surface)
	{
		return surface.getPixel(5, 220);
	}

	/** The x of the first pixel on the tile row that has the colour of the tile's disc. */
	static int tileEdge(Bitmap surface)
	{
		int disc = pixel(R.drawable.back, 240, 250);
		for(int x = 0; x < surface.getWidth(); x++)
		{
			if(surface.getPixel(x, TILE_ROW) == disc) return x;
		}
		// -1 when the disc colour is not on the row, as when the tile is not drawn.
		return -1;
	}
}
