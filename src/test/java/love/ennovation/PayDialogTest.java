/*
 * Tests PayDialog's launch gate and its countdown dialog, with the gate's launch count and
 * first-launch time kept in the "buyapp" preferences. Tests reach the dialog either by calling
 * showPayDialog directly or by ageing date_firstlaunch a day before a second launch. The
 * countdown's changes to the title and buttons arrive as posted main-looper work, so tests wait
 * for them with idleUntil rather than asserting at once.
 */
package love.ennovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.Button;

import java.util.function.BooleanSupplier;

import love.bigcamerabuttonlite.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith (RobolectricTestRunner.class)
public class PayDialogTest
{

	// 86,400,000 ms; subtracting it from date_firstlaunch ages the first launch by a day.
	private static final long DAY = 24 * 60 * 60 * 1000;
	private static final String LINK = "market://details?id=love.fulledition";

	private MainActivity act;
	private SharedPreferences prefs;

	@Before
	public void setUp ()
	{
		// Each countdown starts at once, not behind those of earlier tests.
		ShadowPausedAsyncTask.overrideExecutor (AsyncTask.THREAD_POOL_EXECUTOR);
		// Building MainActivity already runs the pay gate once, so the preferences are cleared
		// only afterwards, leaving each test with no count and no first-launch time.
		act = Robolectric.buildActivity (MainActivity.class).setup ().get ();
		prefs = act.getSharedPreferences ("buyapp", 0);
		prefs.edit ().clear ().commit ();
	}

	@Test
	public void gateCountsLaunchesAndShowsFromTheSecondLaunchADayLater ()
	{
		assertFalse (PayDialog.free_app_launched (act, "App", LINK));
		assertEquals (1, prefs.getLong ("launch_count", 0));
		long first = prefs.getLong ("date_firstlaunch", 0);
		assertTrue (first > 0);

		// A second launch within the same day keeps the first timestamp and shows nothing, so a
		// count alone does not open the dialog.
		assertFalse (PayDialog.free_app_launched (act, "App", LINK));
		assertEquals (2, prefs.getLong ("launch_count", 0));
		assertEquals (first, prefs.getLong ("date_firstlaunch", 0));
		assertTrue (ShadowDialog.getShownDialogs ().isEmpty ());

		prefs.edit ().putLong ("date_firstlaunch", first - DAY).commit ();
		assertTrue (PayDialog.free_app_launched (act, "App", LINK));
		assertTrue (ShadowDialog.getLatestDialog ().isShowing ());
	}

	@Test
	public void gateShowsNothingOnTheFirstLaunchEvenADayLater ()
	{
		// Only the age is met here: the stored count is 0, so this call is the first launch and
		// shows nothing.
		prefs.edit ().putLong ("date_firstlaunch", System.currentTimeMillis () - DAY).commit ();
		assertFalse (PayDialog.free_app_launched (act, "App", LINK));
		assertTrue (ShadowDialog.getShownDialogs ().isEmpty ());
	}

	@Test
	public void dialogShowsItsTextsAndLocksTheButtonsWhileCountingDown ()
	{
		AlertDialog dialog = show ();
		assertEquals (act.getString (R.string.buy_long), shadowOf (dialog).getMessage ().toString ());
		assertEquals (act.getString (R.string.yes), dialog.getButton (AlertDialog.BUTTON_POSITIVE).getText ().toString ());
		assertEquals (act.getString (R.string.no), dialog.getButton (AlertDialog.BUTTON_NEGATIVE).getText ().toString ());
		assertFalse (shadowOf (dialog).isCancelable ());
		// Waiting up to 5 s for the title to end in " 13" shows the countdown has begun, and the
		// buttons are then checked while it still runs.
		idleUntil (() -> title (dialog).equals (act.getString (R.string.buy_title) + " 13"), 5000);
		assertFalse (dialog.getButton (AlertDialog.BUTTON_POSITIVE).isClickable ());
		assertFalse (dialog.getButton (AlertDialog.BUTTON_NEGATIVE).isClickable ());
	}

	@Test
	public void countdownEndsWithClickableButtonsAndNoNumber ()
	{
		AlertDialog dialog = show ();
		Button yes = dialog.getButton (AlertDialog.BUTTON_POSITIVE);
		Button no = dialog.getButton (AlertDialog.BUTTON_NEGATIVE);
		// 30 s bounds the whole countdown; the extra idle that follows runs any title update
		// posted after the buttons unlock, before the title is checked for digits.
		idleUntil (() -> yes.isClickable () && no.isClickable (), 30000);
		shadowOf (Looper.getMainLooper ()).idle ();
		assertTrue (title (dialog).startsWith (act.getString (R.string.buy_title)));
		assertFalse (title (dialog).matches (".*\\d.*"));
	}

	@Test
	public void yesOpensTheMarketLink ()
	{
		show ().getButton (AlertDialog.BUTTON_POSITIVE).performClick ();
		shadowOf (Looper.getMainLooper ()).idle ();
		Intent intent = shadowOf (act).getNextStartedActivity ();
		assertEquals (Intent.ACTION_VIEW, intent.getAction ());
		assertEquals (Uri.parse (LINK), intent.getData ());
	}

	@Test
	public void yesWithNoMarketAppStillCloses ()
	{
		// With activity checking on, an intent that no activity resolves fails to start, as with
		// no market app installed; the dialog must still close.
		shadowOf (act.getApplication ()).checkActivities (true);
		AlertDialog dialog = show ();
		dialog.getButton (AlertDialog.BUTTON_POSITIVE).performClick ();
		shadowOf (Looper.getMainLooper ()).idle ();
		assertFalse (dialog.isShowing ());
	}

	@Test
	public void noMovesTheFirstLaunchToNowAndCloses ()
	{
		// With count 1 stored and a day-old first launch, this call is the second launch and
		// passes the gate.
		prefs.edit ().putLong ("launch_count", 1).putLong ("date_firstlaunch", System.currentTimeMillis () - DAY).commit ();
		assertTrue (PayDialog.free_app_launched (act, "App", LINK));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog ();
		long before = System.currentTimeMillis ();
		dialog.getButton (AlertDialog.BUTTON_NEGATIVE).performClick ();
		shadowOf (Looper.getMainLooper ()).idle ();
		assertFalse (dialog.isShowing ());
		assertTrue (prefs.getLong ("date_firstlaunch", 0) >= before);

		// After the reset the first launch is under a day old, so no second dialog joins the shown
		// list.
		assertFalse (PayDialog.free_app_launched (act, "App", LINK));
		assertEquals (1, ShadowDialog.getShownDialogs ().size ());
	}

	private AlertDialog show ()
	{
		PayDialog.showPayDialog (act, LINK);
		return (AlertDialog) ShadowDialog.getLatestDialog ();
	}

	private static String title (AlertDialog dialog)
	{
		return shadowOf (dialog).getTitle ().toString ();
	}

	/** Runs the main looper until the countdown's posted work makes the condition true. */
	private static void idleUntil (BooleanSupplier condition, long timeoutMillis)
	{
		// Fails once the timeout passes; each round idles the main looper to run posted updates,
		// then sleeps 20 ms so work on other threads can progress. An interrupt becomes an
		// AssertionError so the test fails instead of continuing.
		long end = System.currentTimeMillis () + timeoutMillis;
		while (!condition.getAsBoolean ())
		{
			assertTrue ("timed out", System.currentTimeMillis () < end);
			shadowOf (Looper.getMainLooper ()).idle ();
			try
			{
				Thread.sleep (20);
			} catch (InterruptedException e)
			{
				throw new AssertionError (e);
			}
		}
	}

}
