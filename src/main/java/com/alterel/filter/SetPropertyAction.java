/*
 * Sets one system property as a privileged action; run returns the property's previous value, or
 * null if it had none.
 */
package com.alterel.filter;

import java.security.PrivilegedAction;

final class SetPropertyAction implements PrivilegedAction {

	final String key;
	final String value;

	SetPropertyAction(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String setSystemProperty() {
		return System.setProperty(key, value);
	}

	public Object run() {
		return setSystemProperty();
	}
}
