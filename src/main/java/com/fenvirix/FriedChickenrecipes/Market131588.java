/*
 * Opens the store page named by the Market131588_sublink string. The Amazon store gets an app link
 * built from the ASIN, or a toast when none is found. An alternative store gets the link LinkUtils
 * builds, and any other store gets a market link with a web fallback.
 */
package com.fenvirix.FriedChickenrecipes;

import android.content.Context;
import android.widget.Toast;

public class Market131588 {
	
	public void runIntent(Context context) {
		String subLink = context.getApplicationContext().getResources().getString(R.string.Market131588_sublink);

		if (LinkUtils.isAmazonStore()) {
			String asin = LinkUtils.getAsin(subLink);
			if (asin.length() > 0) {
				LinkUtils.openMarketLink(context, "amzn://apps/" + asin,
						"http://www.amazon.com/gp/mas/dl/" + asin);				   
			} else {
				Toast.makeText(context, R.string.unable_to_open_market_link,
						Toast.LENGTH_SHORT).show();
			}
		} else if (LinkUtils.isAlternativeStore()) {
			String link = LinkUtils.getAlternativeStoreLink(context, subLink);
			if (link != null && !link.equals("")) {
				LinkUtils.openMarketLink(context, link, link);
			}
		} else {
			LinkUtils.openMarketLink(context, "market://" + subLink,
							((subLink.startsWith("details?") || subLink
							.startsWith("developer?")) ? "http://play.google.com/store/apps/"
									: "http://play.google.com/store/")
									+ subLink);
		}
	}
	
}
