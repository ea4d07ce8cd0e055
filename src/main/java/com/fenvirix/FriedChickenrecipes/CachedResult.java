/*
 * Both public fields start false; value means nothing until computed is true.
 */
package com.fenvirix.FriedChickenrecipes;

/**
 * A value computed once and kept: computed says whether value holds the answer yet.
 */
public class CachedResult {
	public boolean computed = false;
	public boolean value = false;
}
