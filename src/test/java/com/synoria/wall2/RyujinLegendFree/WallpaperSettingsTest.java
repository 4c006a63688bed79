/*
 * Opens the settings screen and checks where each preference leads: share wraps a SEND text in a
 * chooser, and more wallpapers opens the companion app or a web page. Full and trial open this
 * app's activities, a Japanese screen adds an ad link, the full version drops the trial entries,
 * and the sliders store ints. click() returns the next started activity, or null if the click
 * started none.
 */
package com.synoria.wall2.RyujinLegendFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceScreen;
import android.preference.SeekBarPreference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest
{
	private final Application app = RuntimeEnvironment.getApplication();
	private WallpaperSettings settings;

	private Intent click(String key)
	{
		PreferenceScreen screen = settings.getPreferenceScreen();
		screen.findPreference(key).performClick(screen);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Gives the device an activity for intent, as a browser or store app would be. */
	static void addActivityFor(Intent intent)
	{
		// Registering a resolve result makes the intent resolve even with checkActivities(true),
		// so starting it is allowed; the package and class names are only labels.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "viewer.View";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void trialScreenSharesAndOpensTheOtherPages()
	{
		settings = Robolectric.setupActivity(WallpaperSettings.class);
		// amoad_key is only on the Japanese screen.
		assertNull(settings.findPreference("amoad_key"));
		Intent share = click("share_key");
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Ryujin Legend Free\nhttp://market.android.com/details?id=com.synoria.wall2.RyujinLegendFree", send.getStringExtra(Intent.EXTRA_TEXT));
		// With activity checks off, the companion app's WebKit activity is started whether or not
		// that app is installed.
		assertEquals("com.synoria.wall.DMFLwpSub.WebKit", click("web_key").getComponent().getClassName());
		assertEquals(FullVersionSettings.class.getName(), click("full_key").getComponent().getClassName());
		assertEquals(DrawDialog.class.getName(), click("trial_key").getComponent().getClassName());
	}

	@Test
	public void withoutCompanionAppMoreWallpapersOpensWebPage()
	{
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lwp-studio.example/livewallpapers/"));
		addActivityFor(web);
		// With checks on, the companion activity does not resolve, so the click must fall back to
		// the web page, which addActivityFor made resolvable.
		shadowOf(app).checkActivities(true);
		settings = Robolectric.setupActivity(WallpaperSettings.class);
		assertEquals(web.getData(), click("web_key").getData());
	}

	@Test
	@Config(qualifiers = "ja")
	public void japaneseScreenOffersRemoveAd()
	{
		settings = Robolectric.setupActivity(WallpaperSettings.class);
		assertEquals("http://ad.applipromotion.com/v2h/wall?os=android&ak=YOUR_APP_KEY", click("amoad_key").getDataString());
	}

	@Test
	public void fullVersionScreenHidesTrialPreferences()
	{
		// is_full is written before setup, since the screen is expected to read it when it is
		// built.
		app.getSharedPreferences(app.getPackageName() + ".settings", Context.MODE_PRIVATE).edit().putBoolean("is_full", true).commit();
		settings = Robolectric.setupActivity(WallpaperSettings.class);
		assertNull(settings.findPreference("full_key"));
		assertNotNull(settings.findPreference("share_key"));
	}

	@Test
	public void slidersStoreIntsThatTheEngineReads()
	{
		settings = Robolectric.setupActivity(WallpaperSettings.class);
		for(String key : new String[] {"zoom_key", "xpos_key", "ypos_key"})
		{
			((SeekBarPreference)settings.findPreference(key)).setProgress(80);
			// 50 is the default for a missing key, so reading 80 proves the slider wrote an int
			// under that key.
			assertEquals(80, settings.getSharedPreferences(app.getPackageName() + ".settings", Context.MODE_PRIVATE).getInt(key, 50));
		}
	}
}
