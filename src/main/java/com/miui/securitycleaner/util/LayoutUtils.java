/*
 * Reports whether a view's resolved layout direction is right-to-left.
 */
package com.miui.securitycleaner.util;

import android.view.View;

public class LayoutUtils {
	
	public static boolean isRtl(View view) {
		return view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
	
}
