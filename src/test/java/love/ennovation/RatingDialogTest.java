/*
 * Tests RatingDialog's launch gate and the buttons of its dialog, with state kept in the
 * "apprater" preferences. The gate needs a second launch and a day-old first launch, and does
 * nothing while dontshowagain is set; rate and, given an editor, no set that flag, while later
 * only resets the first-launch time.
 */
package love.ennovation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.ImageButton;

import love.bigcamerabuttonlite.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith (RobolectricTestRunner.class)
public class RatingDialogTest
{

	private static final long DAY = 24 * 60 * 60 * 1000;
	private static final String LINK = "market://details?id=love.bigcamerabuttonlite";

	private MainActivity act;
	private SharedPreferences prefs;

	@Before
	public void setUp ()
	{
		// Starting MainActivity may already call the rating gate, so clearing afterwards gives
		// each test empty "apprater" preferences.
		act = Robolectric.buildActivity (MainActivity.class).setup ().get ();
		prefs = act.getSharedPreferences ("apprater", 0);
		prefs.edit ().clear ().commit ();
	}

	@Test
	public void gateCountsLaunchesAndShowsFromTheSecondLaunchADayLater ()
	{
		launch ();
		assertEquals (1, prefs.getLong ("launch_count", 0));
		long first = prefs.getLong ("date_firstlaunch", 0);
		assertTrue (first > 0);
		launch ();
		assertEquals (2, prefs.getLong ("launch_count", 0));
		assertTrue (ShadowDialog.getShownDialogs ().isEmpty ());

		// Ageing the first launch lets the third launch, counted as 3, open the dialog.
		prefs.edit ().putLong ("date_firstlaunch", first - DAY).commit ();
		launch ();
		assertEquals (3, prefs.getLong ("launch_count", 0));
		assertTrue (ShadowDialog.getLatestDialog ().isShowing ());
	}

	@Test
	public void gateCountsAndShowsNothingOnceDontShowAgainIsSet ()
	{
		// These values would otherwise pass the gate; the count staying at 5 shows that
		// dontshowagain stops the launch from even being counted.
		prefs.edit ().putBoolean ("dontshowagain", true).putLong ("launch_count", 5)
				.putLong ("date_firstlaunch", System.currentTimeMillis () - DAY).commit ();
		launch ();
		assertEquals (5, prefs.getLong ("launch_count", 0));
		assertTrue (ShadowDialog.getShownDialogs ().isEmpty ());
	}

	@Test
	public void dialogShowsTheTitleAndTheLayoutWithTheImageGiven ()
	{
		AlertDialog dialog = show (prefs.edit ());
		// The app name passed in sits between the two title strings.
		assertEquals (act.getString (R.string.ui_helprate1) + " App ? " + act.getString (R.string.ui_helprate2),
				shadowOf (dialog).getTitle ().toString ());
		ImageButton rate = dialog.findViewById (R.id.btn_rate_rate);
		// getCreatedFromResId confirms the rate button's image came from the resource id passed to
		// showRateDialog.
		assertEquals (R.drawable.gplay, shadowOf (rate.getDrawable ()).getCreatedFromResId ());
	}

	@Test
	public void rateOpensTheMarketClosesAndStopsThePrompts ()
	{
		AlertDialog dialog = show (prefs.edit ());
		dialog.findViewById (R.id.btn_rate_rate).performClick ();
		Intent intent = shadowOf (act).getNextStartedActivity ();
		assertEquals (Intent.ACTION_VIEW, intent.getAction ());
		assertEquals (Uri.parse (LINK), intent.getData ());
		assertFalse (dialog.isShowing ());
		assertTrue (prefs.getBoolean ("dontshowagain", false));
	}

	@Test
	public void rateWithNoMarketAppStillClosesAndStopsThePrompts ()
	{
		// Starting the market intent now fails as it would with no market app; the dialog must
		// still close and set the flag.
		shadowOf (act.getApplication ()).checkActivities (true);
		AlertDialog dialog = show (prefs.edit ());
		dialog.findViewById (R.id.btn_rate_rate).performClick ();
		assertFalse (dialog.isShowing ());
		assertTrue (prefs.getBoolean ("dontshowagain", false));
	}

	@Test
	public void laterMovesTheFirstLaunchToNowAndCloses ()
	{
		AlertDialog dialog = show (prefs.edit ());
		long before = System.currentTimeMillis ();
		dialog.findViewById (R.id.btn_rate_later).performClick ();
		assertFalse (dialog.isShowing ());
		assertTrue (prefs.getLong ("date_firstlaunch", 0) >= before);
		// Later only postpones: the flag stays unset so later launches can prompt again.
		assertFalse (prefs.getBoolean ("dontshowagain", false));
	}

	@Test
	public void noStopsThePromptsAndCloses_orOnlyClosesWithoutAnEditor ()
	{
		AlertDialog dialog = show (prefs.edit ());
		dialog.findViewById (R.id.btn_rate_no).performClick ();
		assertFalse (dialog.isShowing ());
		assertTrue (prefs.getBoolean ("dontshowagain", false));

		prefs.edit ().clear ().commit ();
		// A null editor leaves nowhere to save the choice; getAll returning null proves the key
		// was never written, which getBoolean with a default could not tell apart from false.
		dialog = show (null);
		dialog.findViewById (R.id.btn_rate_no).performClick ();
		assertFalse (dialog.isShowing ());
		assertNull (prefs.getAll ().get ("dontshowagain"));
	}

	private void launch ()
	{
		RatingDialog.app_launched (act, "App", LINK, R.drawable.gplay);
	}

	// Passes the editor straight through; callers use a fresh prefs.edit() so any write lands in
	// the preferences the test reads.
	private AlertDialog show (SharedPreferences.Editor editor)
	{
		RatingDialog.showRateDialog (act, editor, "App", LINK, R.drawable.gplay);
		return (AlertDialog) ShadowDialog.getLatestDialog ();
	}

}
