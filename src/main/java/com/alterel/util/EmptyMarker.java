/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.alterel.util;

class EmptyMarker {
}
