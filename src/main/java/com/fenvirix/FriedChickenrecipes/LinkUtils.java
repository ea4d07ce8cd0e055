/*
 * Opens links in other apps for the WebView screens. canHandleLink picks out Google Play store web
 * pages. handleLink rewrites such a page into a market: link and passes both forms to
 * openMarketLink, which tries each in order through openUrlExternally and shows a toast when no
 * app takes either. The store flags are compile-time constants that fix this build on Google Play.
 */
package com.fenvirix.FriedChickenrecipes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Hands links to other apps and routes Google Play store pages to the store app.
 */
public final class LinkUtils {

	/** This build targets Google Play, neither Amazon's store nor an alternative one. */
	private static final boolean AMAZON_STORE = false;
	private static final boolean ALTERNATIVE_STORE = false;

	public static boolean isAmazonStore() {
		return AMAZON_STORE;
	}

	public static boolean isAlternativeStore() {
		return ALTERNATIVE_STORE;
	}

	/**
	 * Returns the asin parameter of the sublink, or "" when it has none.
	 */
	public static String getAsin(String subLink) {
		String asin = Uri.parse("market://" + subLink).getQueryParameter("asin");
		return asin == null ? "" : asin;
	}

	/**
	 * Returns the alternative store's link for the sublink. This build targets no alternative
	 * store, so there is none.
	 */
	public static String getAlternativeStoreLink(Context context, String subLink) {
		return "";
	}

	/**
	 * Opens the URL in another app. Throws ActivityNotFoundException when no app takes it.
	 */
	public static void openUrlExternally(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK, because there is no task to join.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens marketUrl in the store app, else webUrl, else shows a toast. Returns whether a link
	 * was opened.
	 */
	public static boolean openMarketLink(Context context, String marketUrl, String webUrl) {
		// The order matters: the market link is tried first, and the web URL only when no app
		// takes it. The first startActivity that does not throw returns true at once.
		for (String url : new String[] { marketUrl, webUrl })
		{
			try
			{
				openUrlExternally(context, url);
				return true;
			}
			catch (ActivityNotFoundException e)
			{
				// try the next link
			}
		}
		// Reached only when both attempts threw ActivityNotFoundException; any other exception
		// goes up to the caller.
		Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Whether the URL is a Google Play store web page, http or https.
	 */
	public static boolean canHandleLink(String url) {
		Uri uri = Uri.parse(url);
		return ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
				&& "play.google.com".equals(uri.getHost())
				&& uri.getPath() != null && uri.getPath().startsWith("/store/");
	}

	/**
	 * Opens a store web page in the store app as its market: link, with the page itself as
	 * fallback. Returns whether either was opened.
	 */
	public static boolean handleLink(Activity activity, String url) {
		String subLink = url.substring(url.indexOf("/store/") + "/store/".length());
		if (subLink.startsWith("apps/details?") || subLink.startsWith("apps/developer?"))
			subLink = subLink.substring("apps/".length());
		// The original web page is the fallback when no app takes the market: link.
		return openMarketLink(activity, "market://" + subLink, url);
	}
}
