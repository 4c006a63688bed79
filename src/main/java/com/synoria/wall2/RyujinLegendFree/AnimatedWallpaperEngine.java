/*
 * Live wallpaper engine that animates a 16-frame sequence at about 8 frames per second over a
 * horizontally scrolling background, or over a copy of the system wallpaper, with an optional
 * tappable signup banner. Settings are read in the constructor and on every preference change.
 * onSurfaceChanged records the screen size and computes the frame rectangle, banner rectangle and
 * tile size, which drawFrame and onOffsetsChanged then share. Visibility starts and stops a
 * self-reposting loop on the service handler through EngineRedrawTask and scheduleFrame. Bitmaps
 * are recycled when replaced or when the surface is destroyed, and are reloaded when the surface
 * returns.
 */
package com.synoria.wall2.RyujinLegendFree;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

final class AnimatedWallpaperEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener
{
    final Wall2RyujinLegendFree service;

	private Resources appResources;
	private SharedPreferences prefs;
	
	private Bitmap frameBitmap; // Single frame from one of the animations
	/**
	 * Resource id of the frame being shown; it stays within the 16 ids starting at baseFrame.
	 */
	private int currentFrame;
	
	private int xPosition;
	private int yPosition;
	
	/**
	 * Margins of the frame rectangle inside the screen, set by computeLayout; they go negative
	 * when zoom exceeds 1.0, so the frame overflows the screen.
	 */
	private int offsetX;
	private int offsetY;
	
	private int shiftX;
	private int shiftY;
	
	private int tileWidth;
	private int tileHeight;
	
	private int xOffset;
	/**
	 * Scroll position of the background tile pair, kept at most tileWidth by wrapping.
	 */
	private int scrollOffset;
	
	private int screenWidth;
	private int screenHeight;
	
	private int extraBottom;
	
	/**
	 * zoom_key divided by 50, so the default of 50 gives 1.0.
	 */
	private double zoomFactor;
	
	private Paint fillPaint;
	
	private boolean useWallpaperBackground = false;
	private Bitmap backBitmap;
	
	private boolean showOverlay = false;
	private Bitmap overlayBitmap = null;
	private int[] overlaySize = new int[2];
	private int[] overlayPosition = new int[2];
	
	private int baseFrame = R.drawable.main00;
	
