/*
 * Ties an interstitial ad to an action the caller wants run, and the subclass's getState() mode
 * decides when that action runs: before the ad, straight after show(), on dismissal, or also on
 * failure. show() stores the action, and show(), onAdDismissed and onAdFailed each run it when the
 * mode matches. onAdDismissed and onAdFailed always report to Ads.onInterstitialFinished; show()
 * reports only when no ad is loaded or the mode is AFTER_SHOW.
 */
package com.fenvirix.FriedChickenrecipes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	
	private Runnable pendingAction; // action to run once the interstitial flow is over
	
	protected abstract int getState();

	
	protected abstract boolean canShowAd(Activity activity);
	
	protected void onAdShown(Activity parent) {
		
	}
	
	/**
	 * Returns whether an ad is loaded. With BEFORE_SHOW the action runs at once; when no ad is
	 * loaded, the action runs here in every mode if it has not run yet, so the caller never waits
	 * on a missing ad.
	 */
	public final boolean show(Runnable action) {
		pendingAction = action;
		if (getState() == PendingActionMode.BEFORE_SHOW)
		{
			runPendingAction();
		}
		boolean adLoaded = isLoaded();
		if (!adLoaded || getState() == PendingActionMode.AFTER_SHOW)
		{
			runPendingAction();
			Ads.onInterstitialFinished();
		}
		return adLoaded;
	}
	
	/**
	 * Clears the action after running it, so a later step of the same flow does not run it twice.
	 */
	private void runPendingAction() {
		if (this.pendingAction != null) {
			this.pendingAction.run();
			this.pendingAction = null;
		}
	}
	
	protected abstract boolean isReady();
	protected abstract boolean isLoaded();
	
	protected final void onAdDismissed() {
		if (getState() == PendingActionMode.ON_DISMISS || getState() == PendingActionMode.ON_DISMISS_OR_FAILURE)
			runPendingAction();
		Ads.onInterstitialFinished();
	}
	
	protected final void onAdFailed() {
		if (getState() == PendingActionMode.ON_DISMISS_OR_FAILURE)
			runPendingAction();
		Ads.onInterstitialFinished();
	}
	
	boolean enabled = true;
	
	/**
	 * Static, so every helper instance and the receiver share this audio state.
	 */
	static AudioItem currentAudio = null;
	static boolean audioPaused = false;
	static Context appContext = null;
	static AudioServiceReceiver audioReceiver = null;
	
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if ("".equals(action)) {
					String playbackState = intent.getStringExtra("");
					switch (AudioPlayback.State.valueOf(playbackState)) {
					case Paused:
						if (InterstitialHelperBase.audioPaused) {
							InterstitialHelperBase.currentAudio = intent.getParcelableExtra("");
							InterstitialHelperBase.audioPaused = false;
						}
						break;
					}
				}
			}
		}
	}
}
