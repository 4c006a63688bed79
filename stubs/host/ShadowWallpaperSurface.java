// Stand-in for the system's part of a live wallpaper (binding the engine, giving it a surface and
// showing it), which Robolectric does not play: the surface is a Bitmap that the test reads.
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(WallpaperService.Engine.class)
public class ShadowWallpaperSurface
{
	private SurfaceHolder holder;

	@Implementation
	protected SurfaceHolder getSurfaceHolder()
	{
		return holder;
	}

	/** Creates the engine's width x height surface, shows the engine and returns what it draws on. */
	public static Bitmap show(WallpaperService.Engine engine, int width, int height)
	{
		final Bitmap surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		ShadowWallpaperSurface shadow = Shadow.extract(engine);
		shadow.holder = new ShadowSurfaceView.FakeSurfaceHolder()
		{
			@Override
			public Canvas lockCanvas()
			{
				// Drawing lands on the bitmap at once, unlike a real surface, which shows it only
				// after unlockCanvasAndPost.
				return new Canvas(surface);
			}
		};
		engine.onCreate(shadow.holder);
		engine.onSurfaceCreated(shadow.holder);
		engine.onSurfaceChanged(shadow.holder, PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		return surface;
	}
}
