package love.bigcamerabuttonlite;

import android.app.Activity;
import android.os.Bundle;

import love.ennovation.PayDialog;
import love.ennovation.RatingDialog;

/**
 * The launcher activity: asks for the full version, else for a rating.
 */
public class MainActivity extends Activity
{

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		String appName = getString (R.string.app_name);
		if (!PayDialog.free_app_launched (this, appName, getString (R.string.market_link_paid)))
		{
			RatingDialog.app_launched (this, appName, "market://details?id=" + getPackageName (), R.drawable.gplay);
		}
	}

}