	public AnimatedWallpaperEngine(Wall2RyujinLegendFree wallpaper)
	{
		// Engine is an inner class of WallpaperService, so it must be built with the service as
		// its enclosing instance.
		wallpaper.super();
		service = wallpaper;
		screenWidth = 0;
		screenHeight = 0;
		shiftX = 0;
		shiftY = 0;
		scrollOffset = 0;
		xOffset = 0;
		fillPaint = new Paint();
		showOverlay = false;
		currentFrame = baseFrame;
		fillPaint.setColor(Color.BLACK);
		fillPaint.setStyle(Paint.Style.FILL);
		appResources = wallpaper.getResources();
		prefs = wallpaper.getSharedPreferences("com.synoria.wall2.RyujinLegendFree.settings", Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// Loads the settings and background now; screenWidth is still 0, so no layout or drawing
		// happens yet.
		onSharedPreferenceChanged(prefs, null);
		showOverlay = !prefs.getBoolean("is_full", false);
	}
	
	/**
	 * A single shared instance lets removeCallbacks cancel any pending redraw before a new one is
	 * posted.
	 */
	private final Runnable drawTask = new EngineRedrawTask(this);
	
	// Repeat every 120ms (8 FPS).
	final void scheduleFrame()
	{
		// Drawing time is subtracted from the delay to hold the period near 120ms, and removing
		// pending callbacks first keeps only one redraw chain alive.
		long timeDrawStart = System.currentTimeMillis();
        service.handler.removeCallbacks(drawTask);
        drawFrame();
        service.handler.postDelayed(drawTask, 120 - (System.currentTimeMillis() - timeDrawStart));
	}
	
	private void computeLayout(int width, int height)
	{
		// This is the height of the 630x725 frame scaled to the screen width, and it decides
		// whether width or height limits the fit. For example, 1080x1920 at zoom 1.0 gives 1242,
		// which fits, so offsetX is 0 and offsetY is (1920-1242)/2 = 339.
		offsetY = width * 725 / 630;
		if(offsetY < height)
        {
        	offsetX = (int)((width - width * zoomFactor) / 2.0d);
        	offsetY = (int)((height - offsetY * zoomFactor) / 2.0d);
        }
        else
        {
        	// When height limits the fit, the frame width is the height scaled by 630/725, and the
        	// leftover width is split between both sides.
        	offsetX = (int)((width - (height * 630 / 725) * zoomFactor) / 2.0d);
        	offsetY = (int)((height - height * zoomFactor) / 2.0d);
        }
		// This reads the screenWidth and screenHeight fields rather than the parameters, so those
		// fields must be set first. A positive shift moves the frame left or up.
		shiftX = (screenWidth - offsetX) * xPosition / 100;
		shiftY = (screenHeight - offsetY) * yPosition / 100;
	}
	
	// Redraw the background and then the frame
    private void drawFrame()
    {
        final SurfaceHolder holder = getSurfaceHolder();
        Canvas c = null;
        try
        {
            // lockCanvas can return null when the surface is unavailable, and then nothing is
            // drawn.
            c = holder.lockCanvas();
            if(c != null)
            {
            	if(useWallpaperBackground)
            	{
            		// The copied wallpaper is drawn unscaled and is moved only by the launcher
            		// scroll offset.
            		c.drawBitmap(backBitmap, xOffset, 0, null);
            	}
            	else
            	{
            		// Fill the canvas with black
            		c.drawRect(0, 0, screenWidth, screenHeight, fillPaint);
	            	// Draw the background twice at the current scrolling position
	            	// so that it loops horizontally, scrolling 4px per frame
	            	scrollOffset += 4;
	            	// Wrapping keeps the offset within one tile, and the second copy at
	            	// scrollOffset - tileWidth fills the gap on the left. With tileWidth 2160, an
	            	// offset of 2164 wraps to 4.
	            	if(scrollOffset > tileWidth) scrollOffset -= tileWidth;
	            	c.drawBitmap(backBitmap, new Rect(0, 0, 960, 500), new Rect(scrollOffset + xOffset , 0, scrollOffset + tileWidth + xOffset, tileHeight), null);
	            	c.drawBitmap(backBitmap, new Rect(0, 0, 960, 500), new Rect(scrollOffset - tileWidth + xOffset, 0, scrollOffset + xOffset, tileHeight), null);
            	}
            	// Draw the current frame in the frame buffer (may be slightly off-screen)
            	c.drawBitmap(frameBitmap, new Rect(0, 0, 630, 725), new Rect(offsetX - shiftX, offsetY - shiftY, screenWidth - offsetX - shiftX, screenHeight - offsetY - extraBottom - shiftY), null);
            	// Draw the promo signup overlay
            	if(showOverlay) c.drawBitmap(overlayBitmap, new Rect(0, 0, 480, 94), new Rect(overlayPosition[0], overlayPosition[1], overlayPosition[0] + overlaySize[0], overlayPosition[1] + overlaySize[1]), null);
            	// Recycle previous bitmap and get next one
            	frameBitmap.recycle();
            	// This steps through the 16 ids from baseFrame, going from baseFrame + 15 back to
            	// baseFrame. The decode that follows readies the frame for the next tick.
            	currentFrame = ((currentFrame + 1 - baseFrame) % 16) + baseFrame;
            	frameBitmap = BitmapFactory.decodeResource(appResources, currentFrame, null);
        		c.drawBitmap(frameBitmap, new Rect(0, 0, 1, 1), new Rect(0, 0, 1, 1), null);
            }
        }
		catch(Exception e) {}
        finally
        {
            // Posting in finally releases the locked canvas even when drawing throws.
            if(c != null) holder.unlockCanvasAndPost(c);
        }
    }
    
    // Handle a tap on the signup overlay
	@Override
	public final Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested)
	{
		// The hit box is the banner widened by 10px left, right and below and by 40px above, and
		// it only counts while the banner is shown.
		if(action.equals(WallpaperManager.COMMAND_TAP) && x >= overlayPosition[0] - 10 && x <= overlayPosition[0] + overlaySize[0] + 10 && y >= overlayPosition[1] - 40 && y <= overlayPosition[1] + overlaySize[1] + 10 && showOverlay)
        {
        	Intent intent = null;
        	// When lan_text is "0", a tap on the right third of the banner opens a web link. Any
        	// other hit opens a market details page.
        	if(appResources.getString(R.string.lan_text).equals("0") && x >= overlaySize[0] * 0.66 + overlayPosition[0])
        	{
        		Uri adLink = Uri.parse("http://ad.applipromotion.com/v2h/wall?os=android&ak=YOUR_APP_KEY");
   			 	intent = new Intent(Intent.ACTION_VIEW, adLink);
   			 	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
   			 	service.startActivity(intent);
        	}
        	else
        	{
		   		try
		   		{
		   			 Uri adLink = Uri.parse("market://details?id=com.synoria.wall2.RyujinLegend");
		   			 intent = new Intent(Intent.ACTION_VIEW, adLink);
		   			 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   			 service.startActivity(intent);
		   		}
		   		catch(Exception e) {}
        	}
        }
		// The command always goes on to the superclass, hit or not.
		return super.onCommand(action, x, y, z, extras, resultRequested);
	}

