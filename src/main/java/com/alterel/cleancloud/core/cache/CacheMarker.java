/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.alterel.cleancloud.core.cache;

class CacheMarker {

}
