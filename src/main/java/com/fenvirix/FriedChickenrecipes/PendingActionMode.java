/*
 * Int codes that a helper's getState returns; InterstitialHelperBaseTest traces when each one runs
 * the action.
 */
package com.fenvirix.FriedChickenrecipes;

/**
 * When InterstitialHelperBase runs its pending action.
 */
public final class PendingActionMode {
	public static final int BEFORE_SHOW = 0;
	public static final int AFTER_SHOW = 1;
	public static final int ON_DISMISS = 2;
	public static final int ON_DISMISS_OR_FAILURE = 3;
}