	@Override
	public final void onCreate(SurfaceHolder surfaceHolder)
	{
		super.onCreate(surfaceHolder);
		// Touch events are off, so taps arrive only through onCommand.
		setTouchEventsEnabled(false);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	// Redraw the background first, then the frame.
	@Override
	public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset)
	{
		super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		// This sets the field, since the float parameter of the same name is unused here.
		this.xOffset = xPixelOffset;
		// Redraws the current state at the new offset without advancing scrollOffset or the frame,
		// so page scrolling does not speed up the animation.
		final SurfaceHolder holder = getSurfaceHolder();
        Canvas c = null;
        try
        {
            c = holder.lockCanvas();
            if(c != null)
            {
            	if(useWallpaperBackground)
            	{
            		c.drawBitmap(backBitmap, this.xOffset, 0, null);
            	}
            	else
            	{
            		c.drawRect(0, 0, screenWidth, screenHeight, fillPaint);
            		c.drawBitmap(backBitmap, new Rect(0, 0, 960, 500), new Rect(scrollOffset + this.xOffset , 0, scrollOffset + tileWidth + this.xOffset, tileHeight), null);
            		c.drawBitmap(backBitmap, new Rect(0, 0, 960, 500), new Rect(scrollOffset - tileWidth + this.xOffset, 0, scrollOffset + this.xOffset, tileHeight), null);
            	}
            	c.drawBitmap(frameBitmap, new Rect(0, 0, 630, 725), new Rect(offsetX - shiftX, offsetY - shiftY, screenWidth - offsetX - shiftX, screenHeight - offsetY - extraBottom - shiftY), null);
            	if(showOverlay) c.drawBitmap(overlayBitmap, new Rect(0, 0, 480, 94), new Rect(overlayPosition[0], overlayPosition[1], overlayPosition[0] + overlaySize[0], overlayPosition[1] + overlaySize[1]), null);
            }
        }
		catch(Exception e) {}
        finally
        {
            if(c != null) holder.unlockCanvasAndPost(c);
        }
	}
	
