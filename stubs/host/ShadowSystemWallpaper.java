// Stand-in for the system's wallpaper, which Robolectric's own WallpaperManager cannot give on
// sdk 35: it keeps the bitmap it was set to and hands it back as the wallpaper drawable.
package host;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WallpaperManager.class)
public class ShadowSystemWallpaper
{
	private static Bitmap wallpaper;

	@Implementation
	protected void setBitmap(Bitmap bitmap)
	{
		wallpaper = bitmap;
	}

	@Implementation
	protected Drawable getDrawable()
	{
		// Unset, this gives an empty drawable; WallpaperManager gives the built-in wallpaper.
		return new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), wallpaper);
	}
}
