/*
 * Tests InterstitialHelperBase's pending-action timing and its audio receiver. Helper fixes the
 * mode through getState and reports a single loaded flag from canShowAd, isReady and isLoaded.
 * runsFor calls show, onAdFailed and onAdDismissed in that order and returns the action's run
 * count after each as a three-digit string. The receiver test rebuilds the once-per-process
 * registration and checks that a Paused broadcast clears the shared static fields.
 */
package com.fenvirix.FriedChickenrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {

	/** An ad network's helper as the tests drive it: its mode and whether an ad is loaded. */
	private static final class Helper extends InterstitialHelperBase {
		final int state;
		final boolean loaded;

		Helper(int state, boolean loaded) {
			this.state = state;
			this.loaded = loaded;
		}

		@Override
		protected int getState() {
			return state;
		}

		@Override
		protected boolean canShowAd(Activity activity) {
			return loaded;
		}

		@Override
		protected boolean isReady() {
			return loaded;
		}

		@Override
		protected boolean isLoaded() {
			return loaded;
		}
	}

	/**
	 * Set back to 0 by runsFor, so each call counts from zero.
	 */
	private int runs;

	private final Runnable action = new Runnable() {
		@Override
		public void run() {
			runs++;
		}
	};

	/** Runs show, then a dismiss and a failure, and counts the action's runs after each. */
	private String runsFor(int state, boolean loaded) {
		runs = 0;
		Helper helper = new Helper(state, loaded);
		assertEquals(loaded, helper.show(action));
		// Each digit is a running total: 011 means the failure ran the action and the dismiss did
		// not run it again.
		String counts = "" + runs;
		helper.onAdFailed();
		counts += runs;
		helper.onAdDismissed();
		return counts + runs;
	}

	@Test
	public void pendingActionRunsOnceWhenItsModeSays() {
		// BEFORE_SHOW and AFTER_SHOW give 111, since show runs the action and neither callback
		// repeats it. ON_DISMISS waits for the dismiss (001), while a failure is enough for
		// ON_DISMISS_OR_FAILURE (011).
		assertEquals("111", runsFor(PendingActionMode.BEFORE_SHOW, true));
		assertEquals("111", runsFor(PendingActionMode.AFTER_SHOW, true));
		assertEquals("001", runsFor(PendingActionMode.ON_DISMISS, true));
		assertEquals("011", runsFor(PendingActionMode.ON_DISMISS_OR_FAILURE, true));
		// No ad loaded: the action runs at once whatever the mode.
		assertEquals("111", runsFor(PendingActionMode.ON_DISMISS, false));
		assertEquals("111", runsFor(PendingActionMode.BEFORE_SHOW, false));
	}

	@Test
	public void pausedBroadcastTakesTheItemAndClearsTheMark() {
		// Each test has an application of its own, where a process has one: register anew.
		InterstitialHelperBase.audioReceiver = null;
		// setup runs AndromoActivity.onCreate, which registers the receiver again because the
		// field was cleared.
		Activity activity = Robolectric.buildActivity(Html58558.class).setup().get();
		InterstitialHelperBase.currentAudio = new AudioItem();
		InterstitialHelperBase.audioPaused = true;

		// The intent matches the filter registered in AndromoActivity.onCreate and carries the
		// Paused state name.
		activity.sendBroadcast(new Intent("").putExtra("", AudioPlayback.State.Paused.name()));
		// Broadcasts are delivered on the main looper, so it is idled before the asserts.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(InterstitialHelperBase.audioPaused);
		// The intent's item extra shares the empty name with its state, so it carries no item.
		assertNull(InterstitialHelperBase.currentAudio);
		// appContext is the application context that onCreate stored.
		assertSame(activity.getApplicationContext(), InterstitialHelperBase.appContext);
	}
}
