/*
 * Drives one AnimatedWallpaperEngine through the system's calls by hand and reads what it drew on
 * a 1080x1920 bitmap. show() must run first in each test, since it creates both engine and
 * surface. Settings change by committing to the file the engine reads, and each commit is expected
 * to redraw at once. Looper tasks run one at a time, so each step is exactly one frame.
 */
package com.synoria.wall2.RyujinLegendFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import host.ShadowWallpaperSurface;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AnimatedWallpaperEngineTest
{
	private Application app;
	private SharedPreferences prefs;
	private AnimatedWallpaperEngine engine;
	private Bitmap surface;

	@Before
	public void setUp()
	{
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("com.synoria.wall2.RyujinLegendFree.settings", Context.MODE_PRIVATE);
	}

	private void show()
	{
		engine = (AnimatedWallpaperEngine)Robolectric.setupService(Wall2RyujinLegendFree.class).onCreateEngine();
		surface = ShadowWallpaperSurface.show(engine, 1080, 1920);
	}

	private void tap(int x, int y)
	{
		engine.onCommand(WallpaperManager.COMMAND_TAP, x, y, 0, null, false);
	}

	private String nextStartedUri()
	{
		// Takes the intent off Robolectric's record, so later calls see only later starts; null
		// when nothing was started.
		Intent started = shadowOf(app).getNextStartedActivity();
		return started == null ? null : started.getDataString();
	}

	@Test
	public void systemWallpaperReplacesTileWhileBackKeyIsOn() throws Exception
	{
		// Columns 0 to 999 are green and the rest blue, so the drawn offset shows as the x where
		// green turns blue.
		Bitmap wallpaper = Bitmap.createBitmap(2160, 1920, Bitmap.Config.ARGB_8888);
		wallpaper.eraseColor(Color.BLUE);
		int[] left = new int[1000 * 1920];
		Arrays.fill(left, Color.GREEN);
		wallpaper.setPixels(left, 0, 1000, 0, 0, 1000, 1920);
		WallpaperManager.getInstance(app).setBitmap(wallpaper);
		show();
		// xPixels -500 draws the image 500 pixels left: column 999, the last green one, lands on x
		// 499 and column 1000 on x 500.
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -500, 0);
		prefs.edit().putBoolean("back_key", true).commit();
		assertEquals(Color.GREEN, surface.getPixel(499, Pixels.TILE_ROW));
		assertEquals(Color.BLUE, surface.getPixel(500, Pixels.TILE_ROW));
		// With back_key on, no tile is drawn, so no pixel on the tile row has the disc colour.
		assertEquals(-1, Pixels.tileEdge(surface));
		prefs.edit().putBoolean("back_key", false).commit();
		assertNotEquals(-1, Pixels.tileEdge(surface));
	}

	@Test
	public void zoomAndPositionRedrawTheFrameAtOnce()
	{
		show();
		assertNotEquals(Pixels.frameColour(0), surface.getPixel(50, 960));
		// Each change draws the next frame at once: main01 twice the size reaches past the left
		// margin that the frame's shape leaves at zoom 50.
		prefs.edit().putInt("zoom_key", 100).commit();
		assertEquals(Pixels.frameColour(1), surface.getPixel(50, 960));
		prefs.edit().putInt("zoom_key", 50).commit();
		// xpos 25 moves main03 left by half the width, ypos 25 moves main05 up by half of what is
		// below the frame's top.
		prefs.edit().putInt("xpos_key", 25).commit();
		// Each commit drew the next frame: zoom 100 drew main01 and zoom 50 drew main02, so xpos
		// 25 draws main03.
		assertEquals(Pixels.frameColour(3), surface.getPixel(100, 960));
		assertNotEquals(Pixels.frameColour(3), Pixels.frame(surface));
		prefs.edit().putInt("xpos_key", 50).commit();
		// xpos 50 drew main04, so ypos 25 draws main05.
		prefs.edit().putInt("ypos_key", 25).commit();
		assertEquals(Pixels.frameColour(5), surface.getPixel(540, 100));
		assertNotEquals(Pixels.frameColour(5), Pixels.frame(surface));
	}

	@Test
	public void offsetChangeRedrawsShiftedWithoutAdvancing()
	{
		show();
		int edge = Pixels.tileEdge(surface);
		// An offset change draws at once, and the tile moves 100 pixels left with xPixels.
		engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -100, 0);
		assertEquals(edge - 100, Pixels.tileEdge(surface));
		assertEquals(Pixels.frameColour(1), Pixels.frame(surface));
		// The next posted frame scrolls the tile 4 pixels on from the shifted place.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(edge - 100 + 4, Pixels.tileEdge(surface));
		assertEquals(Pixels.frameColour(1), Pixels.frame(surface));
	}

	@Test
	public void recreatedSurfaceDrawsTileAgain()
	{
		show();
		engine.onVisibilityChanged(false);
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		surface = ShadowWallpaperSurface.show(engine, 1080, 1920);
		// The new surface gets the tile at once, before any frame task runs.
		int edge = Pixels.tileEdge(surface);
		assertNotEquals(-1, edge);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(edge + 4, Pixels.tileEdge(surface));
	}

	@Test
	public void tapOnOverlayOpensStorePageAndTapElsewhereNothing()
	{
		show();
		// y 1000 is below the overlay band, which runs from y 216 to 427, so nothing starts;
		// (1000, 300) is inside it.
		tap(540, 1000);
		assertNull(nextStartedUri());
		tap(1000, 300);
		assertEquals("market://details?id=com.synoria.wall2.RyujinLegend", nextStartedUri());
	}

	@Test
	@Config(qualifiers = "ja")
	public void japaneseOverlayRightThirdOpensAdLink()
	{
		show();
		// x 1000 is in the overlay's right third, which starts at x 720; x 100 is not, so it opens
		// the store page.
		tap(1000, 300);
		assertEquals("http://ad.applipromotion.com/v2h/wall?os=android&ak=YOUR_APP_KEY", nextStartedUri());
		tap(100, 300);
		assertEquals("market://details?id=com.synoria.wall2.RyujinLegend", nextStartedUri());
	}

	@Test
	public void fullVersionHidesOverlayWhenNextVisible()
	{
		show();
		prefs.edit().putBoolean("is_full", true).commit();
		// is_full takes effect the next time the engine is shown, so visibility is toggled after
		// the commit.
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertNotEquals(Pixels.signupColour(), Pixels.overlay(surface));
		tap(1000, 300);
		assertNull(nextStartedUri());
	}
}
