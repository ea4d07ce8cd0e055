/*
 * Shows web content in one WebView, loaded from an asset page named by the launching intent, from
 * saved state, or from a string resource. PageClient decides which links leave the app for a
 * dialer, mail, maps, a store or a browser. PageClient and onCreateOptionsMenu share the loading
 * flag and refreshItem, so the refresh item shows a spinner while a page loads, whichever of the
 * two is created first. ChromeClient keeps a geolocation callback and origin in fields until
 * onRequestPermissionsResult answers request code 1. onPause and onResume pause and resume the
 * WebView and cookie syncing, which needs CookieSyncManager to be created in onCreate first.
 */
package com.fenvirix.FriedChickenrecipes;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html58558 extends AndromoActivity {
	
	WebView webView;
	MenuItem refreshItem;

	/**
	 * Position of this class name in the activity_000_classes array, found in onCreate; stays -1
	 * when the name is absent.
	 */
	int activityIndex = -1;
	private int lastIndex = -1;
	
	/**
	 * When true, PageClient sends links it did not otherwise handle to an outside app instead of
	 * loading them in the WebView.
	 */
	private boolean openExternally = false;
	/**
	 * True between onPageStarted and onPageFinished; lets onCreateOptionsMenu restore the spinner
	 * for a page that began loading before the menu existed.
	 */
	private boolean loading = false;
	/**
	 * Controls both the WebView geolocation setting in onCreate and whether ChromeClient may grant
	 * location at all.
	 */
	private boolean geolocationEnabled = false;
	/**
	 * Drives every zoom-related WebView setting in onCreate.
	 */
	private boolean zoomEnabled = true;
	
	/**
	 * A location prompt waiting for the runtime permission result; set together with geoOrigin and
	 * cleared together with it in onRequestPermissionsResult.
	 */
	private android.webkit.GeolocationPermissions.Callback geoCallback = null;
	private String geoOrigin = null;
	
	/**
	 * Decides how each link navigation is handled and tracks page-load state for the refresh
	 * spinner.
	 */
	private final class PageClient extends WebViewClient
	{
		/**
		 * The last URL this client loaded or handed off, reloaded when a page asks for
		 * about:blank.
		 */
		String lastUrl = "";
		
		@Override
		public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {	
			return super.shouldInterceptRequest(view, url);
		}
		
	    @Override
	    public final void onLoadResource(WebView view, String url) {
	    }
	    
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			
			Uri uri = null;
			String uriScheme = null;
			
			// A null or empty URL skips scheme handling and falls through to the generic branch
			// below.
			if (url != null && !url.equals(""))
			{
				uri = Uri.parse(url);
				if (uri != null)
					uriScheme = uri.getScheme();
				
				// LinkUtils gets the first chance, and the link counts as handled only if it both
				// accepts and handles it.
				if (LinkUtils.canHandleLink(url) && LinkUtils.handleLink(Html58558.this, url))
				{
					result = true;
				}
				else if (uriScheme != null)
				{
					// Example: tel:5551234 opens the dialer with the number filled in; if no
					// dialer exists a toast is shown and the URL is still consumed, so the WebView
					// never tries to load it.
					if (uriScheme.equals("tel"))
					{
						try
						{
							Intent intent = new Intent(android.content.Intent.ACTION_DIAL,Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							result = true;
						}
						catch (Exception e)
						{
							Toast.makeText(getApplicationContext(), R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
							result = true;
						}
					}
					else if (uriScheme.equals("mailto") || uriScheme.equals("geo") || uriScheme.equals("market"))
					{
						// Mail, map and store links go to whichever app views them; if none does,
						// the WebView loads the URL itself.
						try
						{
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							result = true;
						}
						catch (Exception e)
						{
							view.loadUrl(url);
							lastUrl = url;
							result = true;
						}
					}
					else if (uriScheme.equals("vnd.youtube"))
					{
						try
						{
							Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(url));
							startActivity(intent);
							lastUrl = url;
							result = true;
						}
						catch (Exception e)
						{
							view.loadUrl(url);
							lastUrl = url;
							result = true;
						}
					}
				}	
			}
		
			// Reached when neither LinkUtils nor a scheme rule handled the URL, which includes
			// plain http and https links.
			if (!result)
				if (Html58558.this.openExternally)
				{
					try 
					{
						// Asset pages always stay in the WebView; other URLs go to an outside app
						// and fall back to the WebView when no app can open them.
						if (!URLUtil.isAssetUrl(url))
							try 
							{
								LinkUtils.openUrlExternally(view.getContext(), url);
								lastUrl = url;
								result = true;
							}
							catch (ActivityNotFoundException e) 
							{
								view.loadUrl(url);
								lastUrl = url;
								result = true;
							}
						else
						{
							view.loadUrl(url);
							lastUrl = url;
							result = true;
						}
					} 
					catch (Exception e) 
					{
						view.loadUrl(url);
						lastUrl = url;
						result = true;
					}
				}
				else
				{
					// This one asset URL is left to the WebView's default loading by returning
					// false.
					if (!url.equals("file:///android_asset/webkit/"))
					{
						// about:blank reloads the last page instead
						if (!url.equals("about:blank"))
						{
							view.loadUrl(url);
							lastUrl = url;
						}
						else
							view.loadUrl(lastUrl);
						
						result = true;
					}
				}
			
			return result;
		}

		@Override
		public final void onPageFinished(WebView view, String url) {
			// Stops the spinner and flushes cookies to storage after each page load.
			Html58558.this.loading = false;
			if (Html58558.this.refreshItem != null)
				MenuItemCompat.setActionView(Html58558.this.refreshItem, null);
			CookieSyncManager.getInstance().sync();
		}

		@Override
		public final void onPageStarted(WebView view, String url, Bitmap favicon) {
			Html58558.this.loading = true;
			Html58558.this.showRefreshProgress();
		}

		@Override
		public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		}
	}

	/**
	 * Grants storage quota and answers page geolocation requests.
	 */
	private final class ChromeClient extends WebChromeClient {
			
		/**
		 * Example: an estimatedSize of 5000000 bytes sets the quota to 10000000; currentQuota and
		 * totalUsedQuota are not consulted.
		 */
		@Override
		public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota,
				long estimatedSize, long totalUsedQuota, android.webkit.WebStorage.QuotaUpdater quotaUpdater) {
			// request twice the estimated size
			quotaUpdater.updateQuota(estimatedSize * 2);
		}
		
		/**
		 * The third invoke argument false means the answer is not retained, so the page is asked
		 * again on later requests.
		 */
		@Override
		public final void onGeolocationPermissionsShowPrompt(final String origin, final android.webkit.GeolocationPermissions.Callback callback) {
			if (Html58558.this.geolocationEnabled)
			{
				if (android.support.v4.content.ContextCompat.checkSelfPermission(Html58558.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
						!= android.content.pm.PackageManager.PERMISSION_GRANTED)
				{
					// Kept so that onRequestPermissionsResult, or the dialog's deny paths, can
					// answer the WebView later.
					geoCallback = callback;
					geoOrigin = origin;
					
					// When the user has declined before, an explanation dialog comes first; OK
					// asks the system, while Cancel or dismissing the dialog denies the page.
					if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(Html58558.this,
							android.Manifest.permission.ACCESS_FINE_LOCATION))
					{
						String message = Html58558.this.getString(R.string.location_permission_request);
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								switch (which)
								{
									case DialogInterface.BUTTON_POSITIVE:
										android.support.v4.app.ActivityCompat.requestPermissions(Html58558.this,
												new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
												1);
										break;
										
									case DialogInterface.BUTTON_NEGATIVE:
										geoCallback.invoke(geoOrigin, false, false);
										break;
								}
							}
						};
						
						DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
							@Override
							public final void onCancel(DialogInterface dialog) {
								geoCallback.invoke(geoOrigin, false, false);
							}
						};
						
						// OK and Cancel share the click listener; cancelling the dialog denies the request
						android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(Html58558.this).setMessage(message);
						dialogBuilder.setPositiveButton(android.R.string.ok, listener);
						dialogBuilder.setNegativeButton(android.R.string.cancel, listener);
						dialogBuilder.setOnCancelListener(cancelListener);
						dialogBuilder.create().show();
					}
					else
					{
						// Request code 1 must match the case handled in
						// onRequestPermissionsResult.
						android.support.v4.app.ActivityCompat.requestPermissions(Html58558.this,
								new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
								1);
					}
				}
				else
				{
					// already have permission
					callback.invoke(origin, true, false);
				}
			}
			else
			{
				// With geolocation off, every page request is denied at once.
				callback.invoke(origin, false, false);
			}
		}
	}
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	private static CachedResult sharedState = new CachedResult();
	
	@Override
	protected final boolean isAdEnabled() {		
		// Computed once per process and shared by all instances through the static field, so later
		// calls return the first answer.
		CachedResult state = Html58558.sharedState;
		if (!state.computed)
		{
			state.value = AdNetworks.find(this) != null;
			state.computed = true;
		}
		return state.value;
	}
	
	@Override
	protected final void applyLayout() {
		setContentView(R.layout.webview_main);
	}
	
	/**
	 * Calls a public no-argument WebView method by name through reflection. It does nothing when
	 * webView is null, and it ignores failures from lookup, access or an exception thrown by the
	 * call; onPause and onResume use it.
	 */
	private final void invokeWebViewMethod(String name) {
	    if (webView != null) {
	        try {
	            Method method = WebView.class.getMethod(name);
	            method.invoke(webView);
	        } catch (NoSuchMethodException e) { // No such method, don't care
	        } catch (IllegalAccessException e) { // ignored
	        } catch (InvocationTargetException e) { // ignored
	        }
	    }
	}
	
	/**
	 * Replaces the refresh item with an indeterminate progress view; does nothing until
	 * onCreateOptionsMenu sets refreshItem.
	 */
	protected final void showRefreshProgress() {
		if (this.refreshItem != null)
		{
			MenuItemCompat.setActionView(this.refreshItem, R.layout.actionbar_indeterminate_progress);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Example: with package p and an array entry Html58558, the name p.Html58558 matches and
		// its position is stored; the first match wins.
		if (this.activityIndex == -1)
		{
			String[] classes = getResources().getStringArray(R.array.activity_000_classes);
			String currentName = getClass().getName();
			String packageName = getPackageName() + ".";
			
			int index = -1;
			for (int i = 0, len = classes.length; i < len; i++)
				if (currentName.equals(packageName + classes[i]))
				{
					index = i;
					break;
				}
			
			this.activityIndex = index;
		}

		android.support.v7.app.ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		
		// Must run before the CookieSyncManager.getInstance calls in onPause, onResume and
		// onPageFinished.
		CookieSyncManager.createInstance(this);
		
		this.webView = findViewById(R.id.webView1);
		
		this.webView.setWebChromeClient(new ChromeClient());
		
		if (this.geolocationEnabled)
			this.webView.getSettings().setGeolocationEnabled(true);
		this.webView.setWebViewClient(new PageClient());
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		this.webView.getSettings().setLightTouchEnabled(true);
		
		// General database settings
		this.webView.getSettings().setDatabaseEnabled(true);
		
		// Database files go under the app's own data directory.
		this.webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		
		// Enable DOM storage (LocalStorage, JS DOM Storage)
		this.webView.getSettings().setDomStorageEnabled(true);
		
		// Plugin support is only set above API level 7 (ECLAIR_MR1).
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1) 
    		this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		// Manage zoom capabilities
		this.webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		// Zoom gestures follow zoomEnabled, but the on-screen zoom buttons stay hidden.
		this.webView.getSettings().setDisplayZoomControls(false);
		this.webView.getSettings().setSupportZoom(this.zoomEnabled);
		this.webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
		this.webView.getSettings().setUseWideViewPort(this.zoomEnabled);
		
		// Downloads are offered to an app that views their MIME type; when none exists, the URL is
		// opened externally.
		webView.setDownloadListener(new DownloadListener() {
        	@Override
			public final void onDownloadStart(String url, String userAgent,
                      	String contentDisposition, String mimetype,
                      	long contentLength) {
        		Intent intent = new Intent(Intent.ACTION_VIEW);
        		intent.setDataAndType(Uri.parse(url), mimetype);
        		try
        		{
        			Html58558.this.startActivity(intent);
        		}
        		catch (ActivityNotFoundException e)
        		{
        			LinkUtils.openUrlExternally(Html58558.this.webView.getContext(), url);
        		}
			}
		});
		
		String page = "";
		Intent intent = getIntent();
		if (intent != null)
			page = intent.getStringExtra("com.fenvirix.FriedChickenrecipes.NAVIGATION_PAGE");

		if (page == null || page.equals(""))
		{
			if (savedInstanceState != null)
			{
				webView.restoreState(savedInstanceState);
			}
			else
			{
				webView.loadUrl(getString(R.string.Html58558_webview_content));
			}
		}
		else
		{
			page = "file:///android_asset/Html58558" + page;
			webView.loadUrl(page);
		}
		
		LinearLayout layout = findViewById(R.id.contentAdLayout);
		Ads.loadBanner(this, layout, AdSettings.Placement.CONTENT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		
		this.refreshItem = menu.findItem(R.id.refresh);
		
		// A page may have started loading before the menu existed, so the spinner is restored
		// here.
		if (this.loading)
			this.showRefreshProgress();
	
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back walks the WebView history first and leaves the activity only when there is
			// nothing to go back to.
			if (this.webView.canGoBack()) {
				this.webView.goBack();
			} else
				handled = super.onKeyDown(keyCode, event);
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;

		}

		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		int id = item.getItemId();
		switch (id) {

		case R.id.refresh:
			if (this.webView != null) {
				this.webView.reload();
			}
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// The WebView's own onPause is reached by name through reflection.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case 1: // Location
		{
			// Only a pending location prompt is answered here; both fields are cleared after
			// invoking, so a second result cannot answer the same prompt again.
			if (this.geoCallback != null && this.geoOrigin != null)
			{
				boolean permissionGranted = false;
				
				// An empty grantResults array counts as denied.
				if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)
					permissionGranted = true;
				
				this.geoCallback.invoke(this.geoOrigin, permissionGranted, false);
				this.geoCallback = null;
				this.geoOrigin = null;
				break;
			}
			// no pending location request: fall through to the default handling
		}
		
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the WebView history so onCreate can restore it when no navigation page is given.
		this.webView.saveState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();		
	}
}
