/*
 * Checks the activity that sends the user to the system's live wallpaper list. When the list's
 * activity can start, it is started with a toast naming the entry to pick, and the activity
 * finishes. When it cannot, a dialog ending in the same hint shows, and OK or cancel finishes the
 * activity.
 */
package com.synoria.wall2.RyujinLegendFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenLiveWallpaperListTest
{
	@Test
	public void opensLiveWallpaperListWithToast()
	{
		OpenLiveWallpaperList activity = Robolectric.setupActivity(OpenLiveWallpaperList.class);
		assertEquals("com.android.wallpaper.livepicker.LiveWallpaperListActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Choose \"Ryujin Legend Free\" in the list of live wallpapers.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutListShowsDialogThatOkAndBackClose()
	{
		// With checkActivities on, starting an activity that nothing resolves throws, as on a
		// device without the live wallpaper list.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		OpenLiveWallpaperList activity = Robolectric.setupActivity(OpenLiveWallpaperList.class);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Choose \"Ryujin Legend Free\" in the list of live wallpapers."));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// A second launch is needed because the first activity has finished; its dialog is closed
		// with cancel(), which plays the back key.
		OpenLiveWallpaperList second = Robolectric.setupActivity(OpenLiveWallpaperList.class);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(second.isFinishing());
	}
}
