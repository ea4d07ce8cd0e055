package com.fenvirix.FriedChickenrecipes;

/**
 * The app's resources under the names the custom views use.
 */
public final class LibraryResources {
	public static final class styleable {
		public static final int[] ScrimInsetsFrameLayout = R.styleable.ScrimInsetsFrameLayout;
	}
}
