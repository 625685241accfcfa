/*
 * Walks a String array in order for a FileScanner.ArrayFileList; removal throws
 * UnsupportedOperationException.
 */
package com.tordatia.util.filescan;

class StringArrayIterator implements java.util.Iterator {
	private int index;
	final FileScanner.ArrayFileList owner;
	final String[] source;

	StringArrayIterator(FileScanner.ArrayFileList list,
			String[] names) {
		this.owner = list;
		this.source = names;
		this.index = 0;
	}

	/**
	 * Reads, then advances; a call past the end throws ArrayIndexOutOfBoundsException.
	 */
	public String nextString() {
		return this.source[(this.index++)];
	}

	public boolean hasNext() {
		return this.index < this.source.length;
	}

	public Object next() {
		return nextString();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
