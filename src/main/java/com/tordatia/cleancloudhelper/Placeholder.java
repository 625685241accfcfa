/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.tordatia.cleancloudhelper;

class Placeholder {}
