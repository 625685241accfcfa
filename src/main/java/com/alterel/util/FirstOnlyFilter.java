/*
 * A name filter that accepts only the first name it is asked about.
 */
package com.alterel.util;

final class FirstOnlyFilter implements INameFilter {
	boolean firstCall = true;

	@Override
	public boolean accept(String dir, String name) {
		if (firstCall) {
			firstCall = false;
			return true;
		}
		return false;
	}
}
