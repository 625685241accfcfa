/*
 * Orders map entries by their Integer keys in ascending order; SqliteSession.CursorQuery uses it
 * to sort bound parameters by position.
 */
package com.alterel.util;

import java.util.Comparator;
import java.util.Map;

class EntryKeyComparator implements Comparator {
	final SqliteSession.CursorQuery query;

	EntryKeyComparator(SqliteSession.CursorQuery query) {
		this.query = query;
	}

	public int compareKeys(Map.Entry object1, Map.Entry object2) {
		int key1 = (Integer) object1.getKey();
		int key2 = (Integer) object2.getKey();
		// For example, keys 3 and 1 give 2, so the entry for position 1 sorts first.
		return key1 - key2;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareKeys((Map.Entry) object1, (Map.Entry) object2);
	}
}
