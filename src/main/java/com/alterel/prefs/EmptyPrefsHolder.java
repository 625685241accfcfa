/*
 * Declares no fields or methods, so it carries no state of its own.
 */
package com.alterel.prefs;

class EmptyPrefsHolder {
}
