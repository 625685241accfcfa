/*
 * Checked exception whose only state is the message passed to the superclass.
 */
package com.miui.optimizecenter.similarimage.exif;

public class ExifInvalidFormatException extends Exception {
    public ExifInvalidFormatException(String message) {
        super(message);
    }
}
