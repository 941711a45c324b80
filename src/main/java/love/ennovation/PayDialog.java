/*
 * Counts app launches in the "buyapp" preferences and, from the second launch once a day has
 * passed since the stored first-launch time, shows a purchase dialog that cannot be cancelled.
 * free_app_launched decides and calls showPayDialog, which gets its dialog from buildDialog. Both
 * buttons stay unclickable during a background countdown of about thirteen seconds, which updates
 * the title once a second on the UI thread. "Yes" opens the market link; "No" rewrites the
 * first-launch time, so the day-long wait starts again.
 */
package love.ennovation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.ContextThemeWrapper;
import android.widget.Button;

public class PayDialog
{

	private static final int DAYS_UNTIL_PROMPT = 1;
	private static final int LAUNCHES_UNTIL_PROMPT = 2;

	/**
	 * Returns true only when the dialog was shown. Example: a first launch at time T stores T and
	 * a count of 1; a launch at T plus 90,000,000 ms has a count of 2 and passes the 86,400,000 ms
	 * threshold, so the dialog appears.
	 */
	public static boolean free_app_launched (final Activity act, final String appName, final String marketLink)
	{

		SharedPreferences prefs = act.getSharedPreferences ("buyapp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit ();

		long launch_count = prefs.getLong ("launch_count", 0) + 1;
		editor.putLong ("launch_count", launch_count);

		Long date_firstLaunch = prefs.getLong ("date_firstlaunch", 0);
		// Zero means no first-launch time has been stored yet.
		if (date_firstLaunch == 0)
		{
			date_firstLaunch = System.currentTimeMillis ();
			editor.putLong ("date_firstlaunch", date_firstLaunch);
		}

		/* Wait at least n days before opening */
		if (launch_count >= LAUNCHES_UNTIL_PROMPT)
		{
			// The threshold is computed in int arithmetic, and one day gives 86,400,000.
			if (System.currentTimeMillis () >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
			{
				showPayDialog (act, marketLink);
				return true;
			}
		}

		editor.commit ();

		return false;
	}
	
	public static void showPayDialog(final Activity act, final String marketLink)
	{

		final AlertDialog payDialog = buildDialog(act);
		payDialog.setTitle (act.getString (R.string.buy_title));
		payDialog.setMessage (act.getString (R.string.buy_long));
		payDialog.setButton (AlertDialog.BUTTON_POSITIVE, act.getString (R.string.yes),
						new DialogInterface.OnClickListener ()
						{
							@Override
							public void onClick (DialogInterface dialog, int which)
							{
								try
								{
									act.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (marketLink)));
								} catch (ActivityNotFoundException e)
								{
									// No app can open the market link; the dialog still closes.
								}
							}
						});

		payDialog.setButton (AlertDialog.BUTTON_NEGATIVE, act.getString (R.string.no),
						new DialogInterface.OnClickListener ()
						{
							@Override
							public void onClick (DialogInterface dialog, int which)
							{

								long date_firstLaunch = System.currentTimeMillis ();
								
								SharedPreferences prefs = act.getSharedPreferences ("buyapp", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit ();
								editor.putLong ("date_firstlaunch", date_firstLaunch);
								editor.commit ();
								
								payDialog.dismiss ();
							}
						});

		payDialog.setCancelable (false);
		payDialog.show ();
		
		// getButton returns the buttons only after show(), so this must come after it.
		final Button posButton = payDialog.getButton (AlertDialog.BUTTON_POSITIVE);
		final Button negButton = payDialog.getButton (AlertDialog.BUTTON_NEGATIVE);
		posButton.setClickable (false);
		negButton.setClickable (false);

		(new AsyncTask<String, String, String> ()
		{
			@Override
			protected String doInBackground (String... params)
			{
				// Counts from 13 down to 1 at one second per step; the title shows each number
				// except the last, which gets only a trailing space.
				int i = 13;
				while (i > 0)
				{
					final int secondsLeft = i;
					try
					{
						act.runOnUiThread (new Runnable ()
						{
							@Override
							public void run ()
							{
								String append = (secondsLeft == 1 ? "" : secondsLeft + "");
								payDialog.setTitle (act.getString (R.string.buy_title) + " " + append);
							}
						});
						Thread.sleep (1000);
					} catch (InterruptedException e)
					{
						e.printStackTrace ();
						break;
					}
					i--;
				}
				
				// Reached after a full countdown or an interrupt, so the buttons are re-enabled in
				// both cases.
				posButton.setClickable (true);
				negButton.setClickable (true);
				
				return null;
			}
		}).execute ();
	}

	public static AlertDialog buildDialog(final Activity act)
    {
		AlertDialog.Builder builder;
        try
		{
			builder = new AlertDialog.Builder (new ContextThemeWrapper(act, R.style.LightDiaTheme));
		} catch (NoSuchMethodError e)
		{
            // fall back to the default theme
			builder = new AlertDialog.Builder (act);
		}
    	return builder.create ();
    }

}
