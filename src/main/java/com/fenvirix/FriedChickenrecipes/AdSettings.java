/*
 * Holds ad placement choices; CONTENT is the only place a banner can be put.
 */
package com.fenvirix.FriedChickenrecipes;

public class AdSettings {

	/**
	 * Where in a screen an ad is placed.
	 */
	public enum Placement {
		CONTENT
	}
}
