/*
 * Asks for an app rating using the "apprater" preferences: it counts launches and, from the second
 * launch once a day has passed since the stored first-launch time, shows a dialog with later, no
 * and rate buttons. app_launched passes its own Editor to showRateDialog, whose click handlers
 * write to it and commit again. Rate and no set "dontshowagain", which makes app_launched return
 * before counting; later restarts the day-long wait.
 */
package love.ennovation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ImageButton;

public class RatingDialog
{
	
	private static final int DAYS_UNTIL_PROMPT = 1;
	private static final int LAUNCHES_UNTIL_PROMPT = 2;

	/**
	 * Example: with launches on two consecutive days, the second one prompts. Closing the dialog
	 * with back leaves the stored date old, so every later launch prompts again until a button
	 * sets or resets a value.
	 */
	public static void app_launched (final Activity act, final String appName, final String marketLink, final int marketImage)
	{

		SharedPreferences prefs = act.getSharedPreferences ("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean ("dontshowagain", false))
		{
			return;
		}

		SharedPreferences.Editor editor = prefs.edit ();

		// Increment launch counter
		long launch_count = prefs.getLong ("launch_count", 0) + 1;
		editor.putLong ("launch_count", launch_count);

		// Get date of first launch
		Long date_firstLaunch = prefs.getLong ("date_firstlaunch", 0);
		if (date_firstLaunch == 0)
		{
			date_firstLaunch = System.currentTimeMillis ();
			editor.putLong ("date_firstlaunch", date_firstLaunch);
		}

		// Wait at least n days before opening
		if (launch_count >= LAUNCHES_UNTIL_PROMPT)
		{
			if (System.currentTimeMillis () >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
			{
				showRateDialog (act, editor, appName, marketLink, marketImage);
			}
		}

		// Saves the count and first-launch time even while the dialog is showing, because show()
		// returns at once.
		editor.commit ();
	}

	public static void showRateDialog(final Activity act, final SharedPreferences.Editor editor, final String appName, final String marketLink, final int marketImage)
	{
		
		View customLayout = act.getLayoutInflater().inflate(R.layout.image_dia, null);
		// The title joins helprate1, the app name, a question mark and helprate2, separated by
		// spaces.
		final String title = act.getString(R.string.ui_helprate1) + " " + appName + " ? " + act.getString(R.string.ui_helprate2);
		AlertDialog _myDialog;
        try
		{
			_myDialog = new AlertDialog.Builder (new ContextThemeWrapper(act, R.style.LightDiaTheme))
				.setTitle(title)
				.setView(customLayout)
				.create();
		} catch (NoSuchMethodError e)
		{
            // fall back to the default theme
			 _myDialog = new AlertDialog.Builder (act)
				.setTitle(title)
				.setView(customLayout)
				.create();
        }
		final AlertDialog myDialog = _myDialog;
		myDialog.show ();

		customLayout.findViewById(R.id.btn_rate_later).setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				// Resetting the first-launch time delays the next prompt by another day, because
				// the launch count already meets its threshold.
				editor.putLong ("date_firstlaunch", System.currentTimeMillis ());
				editor.commit ();
				myDialog.dismiss ();
			}
		});

		customLayout.findViewById(R.id.btn_rate_no).setOnClickListener (new View.OnClickListener ()
		{
			@Override
			public void onClick (View v)
			{
				if (editor != null)
				{
					editor.putBoolean ("dontshowagain", true);
					editor.commit ();
				}
				myDialog.dismiss ();
			}
		});

		ImageButton btnRate = customLayout.findViewById(R.id.btn_rate_rate);
		btnRate.setImageResource(marketImage);
		customLayout.findViewById(R.id.btn_rate_rate).setOnClickListener (new View.OnClickListener ()
        {
			@Override
			public void onClick (View v)
			{
				try
				{
					act.startActivity (new Intent (Intent.ACTION_VIEW, Uri.parse (marketLink)));
				} catch (ActivityNotFoundException e)
				{
					// No app can open the market link; the prompt still closes and stops.
				}
				myDialog.dismiss ();

				// Set after dismissing and even if no app could open the link, so the prompt does
				// not return.
				editor.putBoolean ("dontshowagain", true);
				editor.commit ();
			}
        });
	}

	
}
