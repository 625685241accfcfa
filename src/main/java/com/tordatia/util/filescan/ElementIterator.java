/*
 * Iterates the strings of a NativeList by position for a FileScanner.NativeFileList, starting at
 * index zero; removal is not supported.
 */
package com.tordatia.util.filescan;

import com.tordatia.util.NativeList;

class ElementIterator implements java.util.Iterator {
	private int index;
	final FileScanner.NativeFileList owner;
	final NativeList source;

	ElementIterator(FileScanner.NativeFileList list, NativeList nativeList) {
		this.owner = list;
		this.source = nativeList;
		this.index = 0;
	}

	/**
	 * Post-increment: reads the current position, then advances by one.
	 */
	public String nextString() {
		return this.source.a(this.index++);
	}

	public boolean hasNext() {
		return this.index < this.source.a();
	}

	public Object next() {
		return nextString();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
