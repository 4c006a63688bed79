/*
 * Runs the full-version settings screen against PointsApp, which answers ordered broadcasts with a
 * wait_data code. It checks the points summaries, buying with points, the purchase check, unknown
 * answers, the store fallbacks and the points charged for a hidden banner in the companion app.
 * The main looper is idled before results are read, because broadcast answers and the dialogs that
 * follow arrive as posted tasks. settings is set up only after PointsApp, OtherApp or answer() are
 * in place, since the tests expect the screen's first summaries and broadcasts to see them.
 */
package com.synoria.wall2.RyujinLegendFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceScreen;
import com.synoria.DMFPoints.PointsApp;
import host.OtherApp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FullVersionSettingsTest
{
	/**
	 * One hour in milliseconds, 3,600,000, the unit that ad_time_key is stored in.
	 */
	private static final long HOUR = 60 * 60 * 1000;

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName() + ".settings", Context.MODE_PRIVATE);
	private FullVersionSettings settings;
	private PointsApp pointsApp;

	private String summary(String key)
	{
		return settings.findPreference(key).getSummary().toString();
	}

	private AlertDialog click(String key)
	{
		PreferenceScreen screen = settings.getPreferenceScreen();
		screen.findPreference(key).performClick(screen);
		// The newest dialog Robolectric recorded, so it must be read straight after the click.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses OK on the dialog and lets the broadcasts run; returns the dialog that then shows. */
	private String ok(AlertDialog dialog)
	{
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's broadcasts and their answers run before the next dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** A points app that answers after the stand-in, overriding it: opening to the first request, check or spend to the second. */
	private void answer(final int opening, final int second)
	{
		IntentFilter filter = new IntentFilter(PointsApp.ACTION);
		// Priority -1 puts this receiver after PointsApp's default 0 in an ordered broadcast, so
		// the sender gets this receiver's result extras.
		filter.setPriority(-1);
		app.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				Bundle result = new Bundle();
				// Check and spend requests carry package_data and get second; the opening request
				// has none and gets opening.
				result.putInt("wait_data", intent.hasExtra("package_data") ? second : opening);
				// Only an ordered broadcast carries a result back; point charges are sent
				// unordered and pass here with no answer.
				if(isOrderedBroadcast()) setResultExtras(result);
			}
		}, filter, Context.RECEIVER_EXPORTED);
	}

	private String purchase()
	{
		return ok(click("purchase_key"));
	}

	@Test
	public void unpaidPointsAppGivesNotEnoughPoints() throws Exception
	{
		PointsApp.install();
		settings = Robolectric.setupActivity(FullVersionSettings.class);
		assertEquals("0 points", summary("get_points_key"));
		assertEquals("Buy the full version for 100 points", summary("purchase_key"));
		// 0 points is under the price of 100, so the purchase click shows dialog_enough_text at
		// once and is_full stays false.
		assertEquals(settings.getString(R.string.dialog_enough_text), shadowOf(click("purchase_key")).getMessage().toString());
		assertFalse(prefs.getBoolean("is_full", false));
	}

	@Test
	public void purchaseWithPointsSetsFullVersion() throws Exception
	{
		PointsApp points = PointsApp.install();
		points.give(150);
		settings = Robolectric.setupActivity(FullVersionSettings.class);
		assertEquals("150 points", summary("get_points_key"));
		AlertDialog ask = click("purchase_key");
		assertEquals(settings.getString(R.string.dialog_want_text), shadowOf(ask).getMessage().toString());
		// Runs what the click posted before OK is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// One task puts up the progress dialog while the spend is still out; the later idle brings
		// the answer, hides the progress dialog and shows dialog_purchase_text.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertTrue(settings.progressDialog.isShowing());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(settings.getString(R.string.dialog_purchase_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(settings.progressDialog.isShowing());
		assertTrue(prefs.getBoolean("is_full", false));
		// 150 less the price of 100 leaves 50, both in the summary and in PointsApp's own
		// preferences.
		assertEquals("50 points", summary("get_points_key"));
		assertEquals(50, points.points());
	}

	@Test
	public void errorAnswersToPurchaseAndCheckLeaveTrial() throws Exception
	{
		PointsApp.install().give(150);
		// 5 is not one of PointsApp's codes; given to the opening request, it must end the
		// purchase in error.
		answer(5, PointsApp.READY);
		settings = Robolectric.setupActivity(FullVersionSettings.class);
		assertEquals("error", purchase());
		// Now spend and check requests are answered 6, also unknown, and both must end in error
		// without setting is_full.
		answer(PointsApp.READY, 6);
		assertEquals("error", purchase());
		assertEquals("error", ok(click("purchased_conf_key")));
		assertFalse(prefs.getBoolean("is_full", false));
	}

	@Test
	public void withoutPointsAppPurchaseOpensItsStorePage() throws Exception
	{
		// The points app's package and its 150 points exist, but no receiver answers its
		// broadcast, so the purchase must send the user to its store page instead.
		OtherApp.install("com.synoria.DMFPoints").getSharedPreferences("com.synoria.DMFPoints.settings", Context.MODE_PRIVATE).edit().putInt("points_key", 150).commit();
		settings = Robolectric.setupActivity(FullVersionSettings.class);
		purchase();
		assertEquals("market://details?id=com.synoria.DMFPoints", shadowOf(app).getNextStartedActivity().getDataString());
		assertFalse(prefs.getBoolean("is_full", false));
	}

	@Test
	public void getPointsOpensPointsAppOrItsStorePage() throws Exception
	{
		settings = Robolectric.setupActivity(FullVersionSettings.class);
		// With activity checks off, Robolectric records any start, so the first click reaches the
		// points app's WebKit activity.
		click("get_points_key");
		assertEquals("com.synoria.DMFPoints.WebKit", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.synoria.DMFPoints"));
		WallpaperSettingsTest.addActivityFor(store);
		// With checks on, that activity no longer resolves, so the click falls back to the store
		// page, which addActivityFor made resolvable.
		shadowOf(app).checkActivities(true);
		click("get_points_key");
		assertEquals(store.getData(), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void purchaseCheckSetsFullOnlyAfterPurchase() throws Exception
	{
		PointsApp.install().give(100);
		settings = Robolectric.setupActivity(FullVersionSettings.class);
		// 100 points is exactly the price; checking before any purchase gives dialog_not_text.
		assertEquals(settings.getString(R.string.dialog_not_text), ok(click("purchased_conf_key")));
		assertFalse(prefs.getBoolean("is_full", false));
		purchase();
		// As after a reinstall: the app forgot, the points app did not.
		prefs.edit().putBoolean("is_full", false).commit();
		assertEquals(settings.getString(R.string.dialog_conf_text), ok(click("purchased_conf_key")));
		assertTrue(prefs.getBoolean("is_full", false));
	}

	private Intent resumeWithHiddenBanner(int points) throws Exception
	{
		pointsApp = PointsApp.install();
		pointsApp.give(points);
		// The banner was hidden 7 hours ago: at one point per 3 hours that costs 2 points, and the
		// ad time moves on by the 6 hours paid for, which long_data must show.
		long adTime = System.currentTimeMillis() - 7 * HOUR;
		OtherApp.install("com.synoria.wall.DMFLwpSub").getSharedPreferences("com.synoria.wall.DMFLwpSub.settings", Context.MODE_PRIVATE).edit()
			.putBoolean("banner_hide_key", true).putLong("ad_time_key", adTime).commit();
		settings = Robolectric.setupActivity(FullVersionSettings.class);
		// Scans every broadcast sent so far for the one aimed at the companion app.
		for(Intent sent : shadowOf(app).getBroadcastIntents())
		{
			if(sent.getAction().equals("com.synoria.wall.dmflwpsub.pr"))
			{
				assertArrayEquals(new long[] {adTime + 6 * HOUR}, sent.getLongArrayExtra("long_data"));
				return sent;
			}
		}
		throw new AssertionError("no broadcast to the companion app");
	}

	@Test
	public void hiddenBannerCostsOnePointEachThreeHours() throws Exception
	{
		// 10 - 2 leaves 8, so the banner stays hidden and no boolean_data is sent.
		assertNull(resumeWithHiddenBanner(10).getBooleanArrayExtra("boolean_data"));
		assertEquals("8 points", summary("get_points_key"));
		// The charge goes out unordered; idling delivers it, so PointsApp's take lowers its stored
		// points.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(8, pointsApp.points());
	}

	@Test
	public void hiddenBannerTurnsOffWhenPointsRunOut() throws Exception
	{
		// 2 points pay for the 6 hours exactly and leave 0, so the screen also sends
		// banner_hide_key false to show the banner again.
		Intent sent = resumeWithHiddenBanner(2);
		assertArrayEquals(new boolean[] {false}, sent.getBooleanArrayExtra("boolean_data"));
		assertArrayEquals(new String[] {"banner_hide_key"}, sent.getStringArrayExtra("boolean_str_data"));
		assertEquals("0 points", summary("get_points_key"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pointsApp.points());
	}
}
