/*
 * Walks a String array from front to back as an Iterator. next reads items[index] and then
 * advances, hasNext compares index with the array length, and remove is not supported.
 */
package com.alterel.util;

import java.util.Iterator;

class ArrayIterator implements Iterator<String> {
	final ArchiveReader.StringArrayCollection owner;
	final String[] items;
	private int index;

	ArrayIterator(ArchiveReader.StringArrayCollection owner, String[] items) {
		this.owner = owner;
		this.items = items;
		index = 0;
	}

	public String nextItem() {
		return items[index++];
	}

	public boolean hasNext() {
		return index < items.length;
	}

	public String next() {
		return nextItem();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
