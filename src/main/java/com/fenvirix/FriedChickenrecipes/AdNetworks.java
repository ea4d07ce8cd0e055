/*
 * Looks up the ad network an activity uses, but find always returns null here, so every caller
 * must handle having no network.
 */
package com.fenvirix.FriedChickenrecipes;

import android.app.Activity;

/**
 * Stand-in for the ad networks, which are outside services and not part of this build. This build
 * configures no ad network (its network is "none"), so no activity has one.
 */
public final class AdNetworks {

	/**
	 * Returns the ad network configured for the activity, or null when none is.
	 */
	public static AdNetworks find(Activity activity) {
		return null;
	}
}
