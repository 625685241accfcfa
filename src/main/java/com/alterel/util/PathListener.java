/*
 * Callback interface with one method that takes a single path string.
 */
package com.alterel.util;

public interface PathListener {
	public void onEntry(String path);
}
