/*
 * Reports whether an implementer should currently act on its input.
 */
package com.tordatia.commons;

public interface Enablable {
    boolean isEnabled();
}
