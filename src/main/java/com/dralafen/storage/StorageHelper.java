/*
 * Declares StorageHelper, an empty package-private class with no members.
 */
package com.dralafen.storage;

class StorageHelper {
}
