/*
 * Declares a single no-argument refresh method for implementing classes to provide.
 */
package com.weibo.fm.actions;

public interface Refreshable {
	public void refresh();
}