	// A preference change reloads the background and, once the size is known, redraws
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
	{
		// Reads through the prefs field and ignores key, so any change reloads every setting and
		// the background.
		useWallpaperBackground = prefs.getBoolean("back_key", false);
		if(backBitmap != null) backBitmap.recycle();
		// The system wallpaper is copied into a mutable ARGB_8888 bitmap, so recycling it later
		// leaves the system's own drawable alone.
		if(useWallpaperBackground) backBitmap = ((BitmapDrawable)service.getWallpaper()).getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		else backBitmap = BitmapFactory.decodeResource(appResources, R.drawable.back);
		zoomFactor = prefs.getInt("zoom_key", 50) / 50.0d;
		// An xpos_key of 50 gives 0, 25 gives 50 and 75 gives -50; the sign sets which way
		// computeLayout shifts the frame.
		xPosition = (50 - prefs.getInt("xpos_key", 50)) * 2;
		yPosition = (50 - prefs.getInt("ypos_key", 50)) * 2;
		// screenWidth stays 0 until the first onSurfaceChanged, so earlier calls only load
		// settings.
		if(screenWidth != 0)
		{
			computeLayout(screenWidth, screenHeight);
			drawFrame();
		}
	}

	// Compute various parameters
	@Override
	public final void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.onSurfaceChanged(holder, format, width, height);
		// Get initial frame
		frameBitmap = BitmapFactory.decodeResource(appResources, currentFrame);
		// Compute overlay graphic size and position
		if(width < height)
		{
			// Portrait
			overlaySize[0] = width;
			// The factor 0.19583 keeps the 480x94 banner's aspect ratio. A 1080-wide portrait
			// screen gives a 1080x211 banner placed 216px from the top.
			overlaySize[1] = (int)(width * 0.19583F);
			overlayPosition[0] = 0;
			overlayPosition[1] = (int)(width * 0.20F);
		}
		else
		{
			// Landscape
			overlaySize[0] = height;
			overlaySize[1] = (int)(height * 0.19583F);
			// In landscape the banner is as wide as the screen height and is centred horizontally.
			overlayPosition[0] = (width - height) / 2;
			overlayPosition[1] = (int)(height * 0.2F);
		}
		// These are set before computeLayout, which reads them.
		screenWidth = width;
		screenHeight = height;
		computeLayout(width, height);
		// Tile width is twice the shorter screen side
		if(width > height) this.tileWidth = 2 * height;
		else this.tileWidth = 2 * width;
		// This keeps the background's 960x500 aspect, so a shorter side of 1080 gives 2160x1125
		// tiles.
		this.tileHeight = 500 * tileWidth / 960;
		// onSurfaceDestroyed releases the background, so a recreated surface reloads it and draws.
		if(backBitmap == null) onSharedPreferenceChanged(prefs, null);
	}

	// Preload the promo overlay graphic
	@Override
	public final void onSurfaceCreated(SurfaceHolder holder)
	{
		super.onSurfaceCreated(holder);
		// The banner is loaded here so that both drawing paths have it once the surface exists.
		overlayBitmap = BitmapFactory.decodeResource(appResources, R.drawable.signup);
	}

	@Override
	public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder)
	{
		super.onSurfaceDestroyed(surfaceHolder);
		// Both bitmaps are recycled and cleared for onSurfaceChanged to reload. The loop is then
		// cancelled so no tick draws after the surface is gone.
		frameBitmap.recycle();
		frameBitmap = null;
		backBitmap.recycle();
		backBitmap = null;
		service.handler.removeCallbacks(drawTask);
	}

	@Override
	public final void onVisibilityChanged(boolean visible)
	{
		super.onVisibilityChanged(visible);
		if(visible)
		{
			// Once hidden, the banner stays hidden for this engine, because this line can only
			// turn it off.
			if(showOverlay) showOverlay = !prefs.getBoolean("is_full", false);
			// Draws at once and starts the 120ms loop.
			scheduleFrame();
		}
		else
		{
            // Cancels the pending tick so the animation stops while hidden.
            service.handler.removeCallbacks(drawTask);
		}
	}
}
