/*
 * Fills a screen's ad layout. loadBanner adds a placeholder text view only for an AndromoActivity
 * whose isAdEnabled is true, and shows or hides the layout to match.
 */
package com.fenvirix.FriedChickenrecipes;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad networks' banner and interstitial glue. No ad network is part of this
 * build: a banner is a plain placeholder view, shown only where the activity enables ads.
 */
public final class Ads {

	public static void loadBanner(Activity activity, LinearLayout layout, AdSettings.Placement placement) {
		// Any activity that is not an AndromoActivity counts as having ads off.
		boolean enabled = activity instanceof AndromoActivity && ((AndromoActivity) activity).isAdEnabled();
		if (enabled)
		{
			TextView banner = new TextView(activity);
			banner.setText("Ad");
			layout.addView(banner);
		}
		// Each call with ads on adds one more banner to the same layout; with ads off the layout
		// is GONE and stays empty.
		layout.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * The end of an interstitial flow. Without an ad network there is nothing to release.
	 */
	public static void onInterstitialFinished() {
	}
}
