/*
 * Lets subclasses animate an int value through Android's Property: set unboxes the Integer and
 * hands it to the abstract setValue(T, int).
 */
package com.miui.securitycleaner.animation;

import android.util.Property;

public abstract class IntProperty<T> extends Property<T, Integer> {
	
	public IntProperty(String name) {
		super(Integer.class, name);
	}
	
	public abstract void setValue(T object, int value);
	
	public final void setValue(T object, Integer value) {
		setValue(object, value.intValue());
	}
	
	@Override
	public void set(T object, Integer value) {
		setValue(object, value);
	}
}
