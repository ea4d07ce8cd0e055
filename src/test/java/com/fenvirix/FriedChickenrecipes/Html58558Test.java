package com.fenvirix.FriedChickenrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Html58558Test {

	@Test
	public void launcherStartsHtml58558WithItsPage() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		Html58558 activity = (Html58558) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Html58558.class), launch).setup().get();

		WebView webView = activity.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/Html58558/index.html", shadowOf(webView).getLastLoadedUrl());
		assertNotNull(activity.refreshItem);
		assertEquals("Refresh", activity.refreshItem.getTitle().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.contentAdLayout).getVisibility());
		assertFalse(activity.isAdEnabled());
	}
}
