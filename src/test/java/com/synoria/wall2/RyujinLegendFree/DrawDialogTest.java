/*
 * Checks the trial dialog activity: it shows an AlertDialog at launch, and OK opens the full
 * version's store page and finishes. Cancel or back finish it without starting anything.
 */
package com.synoria.wall2.RyujinLegendFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawDialogTest
{
	private DrawDialog activity;

	private AlertDialog show()
	{
		activity = Robolectric.setupActivity(DrawDialog.class);
		// The newest dialog Robolectric recorded, which is the one the activity just showed.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		// Runs the click handling that the press posted, before the asserts read the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void okOpensFullVersionStorePage()
	{
		AlertDialog dialog = show();
		assertEquals("Trial version", shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(R.string.trial_text), shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.synoria.wall2.RyujinLegend", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelAndBackClose()
	{
		press(show(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// A second activity replaces activity, and cancel() plays the back key on its dialog.
		show().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
