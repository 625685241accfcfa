/*
 * Contract for converting a string one way or back, as the forward flag selects.
 */
package com.alterel.callback;

public interface StringTransformer {
	public String transform(String str, boolean forward);
}
