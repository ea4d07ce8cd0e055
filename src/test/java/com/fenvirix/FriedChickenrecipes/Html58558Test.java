/*
 * Robolectric tests of Html58558, the WebView screen. They cover launcher resolution, which page
 * loads, state restore, the refresh spinner, back navigation, answers to page prompts, and pause
 * and resume forwarding. Each test builds its own activity with setup and reads the WebView
 * through webViewOf. The WebView shadow's last loaded URL, history and call counters record what
 * the activity did.
 */
package com.fenvirix.FriedChickenrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Html58558Test {

	private static WebView webViewOf(ActivityController<Html58558> controller) {
		return controller.get().findViewById(R.id.webView1);
	}

	@Test
	public void launcherStartsHtml58558WithItsPage() throws Exception {
		// The app's own launcher activity is resolved from its manifest, and asSubclass then
		// requires it to be Html58558 or a subclass of it.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Html58558 activity = Robolectric.buildActivity(
				Class.forName(info.activityInfo.name).asSubclass(Html58558.class), launch).setup().get();

		WebView webView = activity.findViewById(R.id.webView1);
		assertTrue(webView instanceof NestedScrollWebView);
		// With no extra, the page is index.html in the Html58558 asset folder.
		assertEquals("file:///android_asset/Html58558/index.html", shadowOf(webView).getLastLoadedUrl());
		assertEquals("Refresh", activity.refreshItem.getTitle().toString());
		// The ad layout is hidden and empty because isAdEnabled is false; see Ads.loadBanner.
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
		assertFalse(activity.isAdEnabled());
	}

	@Test
	public void opensTheNavigationPageOrRestoresSavedState() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Html58558.class)
				.putExtra("com.fenvirix.FriedChickenrecipes.NAVIGATION_PAGE", "/tips.html");
		assertEquals("file:///android_asset/Html58558/tips.html",
				shadowOf(webViewOf(Robolectric.buildActivity(Html58558.class, intent).setup())).getLastLoadedUrl());

		ActivityController<Html58558> controller = Robolectric.buildActivity(Html58558.class).setup();
		WebView webView = webViewOf(controller);
		// Two history entries, so the restored WebView must land on the latest one, second.html,
		// not on the first.
		shadowOf(webView).pushEntryToHistory("file:///android_asset/Html58558/index.html");
		shadowOf(webView).pushEntryToHistory("file:///android_asset/Html58558/second.html");
		// recreate destroys the activity and rebuilds it from its saved state, so a new WebView
		// has to restore the history.
		controller.recreate();
		WebView restored = webViewOf(controller);
		assertEquals("file:///android_asset/Html58558/second.html", restored.getUrl());
	}

	@Test
	public void refreshReloadsAndShowsTheSpinnerWhileLoading() {
		ActivityController<Html58558> controller = Robolectric.buildActivity(Html58558.class).setup();
		Html58558 activity = controller.get();
		WebView webView = webViewOf(controller);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		// Selecting the refresh item returns true and reloads exactly once.
		assertTrue(activity.onOptionsItemSelected(activity.refreshItem));
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		// Page start puts a ProgressBar in the item's action view; page finish clears it back to
		// null.
		client.onPageStarted(webView, "file:///android_asset/Html58558/index.html", null);
		assertTrue(activity.refreshItem.getActionView() instanceof ProgressBar);
		// A menu built while the page still loads shows the spinner too.
		activity.invalidateOptionsMenu();
		// The menu rebuild is posted, so the main looper is idled to run it before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.refreshItem.getActionView() instanceof ProgressBar);
		client.onPageFinished(webView, "file:///android_asset/Html58558/index.html");
		assertNull(activity.refreshItem.getActionView());
	}

	@Test
	public void backStepsThroughHistoryThenLeaves() {
		ActivityController<Html58558> controller = Robolectric.buildActivity(Html58558.class).setup();
		Html58558 activity = controller.get();
		WebView webView = webViewOf(controller);
		shadowOf(webView).pushEntryToHistory("file:///android_asset/Html58558/index.html");
		shadowOf(webView).pushEntryToHistory("file:///android_asset/Html58558/second.html");

		// Back is sent as DOWN then UP, a full press.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// With two history entries, the first press goes back inside the WebView and the activity
		// stays.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(activity.isFinishing());

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// After one step back only index.html is left, so the second press finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pagePromptsAreAnswered() {
		WebView webView = webViewOf(Robolectric.buildActivity(Html58558.class).setup());
		WebChromeClient chrome = shadowOf(webView).getWebChromeClient();

		final List<Object> answer = new ArrayList<>();
		// The prompt is answered at once: the origin is echoed back, neither allowed nor retained.
		chrome.onGeolocationPermissionsShowPrompt("https://example.com", (origin, allow, retain) -> {
			answer.add(origin);
			answer.add(allow);
			answer.add(retain);
		});
		assertEquals(java.util.Arrays.asList("https://example.com", false, false), answer);

		final long[] quota = new long[1];
		// Current quota 0 and estimated size 5000; the 10000 granted is twice the estimate.
		chrome.onExceededDatabaseQuota("file:///android_asset/Html58558/index.html", "db", 0, 5000, 0,
				newQuota -> quota[0] = newQuota);
		assertEquals(10000, quota[0]);
	}

	@Test
	public void pauseAndResumeReachTheWebViewAndCookieSync() {
		ActivityController<Html58558> controller = Robolectric.buildActivity(Html58558.class).setup();
		WebView webView = webViewOf(controller);
		// CookieSyncManager.getInstance throws unless onCreate created it first.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/Html58558/index.html");
		// Pause and resume must each reach the WebView's onPause and onResume.
		controller.pause();
		assertTrue(shadowOf(webView).wasOnPauseCalled());
		controller.resume();
		assertTrue(shadowOf(webView).wasOnResumeCalled());
	}
}
