/*
 * Abstract base of the app's screens. onCreate first registers one audio receiver on the
 * application context through InterstitialHelperBase's static fields, then calls applyLayout.
 * Subclasses supply the layout, whether ads are on, and their activity class names.
 */
package com.fenvirix.FriedChickenrecipes;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. onCreate sets the layout through applyLayout before a subclass looks
 * up its views, and registers the audio receiver once per process on the application context.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	public abstract String[] getActivityClasses();

	protected abstract boolean isAdEnabled();

	protected abstract void applyLayout();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The static receiver field is the once-per-process guard: setting it to null makes the
		// next onCreate register a fresh receiver, which the interstitial test relies on.
		if (InterstitialHelperBase.audioReceiver == null)
		{
			InterstitialHelperBase.appContext = getApplicationContext();
			InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
			// appContext is set before this call because registration goes through it, and the
			// receiver is tied to the application context, not to this screen.
			InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
		}

		// Runs last, after super.onCreate and the receiver setup, so subclasses find their views
		// only once both are done.
		applyLayout();
	}
}
