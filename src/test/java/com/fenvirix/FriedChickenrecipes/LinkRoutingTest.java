/*
 * Drives Html58558's WebViewClient, its download listener and Market131588 through the package
 * manager's resolution. startHtml58558 turns on activity checking, so startActivity throws
 * ActivityNotFoundException unless appTakes has registered a matching filter; that is what sends
 * LinkUtils and the activity down their fallback paths. started pops the next intent the activity
 * launched.
 */
package com.fenvirix.FriedChickenrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Links tapped in Html58558's page, its downloads and Market131588's store link. Only the intents
 * that a test lets an app take find one; every other intent finds no app.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {

	private Html58558 activity;
	private WebView webView;

	@Before
	public void startHtml58558() {
		// Without this, Robolectric records every intent as started, whether or not an app takes
		// it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity = Robolectric.buildActivity(Html58558.class).setup().get();
		webView = activity.findViewById(R.id.webView1);
	}

	/** Lets an app take the action for the scheme, and where type is not null only for that type. */
	private static void appTakes(String action, String scheme, String type) throws Exception {
		// The class name includes the action, scheme and type, so each call registers a distinct
		// component; filters pile up within a test.
		ComponentName app = new ComponentName("com.example.other", "com.example.other.Viewer" + action + scheme + type);
		IntentFilter filter = new IntentFilter(action);
		// Implicit startActivity intents only match filters that list CATEGORY_DEFAULT.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme(scheme);
		if (type != null)
			filter.addDataType(type);
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		packageManager.addActivityIfNotPresent(app);
		packageManager.addIntentFilterForActivity(app, filter);
	}

	private boolean tap(String url) {
		// true means the WebView's own loading is skipped. Where a page should still show, the
		// client calls loadUrl, which appears as the last loaded URL.
		return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
	}

	private Intent started() {
		// Pops one intent per call, so null after a tap means nothing was launched.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void telOpensTheDialerOrToasts() throws Exception {
		// With no dialer, the tap is still handled: a toast shows, nothing starts and the page
		// stays on index.html.
		assertTrue(tap("tel:5559999"));
		assertEquals(activity.getString(R.string.dialer_not_available), ShadowToast.getTextOfLatestToast());
		assertNull(started());
		assertEquals("file:///android_asset/Html58558/index.html", shadowOf(webView).getLastLoadedUrl());

		// Once an app takes ACTION_DIAL for tel, the second tap dials the same number.
		appTakes(Intent.ACTION_DIAL, "tel", null);
		assertTrue(tap("tel:5551234"));
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());
	}

	@Test
	public void appSchemesGoToAnAppOrLoadInTheWebView() throws Exception {
		// With no app for geo or vnd.youtube, the link is loaded in the WebView instead.
		assertTrue(tap("geo:0,0?q=chicken"));
		assertEquals("geo:0,0?q=chicken", shadowOf(webView).getLastLoadedUrl());
		assertTrue(tap("vnd.youtube:abc123"));
		assertEquals("vnd.youtube:abc123", shadowOf(webView).getLastLoadedUrl());
		assertNull(started());

		appTakes(Intent.ACTION_VIEW, "mailto", null);
		assertTrue(tap("mailto:cook@example.com"));
		// mailto goes to the registered app as a VIEW intent with the link as its data.
		assertEquals("mailto:cook@example.com", started().getDataString());
		appTakes(Intent.ACTION_VIEW, "vnd.youtube", null);
		assertTrue(tap("vnd.youtube:abc123"));
		assertEquals("vnd.youtube:abc123", started().getDataString());
	}

	@Test
	public void playStoreLinksOpenTheStoreAppOrTheirPage() throws Exception {
		// No app takes either form: LinkUtils declines, the toast shows and the WebView loads it.
		assertTrue(tap("https://play.google.com/store/apps/details?id=com.example.app"));
		assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.app", shadowOf(webView).getLastLoadedUrl());
		assertNull(started());

		appTakes(Intent.ACTION_VIEW, "https", null);
		assertTrue(tap("https://play.google.com/store/search?q=chicken"));
		assertEquals("https://play.google.com/store/search?q=chicken", started().getDataString());
		// Not a store page: LinkUtils leaves it to the WebView without trying an app.
		assertTrue(tap("https://play.google.com/about"));
		assertEquals("https://play.google.com/about", shadowOf(webView).getLastLoadedUrl());
		assertNull(started());

		// Once a market app exists, details drops apps/ and the market: form wins over the https
		// page.
		appTakes(Intent.ACTION_VIEW, "market", null);
		assertTrue(tap("https://play.google.com/store/apps/details?id=com.example.app"));
		assertEquals("market://details?id=com.example.app", started().getDataString());
	}

	@Test
	public void otherLinksLoadInTheWebViewAndAboutBlankReloads() {
		assertTrue(tap("http://example.com/wings.html"));
		assertEquals("http://example.com/wings.html", shadowOf(webView).getLastLoadedUrl());
		// about:blank is not loaded: the last loaded URL stays index.html.
		assertTrue(tap("file:///android_asset/Html58558/index.html"));
		assertTrue(tap("about:blank"));
		assertEquals("file:///android_asset/Html58558/index.html", shadowOf(webView).getLastLoadedUrl());
		assertNull(started());
	}

	@Test
	public void downloadsGoToAnAppForTheirTypeOrOpenExternally() throws Exception {
		appTakes(Intent.ACTION_VIEW, "http", "application/pdf");
		// An app takes the PDF type, so the intent carries both the URL and its MIME type.
		shadowOf(webView).getDownloadListener().onDownloadStart("http://example.com/book.pdf", "", "", "application/pdf", 100);
		Intent intent = started();
		assertEquals("application/pdf", intent.getType());
		assertEquals("http://example.com/book.pdf", intent.getDataString());

		// No app takes the epub type; the intent that starts has no type, so the untyped http
		// taker receives it.
		appTakes(Intent.ACTION_VIEW, "http", null);
		shadowOf(webView).getDownloadListener().onDownloadStart("http://example.com/book.epub", "", "", "application/epub+zip", 100);
		intent = started();
		assertNull(intent.getType());
		assertEquals("http://example.com/book.epub", intent.getDataString());
	}

	@Test
	public void marketLinkOpensTheStorePageOrItsWebPage() throws Exception {
		// With no taker for either form, Market131588 shows the toast and starts nothing.
		new Market131588().runIntent(activity);
		assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
		assertNull(started());

		// With only http registered, the market: form fails and the http store page opens.
		appTakes(Intent.ACTION_VIEW, "http", null);
		new Market131588().runIntent(activity);
		assertEquals("http://play.google.com/store/apps/details?id=com.fenvirix.FriedChickenrecipes", started().getDataString());

		// The http taker is still registered, yet the market: form is tried first and wins.
		appTakes(Intent.ACTION_VIEW, "market", null);
		new Market131588().runIntent(activity);
		assertEquals("market://details?id=com.fenvirix.FriedChickenrecipes", started().getDataString());
	}
}
