/*
 * Starts MainActivity twice under Robolectric to check that the pay prompt stays hidden on a first
 * start and appears on a later start once the stored first launch is a day old. Both starts share
 * the one test application's "buyapp" preferences, so the second start reads what the first one
 * wrote.
 */
package love.bigcamerabuttonlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app as its launcher does. */
@RunWith (RobolectricTestRunner.class)
public class MainActivityTest
{

	@Test
	public void payDialogShowsOnALaunchADayAfterTheFirst ()
	{
		Robolectric.buildActivity (MainActivity.class).setup ();
		assertTrue (ShadowDialog.getShownDialogs ().isEmpty ());

		SharedPreferences prefs = RuntimeEnvironment.getApplication ().getSharedPreferences ("buyapp", 0);
		// Subtracting 86,400,000 ms ages the first launch by a day without any waiting.
		prefs.edit ().putLong ("date_firstlaunch", prefs.getLong ("date_firstlaunch", 0) - 24 * 60 * 60 * 1000).commit ();

		MainActivity act = Robolectric.buildActivity (MainActivity.class).setup ().get ();
		assertEquals (1, ShadowDialog.getShownDialogs ().size ());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog ();
		assertTrue (shadowOf (dialog).getTitle ().toString ().startsWith (act.getString (R.string.buy_title)));
	}

}
