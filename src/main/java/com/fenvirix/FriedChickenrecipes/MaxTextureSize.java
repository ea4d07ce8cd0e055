/*
 * Both fields start at 0, meaning nothing is recorded yet; tests reset them before drawing.
 */
package com.fenvirix.FriedChickenrecipes;

/**
 * The largest bitmap a hardware-accelerated canvas takes, as the MaxTextureSize views record it.
 */
public class MaxTextureSize {
	public static int width = 0;
	public static int height = 0;
}
