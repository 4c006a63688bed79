// Stand-in for the points app com.synoria.DMFPoints, another program (a billing service). It
// answers unpaid: it holds 0 points and no purchase until a test's own call gives it points.
package com.synoria.DMFPoints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import host.OtherApp;
import java.util.HashSet;
import java.util.Set;
import org.robolectric.RuntimeEnvironment;

public final class PointsApp extends BroadcastReceiver
{
	public static final String ACTION = "com.synoria.DMFPoints.pr";
	// Answers in wait_data: ready for a request, points spent, spend refused, bought before, not bought.
	public static final int READY = 0, SPENT = 1, REFUSED = 2, PURCHASED = 3, NOT_PURCHASED = 4;

	private final SharedPreferences settings;
	private final Set<String> purchases = new HashSet<>();

	private PointsApp(Context points)
	{
		settings = points.getSharedPreferences("com.synoria.DMFPoints.settings", Context.MODE_PRIVATE);
	}

	/** Installs the points app and has it answer its broadcasts. */
	public static PointsApp install() throws Exception
	{
		PointsApp points = new PointsApp(OtherApp.install("com.synoria.DMFPoints"));
		// Registered on this app's own context, so answers come from within the app's process,
		// unlike the real points app, which runs as its own package.
		RuntimeEnvironment.getApplication().registerReceiver(points, new IntentFilter(ACTION), Context.RECEIVER_EXPORTED);
		return points;
	}

	public int points()
	{
		return settings.getInt("points_key", 0);
	}

	/** A test's own call: the user bought points. */
	public void give(int points)
	{
		settings.edit().putInt("points_key", points() + points).commit();
	}

	private void take(int points)
	{
		settings.edit().putInt("points_key", Math.max(0, points() - points)).commit();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String buyer = intent.getStringExtra("package_data");
		int spend = intent.getIntExtra("spend_data", 0);
		if(!isOrderedBroadcast())
		{
			take(spend);
			return;
		}
		int answer = READY;
		if(intent.hasExtra("spend_data"))
		{
			if(purchases.contains(buyer))
			{
				answer = PURCHASED;
			}
			else if(points() >= spend)
			{
				take(spend);
				purchases.add(buyer);
				answer = SPENT;
			}
			else
			{
				answer = REFUSED;
			}
		}
		else if(buyer != null)
		{
			answer = purchases.contains(buyer) ? PURCHASED : NOT_PURCHASED;
		}
		Bundle result = new Bundle();
		result.putInt("wait_data", answer);
		setResultExtras(result);
	}
}
