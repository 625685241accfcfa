/*
 * One-method contract deciding whether a given path string is accepted.
 */
package com.alterel.scan;

public interface PathFilter {
    public boolean matches(String path);
}
