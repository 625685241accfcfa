package com.miui.securitycleaner;

/**
 * The attribute arrays that the widgets read by index; aapt makes them from res/values/attrs.xml.
 */
public final class Attrs {
    public static final class AlertDialogAttrs {
        public static final int[] AlertDialog = R.styleable.AlertDialog;
    }

    public static final class Styleable {
        public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
    }
}
