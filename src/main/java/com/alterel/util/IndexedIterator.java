/*
 * Iterates a StringList as an Iterator. next reads source.get(index) and then advances, and
 * hasNext checks the list's size on every call. remove is not supported.
 */
package com.alterel.util;

import java.util.Iterator;

class IndexedIterator implements Iterator<String> {
	final ArchiveReader.EntryCollection owner;
	final StringList source;
	private int index;

	IndexedIterator(ArchiveReader.EntryCollection owner, StringList source) {
		this.owner = owner;
		this.source = source;
		index = 0;
	}

	public String nextItem() {
		return source.get(index++);
	}

	public boolean hasNext() {
		return index < source.size();
	}

	public String next() {
		return nextItem();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
