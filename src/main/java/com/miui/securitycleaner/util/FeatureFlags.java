package com.miui.securitycleaner.util;

// Compile-time feature switches
public class FeatureFlags {
	/**
	 * These are boxed Boolean fields, so they are not compile-time constants and unbox at each
	 * use.
	 */
	public static final Boolean FEATURE_FLAG_1 = true;
	
	public static final Boolean FEATURE_FLAG_2 = false;
	
	public static final Boolean FEATURE_FLAG_3 = true;
	
	public static final Boolean FEATURE_FLAG_4 = true;
	
	public static final Boolean FEATURE_FLAG_5 = true;
	
	public static final Boolean FEATURE_FLAG_6 = false;
	
	public static final Boolean FEATURE_FLAG_7 = true;
	
	public static final Boolean FEATURE_FLAG_8 = false;
	
	/**
	 * The alternate dialog style: a shaded title bar and a dialog that keeps its theme's size and
	 * place. Off: dialogs span the width at the bottom.
	 */
	public static final boolean ALTERNATE_DIALOG_STYLE = false;
}
