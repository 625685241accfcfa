package com.alterel.util;

import java.util.ArrayList;

/**
 * The names of one directory listing.
 */
class StringList extends ArrayList<String> {
}
