/*
 * Abstract ContentProvider base whose only state is a per-thread Boolean, transactionFlag.
 */
package com.fenvirix.FriedChickenrecipes;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
	private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<Boolean>();
}
