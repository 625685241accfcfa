/*
 * Removes one system property as a privileged action; run returns the property's previous value,
 * or null if it was unset.
 */
package com.alterel.filter;

import java.security.PrivilegedAction;

final class ClearPropertyAction implements PrivilegedAction {

	final String key;

	ClearPropertyAction(String key) {
		this.key = key;
	}

	public String clearSystemProperty() {
		return System.clearProperty(key);
	}

	public Object run() {
		return clearSystemProperty();
	}
}
